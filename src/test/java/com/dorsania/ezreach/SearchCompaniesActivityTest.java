/*
 * Exercises the company search screen after startApp has filled the database. startSearch keeps
 * the activity and its grid in fields that shownNames, type, pickSector and hint all read, so it
 * must run first in any test using them. Names are read through the adapter in position order, so
 * the asserted lists also fix the sort. The permission tests build their own activity without
 * startApp. They drive onRequestPermissionsResult and the explanation dialog directly.
 */
package com.dorsania.ezreach;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsania.ezreach.activities.DetailsActivity;
import com.dorsania.ezreach.activities.SearchCompaniesActivity;
import com.dorsania.ezreach.adapter.ListViewAdapter;
import com.dorsania.ezreach.db.DataHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchCompaniesActivityTest extends AppTest {

    private SearchCompaniesActivity search;
    private GridView grid;

    private void startSearch() throws Exception {
        startApp();
        search = Robolectric.buildActivity(SearchCompaniesActivity.class).setup().get();
        grid = (GridView) search.findViewById(R.id.activity_search_companies_grid_view);
    }

    /**
     * Inflates a fresh view per position and collects its name text, following adapter order.
     */
    private List<String> shownNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.companieslist)).getText().toString());
        }
        return names;
    }

    /**
     * The grid is read straight after setting the text, without idling the looper, so filtering
     * must follow the text change at once.
     */
    private void type(String query) {
        ((EditText) search.findViewById(R.id.activity_search_search_edit_text)).setText(query);
    }

    /**
     * Opens the filter dialog and clicks the row whose text equals the sector, then idles the main
     * looper so the click can update the grid and hint. A sector with no matching row clicks
     * nothing.
     */
    private void pickSector(String sector) {
        search.findViewById(R.id.activity_search_filter_image_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView sectors = (ListView) dialog.findViewById(R.id.list);
        for (int i = 0; i < sectors.getAdapter().getCount(); i++) {
            View row = sectors.getAdapter().getView(i, null, sectors);
            if (((TextView) row).getText().toString().equals(sector)) {
                sectors.performItemClick(row, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String hint() {
        return ((EditText) search.findViewById(R.id.activity_search_search_edit_text)).getHint().toString();
    }

    @Test
    public void listsEveryCompanyWithItsLogoAndTypingNarrowsTheList() throws Exception {
        startSearch();
        // All four synced companies show, in name order.
        assertEquals(Arrays.asList("AIRWAVE Telecom", "Harbor Bank", "Indus Bank", "Jetstream Airways"), shownNames());
        final View airwave = grid.getAdapter().getView(0, null, grid);
        final View jetstream = grid.getAdapter().getView(3, null, grid);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return imageWidth((ImageView) airwave.findViewById(R.id.imageview)) == 64;
            }
        });
        // The fourth company, whose stored logo is empty, stays at width 48 after another cell's
        // logo has reached 64.
        assertEquals(48, imageWidth((ImageView) jetstream.findViewById(R.id.imageview)));

        // Each query refilters straight away, and an empty query brings back all four.
        type("air");
        assertEquals(Arrays.asList("AIRWAVE Telecom"), shownNames());
        type("ank");
        assertEquals(Arrays.asList("Harbor Bank", "Indus Bank"), shownNames());
        type("");
        assertEquals(4, shownNames().size());

        // A cell inflated before the filtering still opens details for its own company.
        airwave.performClick();
        Intent details = nextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("AIRWAVE Telecom", details.getStringExtra("COMPANY_NAME"));
    }

    @Test
    public void aRecycledRowNeverKeepsAnEarlierCompanysLogo() throws Exception {
        startSearch();
        // A separate adapter over every company lets getView be called with an explicit convert
        // view.
        ListViewAdapter adapter = new ListViewAdapter(search, 0, new DataHelper(search).getAllCompanies());
        View row = adapter.getView(0, null, grid);
        // Passing row back as the convert view for position 3 must return the same view object.
        assertTrue(row == adapter.getView(3, row, grid));
        // A fresh cell for position 0 shows when that logo has loaded. The extra sleep and idle
        // give any late result for position 0 time to land on the reused row before it is checked.
        final View control = adapter.getView(0, null, grid);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return imageWidth((ImageView) control.findViewById(R.id.imageview)) == 64;
            }
        });
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // The reused row must show the fourth company's name and width 48, not the first company's
        // loaded logo.
        assertEquals("Jetstream Airways", ((TextView) row.findViewById(R.id.companieslist)).getText().toString());
        assertEquals(48, imageWidth((ImageView) row.findViewById(R.id.imageview)));
    }

    @Test
    public void theFilterDialogShowsOneSectorAndAllRestoresEveryCompany() throws Exception {
        startSearch();
        // The hint is "Search " followed by the chosen sector, or by "All companies" when All is
        // chosen.
        assertEquals("Search All companies", hint());

        pickSector("Banking");
        assertEquals(Arrays.asList("Harbor Bank", "Indus Bank"), shownNames());
        assertEquals("Search Banking", hint());

        pickSector("All");
        assertEquals(4, shownNames().size());
        assertEquals("Search All companies", hint());
    }

    @Test
    public void aQueryThatMatchesNothingCanBeSuggestedByMail() throws Exception {
        startSearch();
        View suggest = search.findViewById(R.id.activity_search_suggest_button);
        // The suggest button stays hidden until a query matches no company.
        assertEquals(View.GONE, suggest.getVisibility());

        type("marks & spencer");
        assertEquals(View.VISIBLE, suggest.getVisibility());
        // Discards any intent already queued, so the next read is the suggestion mail.
        nextStartedActivity();
        suggest.performClick();
        // The raw data is split before decoding, so the query's encoded ampersand does not add a
        // fourth part.
        String[] mail = nextStartedActivity().getData().toString().split("&");
        assertEquals(Arrays.asList("mailto:?to=feedback@example.com", "subject=Suggest a company"),
                Arrays.asList(Uri.decode(mail[0]), Uri.decode(mail[1])));
        // the query's own ampersand stays inside the body
        assertEquals(3, mail.length);
        // The decoded body must end with a space and the query.
        assertTrue(mail[2], Uri.decode(mail[2]).endsWith(" marks & spencer"));
        // Sending the suggestion hides the button again.
        assertEquals(View.GONE, suggest.getVisibility());
    }

    @Test
    public void storageIsRequestedAndAGrantReopensTheSearch() throws Exception {
        SearchCompaniesActivity search = Robolectric.buildActivity(SearchCompaniesActivity.class).setup().get();
        // Setup asks for storage at once; this code is the one passed back below.
        assertEquals(163, shadowOf(search).getLastRequestedPermission().requestCode);

        // A grant for that code makes the activity start itself again.
        search.onRequestPermissionsResult(163, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(SearchCompaniesActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noToTheExplanationIsRememberedOnTheNextStart() throws Exception {
        // Requiring a rationale makes the activity show the explanation dialog instead of
        // requesting.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        SearchCompaniesActivity search = Robolectric.buildActivity(SearchCompaniesActivity.class).setup().get();
        assertNull(shadowOf(search).getLastRequestedPermission());
        android.support.v7.app.AlertDialog explanation = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        explanation.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After no is answered, a new activity neither requests nor shows another dialog, so the
        // count taken here must not grow.
        int dialogs = ShadowDialog.getShownDialogs().size();
        SearchCompaniesActivity again = Robolectric.buildActivity(SearchCompaniesActivity.class).setup().get();
        assertNull(shadowOf(again).getLastRequestedPermission());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }
}
