/*
 * Checks DetailsActivity against the seeded backend data: which contact channels show for a
 * company, the number dialogs and the dialer, the URLs that channel taps and report buttons open,
 * dragging the phone layout, and the toolbar items. Each test first calls startApp so the splash's
 * sync fills the local database, then opens a company with openDetails. Started intents are read
 * from the application's queue one at a time, so several tests take one earlier intent off the
 * queue before the taps they check.
 */
package com.dorsania.ezreach;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsania.ezreach.activities.DetailsActivity;
import com.dorsania.ezreach.activities.HomeActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailsActivityTest extends AppTest {

    private static int visibility(DetailsActivity details, int id) {
        return details.findViewById(id).getVisibility();
    }

    private static String opened(View view) {
        view.performClick();
        Intent intent = nextStartedActivity();
        return intent.getAction() + " " + Uri.decode(String.valueOf(intent.getData()));
    }

    /** Opens a numbers dialog, checks its labels, and taps the given one. */
    private static void tapNumber(DetailsActivity details, int button, List<String> labels, String label) {
        details.findViewById(button).performClick();
        // The dialog's list is looked up by the app's R.id.list, and its labels are compared in
        // display order before anything is tapped.
        ListView list = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add((String) list.getAdapter().getItem(i));
        }
        assertEquals(labels, shown);
        // indexOf finds the row of the wanted label, and performItemClick on that row fires the
        // dialog's item listener.
        int position = shown.indexOf(label);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Runs work the tap posted, so the dialer intent or toast is in place when the caller
        // checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void channelsWithNoValueAreHiddenAndTheOthersShown() throws Exception {
        // Indus Bank has values for mail, Facebook, website and a central number but none for
        // Twitter, query form, chat or regional numbers, which is why those four are GONE.
        startApp();
        DetailsActivity indus = openDetails("Indus Bank");
        assertEquals(View.VISIBLE, visibility(indus, R.id.activity_details_email_linear_layout));
        assertEquals(View.VISIBLE, visibility(indus, R.id.activity_details_facebook_linear_layout));
        assertEquals(View.VISIBLE, visibility(indus, R.id.activity_details_web_icon_linear_layout));
        assertEquals(View.VISIBLE, visibility(indus, R.id.activity_details_central_button));
        assertEquals(View.GONE, visibility(indus, R.id.activity_details_twitter_linear_layout));
        assertEquals(View.GONE, visibility(indus, R.id.activity_details_query_form_linear_layout));
        assertEquals(View.GONE, visibility(indus, R.id.activity_details_chat_icon_linear_layout));
        assertEquals(View.GONE, visibility(indus, R.id.activity_details_regional_button));

        DetailsActivity airwave = openDetails("AIRWAVE Telecom");
        // Handles are shown as stored, without any site prefix.
        assertEquals("@airwave_care", ((TextView) airwave.findViewById(R.id.activity_details_twitter_text_view)).getText().toString());
        assertEquals("airwavetelecom", ((TextView) airwave.findViewById(R.id.activity_details_facebook_text_view)).getText().toString());
        assertEquals(View.VISIBLE, visibility(airwave, R.id.activity_details_regional_button));
    }

    @Test
    public void numbersAreListedSortedAndATapOpensTheDialer() throws Exception {
        startApp();
        DetailsActivity details = openDetails("AIRWAVE Telecom");
        // Takes one earlier started intent off the queue so the next read returns the dialer.
        nextStartedActivity();

        // Regional labels appear sorted: East, North, South; tapping North dials 1800100100.
        tapNumber(details, R.id.activity_details_regional_button, Arrays.asList("East", "North", "South"), "North");
        Intent dial = nextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1800100100", dial.getData().toString());

        // The central list includes an entry labelled "null"; tapping it starts nothing and shows
        // the "Select Number" toast instead.
        tapNumber(details, R.id.activity_details_central_button, Arrays.asList("Customer Care", "null"), "null");
        assertNull(nextStartedActivity());
        assertEquals("Select Number", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theChannelsOpenMailAndTheBrowser() throws Exception {
        startApp();
        DetailsActivity details = openDetails("AIRWAVE Telecom");
        nextStartedActivity();

        String mail = opened(details.findViewById(R.id.activity_details_email_linear_layout));
        // Only the start is compared because the body goes on after "Product Name".
        assertTrue(mail, mail.startsWith("android.intent.action.VIEW mailto:?to=care@airwave.example.com&subject=Complaint to AIRWAVE Telecom&body=Product Name"));
        // The stored handles are appended to the mobile Facebook and Twitter addresses; the
        // website, query and chat links open as stored.
        assertEquals("android.intent.action.VIEW https://m.facebook.com/airwavetelecom",
                opened(details.findViewById(R.id.activity_details_facebook_linear_layout)));
        assertEquals("android.intent.action.VIEW https://mobile.twitter.com/airwave_care",
                opened(details.findViewById(R.id.activity_details_twitter_linear_layout)));
        assertEquals("android.intent.action.VIEW https://airwave.example.com",
                opened(details.findViewById(R.id.activity_details_web_icon_image_view)));
        assertEquals("android.intent.action.VIEW https://airwave.example.com/query",
                opened(details.findViewById(R.id.activity_details_query_form_image_view)));
        assertEquals("android.intent.action.VIEW https://airwave.example.com/chat",
                opened(details.findViewById(R.id.activity_details_chat_icon_image_view)));
    }

    @Test
    public void eachReportButtonMailsTheFeedbackAddressNamingItsItem() throws Exception {
        startApp();
        DetailsActivity details = openDetails("AIRWAVE Telecom");
        nextStartedActivity();
        // buttons[i] pairs with items[i], the item name each report mail must end with.
        int[] buttons = {R.id.activity_details_number_report_image_button, R.id.activity_details_facebook_report_image_button,
                R.id.activity_details_mail_report_image_button, R.id.activity_details_twitter_report_image_button};
        String[] items = {"Contact Number", "Facebook", "EMailID", "Twitter"};
        for (int i = 0; i < buttons.length; i++) {
            String mail = opened(details.findViewById(buttons[i]));
            assertTrue(mail, mail.startsWith("android.intent.action.VIEW mailto:?to=feedback@example.com&subject=Incorrect details&body="));
            // The company name runs straight into the item name, e.g. "AIRWAVE TelecomTwitter are
            // incorrect", with no space between them.
            assertTrue(mail, mail.endsWith("AIRWAVE Telecom" + items[i] + " are incorrect"));
        }
    }

    @Test
    public void draggingThePhoneLayoutMovesIt() throws Exception {
        startApp();
        DetailsActivity details = openDetails("Harbor Bank");
        View phone = details.findViewById(R.id.activity_details_phone_layout);
        long now = SystemClock.uptimeMillis();
        // Pressing at (1,1) and moving to (51,31) is a drag of 50 by 30 pixels, so the margins end
        // at 50 and 30.
        phone.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        phone.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 51, 31, 0));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) phone.getLayoutParams();
        assertEquals(50, params.leftMargin);
        assertEquals(30, params.topMargin);
    }

    @Test
    public void theHomeItemOpensHomeAndUpClosesTheScreen() throws Exception {
        startApp();
        DetailsActivity details = openDetails("Harbor Bank");
        nextStartedActivity();
        // action_home starts HomeActivity, while android.R.id.home, the Up arrow, finishes this
        // screen.
        details.onOptionsItemSelected(new RoboMenuItem(R.id.action_home));
        assertEquals(HomeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        details.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(details.isFinishing());
    }
}
