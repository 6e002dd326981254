package com.dorsania.ezreach;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.dorsania.ezreach.activities.DetailsActivity;
import com.dorsania.ezreach.db.DataHelper;
import com.parse.ParseTestReset;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the Parse backend of stubs/parse-server, which must be
 * running and seeded (stubs/parse-server/start.sh).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @After
    public void resetParse() {
        ParseTestReset.reset();
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the manifest's launcher as a user does and waits until its sync has filled the database. */
    @SuppressWarnings("unchecked")
    protected static Intent startApp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        final Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // the splash's own helper: a second one opening the new database at once would race it
        final DataHelper db = ((BaseActivity) splash).mDbHelper;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return db.getAllSectors().size() == 4 && db.getAllCompanies().size() == 4;
            }
        });
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Opens a company's details with the extras that a search row passes. */
    protected static DetailsActivity openDetails(String companyName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("COMPANY_NAME", companyName)
                .putExtra("logo", new DataHelper(RuntimeEnvironment.getApplication()).getOneCompany(companyName).getCLogo());
        return Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
    }

    protected static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void setPreference(int key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(key), value).apply();
    }

    /** The seeded logos are 64 pixels wide, the placeholder 48. */
    protected static int imageWidth(ImageView imageView) {
        return ((BitmapDrawable) imageView.getDrawable()).getBitmap().getWidth();
    }
}
