/*
 * Drives AttachmentsActivity under Robolectric through the picker, the bill dialog, the send
 * chooser and the delete prompt, checking the list and the database after each step. addBill
 * performs the whole add flow, answering the picker with a given URI and filling the dialog, and
 * titles reads the shown titles back by rendering each row through the adapter. Bills are kept per
 * company id, so a screen for another id shows none of them.
 */
package com.dorsania.ezreach;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsania.ezreach.activities.AttachmentsActivity;
import com.dorsania.ezreach.db.DataHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AttachmentsActivityTest extends AppTest {

    /**
     * Starts the screen with the three extras it reads; setup takes it through create, start and
     * resume.
     */
    private static AttachmentsActivity open(String objectId, String companyName, String email) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttachmentsActivity.class)
                .putExtra("OBJECT_ID", objectId).putExtra("COMPANY_NAME", companyName).putExtra("EMAIL_ID", email);
        return Robolectric.buildActivity(AttachmentsActivity.class, intent).setup().get();
    }

    private static void addBill(Activity bills, String image, String title) throws Exception {
        bills.findViewById(R.id.activity_attachments_fab).performClick();
        // Takes the intent the add button started and checks that it is an image picker before
        // answering it.
        Intent pick = shadowOf(bills).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Delivers the URI as the picker's result, which is what opens the bill dialog.
        shadowOf(bills).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(image)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.bill_dialog_title_edit_text)).setText(title);
        ((EditText) dialog.findViewById(R.id.bill_dialog_description_edit_text)).setText("paid");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs anything the dialog's button posted to the main looper before the caller reads the
        // list.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(5);
    }

    private static List<String> titles(Activity bills) {
        ListView list = (ListView) bills.findViewById(R.id.activity_attachments_list_view);
        List<String> titles = new ArrayList<>();
        // Each row is rendered with no recycled view, so the adapter inflates a fresh one and
        // fills its title.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list)
                    .findViewById(R.id.attachment_list_item_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void billsAreAddedSentAndDeletedPerCompany() throws Exception {
        AttachmentsActivity bills = open("company-a", "Harbor Bank", "service@harborbank.example.com");
        assertEquals("Harbor Bank", bills.getSupportActionBar().getTitle());
        addBill(bills, "content://media/external/images/media/1", "January");
        addBill(bills, "content://media/external/images/media/2", "February");
        // Rows keep the order of adding: January first, February second.
        assertEquals(Arrays.asList("January", "February"), titles(bills));
        // The same database holds both companies, yet company-b sees none of company-a's bills.
        assertEquals(0, titles(open("company-b", "Indus Bank", "help@indusbank.example.com")).size());

        ListView list = (ListView) bills.findViewById(R.id.activity_attachments_list_view);
        // Tapping row 1 sends February; the started activity is the chooser, whose wrapped
        // ACTION_SEND intent is read from EXTRA_INTENT.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent send = shadowOf(bills).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{"service@harborbank.example.com"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(Uri.parse("content://media/external/images/media/2"), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // The long-click listener is called directly, then the delete prompt is confirmed with its
        // positive button.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("February"), titles(bills));
        // A separate DataHelper confirms the deletion reached the database and not only the
        // adapter.
        assertEquals(1, new DataHelper(bills).getSelectedImages("company-a").size());
    }

    @Test
    public void anEmptyTitleIsRefused() throws Exception {
        AttachmentsActivity bills = open("company-a", "Harbor Bank", "service@harborbank.example.com");
        // A title of one space trims to empty, so the dialog refuses it with a toast and stores
        // nothing.
        addBill(bills, "content://media/external/images/media/1", " ");
        assertEquals(bills.getString(R.string.error_empty_title), ShadowToast.getTextOfLatestToast());
        assertEquals(0, titles(bills).size());
    }
}
