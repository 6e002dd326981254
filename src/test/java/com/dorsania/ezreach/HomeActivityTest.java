/*
 * Drives the home screen under Robolectric and checks which activity intent it starts next. Each
 * test builds a HomeActivity and reads its grid through the adapter. State carries across steps
 * within a test: startApp and openDetails run first so the opened companies appear on home.
 * nextStartedActivity is consumed in order, so every queued intent must be read before the next
 * one can be checked. Long presses are answered on the newest alert dialog, and the main looper is
 * drained so the removal shows before counts are read.
 */
package com.dorsania.ezreach;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsania.ezreach.activities.DetailsActivity;
import com.dorsania.ezreach.activities.HomeActivity;
import com.dorsania.ezreach.activities.MoreActivity;
import com.dorsania.ezreach.activities.SearchCompaniesActivity;
import com.dorsania.ezreach.db.DataHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends AppTest {

    /**
     * The home grid is looked up by the search screen's grid id, which the home layout also
     * carries.
     */
    private static GridView grid(HomeActivity home) {
        return (GridView) home.findViewById(R.id.activity_search_companies_grid_view);
    }

    /**
     * Long-presses the cell and clicks the given button (BUTTON_POSITIVE or BUTTON_NEGATIVE) on
     * the latest dialog. Idling the main looper then runs any work the click posted, so the caller
     * sees the updated adapter.
     */
    private static void longPressAndAnswer(View cell, int button) {
        cell.performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withNothingChosenTheSearchOpensByItselfAndTheAddButtonOpensItToo() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With nothing chosen, setup alone starts the search screen exactly once; the null read
        // right after shows nothing else was queued.
        assertEquals(SearchCompaniesActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertNull(nextStartedActivity());

        home.findViewById(R.id.activity_home_fab).performClick();
        assertEquals(SearchCompaniesActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theOpenedCompaniesShowWithLogosAndOpenTheirDetails() throws Exception {
        startApp();
        // Opening two companies in the details screen is what puts them on the home grid.
        openDetails("Indus Bank");
        openDetails("AIRWAVE Telecom");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Once companies are chosen, home no longer opens the search by itself.
        assertNull(nextStartedActivity());

        GridView grid = grid(home);
        assertEquals(2, grid.getAdapter().getCount());
        // A null convert view makes getView inflate a fresh cell for each position. The names are
        // collected into a set because the grid's order is not asserted here.
        final View[] cells = {grid.getAdapter().getView(0, null, grid), grid.getAdapter().getView(1, null, grid)};
        Set<String> names = new HashSet<>();
        for (View cell : cells) {
            names.add(((TextView) cell.findViewById(R.id.companieslist)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("Indus Bank", "AIRWAVE Telecom")), names);
        // Logo widths go through waitFor instead of a direct assert, so the loading may finish
        // after the cells are built.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return imageWidth((ImageView) cells[0].findViewById(R.id.imageview)) == 64
                        && imageWidth((ImageView) cells[1].findViewById(R.id.imageview)) == 64;
            }
        });

        cells[0].performClick();
        Intent details = nextStartedActivity();
        String name = ((TextView) cells[0].findViewById(R.id.companieslist)).getText().toString();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(name, details.getStringExtra("COMPANY_NAME"));
        // The logo extra must match what DataHelper stores for the clicked name.
        assertEquals(new DataHelper(home).getOneCompany(name).getCLogo(), details.getStringExtra("logo"));
    }

    @Test
    public void aLongPressAsksThenYesRemovesTheCompanyAtOnceAndCancelKeepsIt() throws Exception {
        startApp();
        openDetails("Indus Bank");
        openDetails("Harbor Bank");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GridView grid = grid(home);

        // Answering cancel leaves both companies, so the count is still 2.
        longPressAndAnswer(grid.getAdapter().getView(0, null, grid), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, grid.getAdapter().getCount());

        // Yes on position 0 removes that company both from the grid and from the selected rows in
        // the database. The one survivor is what the grid shows at position 0.
        longPressAndAnswer(grid.getAdapter().getView(0, null, grid), AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(1, new DataHelper(home).getAllCompaniesSelected().size());
        assertEquals(new DataHelper(home).getAllCompaniesSelected().get(0).getCOMPANY_NAME(),
                ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.companieslist)).getText().toString());
    }

    @Test
    public void theMenuSharesTheAppAndOpensMore() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Discards the search intent home starts by itself with nothing chosen, so the next read
        // is the share chooser.
        nextStartedActivity();

        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        Intent chooser = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT. Its text is a fixed greeting,
        // the trimmed sharing string and the store link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Hi,\n\n" + home.getString(R.string.label_application_sharing_message).trim()
                        + " https://play.google.com/store/apps/details?id=com.dorsania.ezreach",
                share.getStringExtra(Intent.EXTRA_TEXT));

        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_more));
        assertEquals(MoreActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }
}
