/*
 * Checks that each screen's showcase tutorial appears when the screen is first opened and not the
 * second time. showcases walks the window's view tree recursively and counts ShowcaseView
 * instances. Home and search get a second of main-looper time before counting, so their tutorial
 * may be posted with a delay; details is counted directly.
 */
package com.dorsania.ezreach;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dorsania.ezreach.activities.HomeActivity;
import com.dorsania.ezreach.activities.SearchCompaniesActivity;
import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TutorialTest extends AppTest {

    private static int showcases(View view) {
        // A ShowcaseView that is also a ViewGroup is counted, and its children are searched too.
        int count = view instanceof ShowcaseView ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += showcases(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }

    private static int showcasesAfterASecond(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return showcases(activity.getWindow().getDecorView());
    }

    @Test
    public void eachScreensTutorialShowsOnlyOnce() throws Exception {
        // The database must be filled before the details screen can open a company.
        startApp();
        assertEquals(1, showcases(openDetails("Harbor Bank").getWindow().getDecorView()));
        assertEquals(0, showcases(openDetails("Harbor Bank").getWindow().getDecorView()));

        assertEquals(1, showcasesAfterASecond(Robolectric.buildActivity(HomeActivity.class).setup().get()));
        assertEquals(0, showcasesAfterASecond(Robolectric.buildActivity(HomeActivity.class).setup().get()));

        assertEquals(1, showcasesAfterASecond(Robolectric.buildActivity(SearchCompaniesActivity.class).setup().get()));
        assertEquals(0, showcasesAfterASecond(Robolectric.buildActivity(SearchCompaniesActivity.class).setup().get()));
    }
}
