/*
 * Lists, adds, mails and deletes the bills kept for one company, taking the company's id, address
 * and toolbar name from the launching intent. Every change goes through mDbHelper keyed by
 * mObjectId and is followed by refreshList, which reloads the whole adapter from the database
 * rather than patching single rows. Adding takes two steps: the add button starts an image picker,
 * and the picker's result opens a dialog asking for a title and description before the bill is
 * stored. Taps and long presses on rows hand the tapped Attachment to sendBill or askDelete.
 */
package com.dorsania.ezreach.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsania.ezreach.BaseActivity;
import com.dorsania.ezreach.R;
import com.dorsania.ezreach.model.Attachment;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The bills stored for one company (the OBJECT_ID extra), oldest first. A tap mails a bill to the
 * company's address (EMAIL_ID), a long press deletes it, and the add button stores a new one.
 */
public class AttachmentsActivity extends BaseActivity {

    /**
     * Request code checked in onActivityResult, so only the picker's result opens the bill dialog.
     */
    private static final int PICK_IMAGE_REQUEST = 1;
    /**
     * mObjectId keys every database read and write on this screen; mEmailId is the only recipient
     * sendBill puts in the mail.
     */
    private String mObjectId, mEmailId;
    private ArrayAdapter<Attachment> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachments);
        Intent intent = getIntent();
        mObjectId = intent.getStringExtra("OBJECT_ID");
        mEmailId = intent.getStringExtra("EMAIL_ID");
        setUpActionBar(this, (Toolbar) findViewById(R.id.toolbar), intent.getStringExtra("COMPANY_NAME"));

        // Resource id 0 is passed because getView inflates its own row layout and never calls the
        // base class to do so.
        mAdapter = new ArrayAdapter<Attachment>(this, 0, new ArrayList<Attachment>()) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Reuses a recycled row when the list offers one and inflates only when it has
                // none.
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.attachment_list_item, parent, false);
                }
                // Fills title, description and stored time; the time is held in milliseconds and
                // formatted in the default locale's date-time style.
                Attachment bill = getItem(position);
                ((TextView) view.findViewById(R.id.attachment_list_item_title)).setText(bill.getTitle());
                ((TextView) view.findViewById(R.id.attachment_list_item_description)).setText(bill.getDescription());
                ((TextView) view.findViewById(R.id.attachment_list_item_datetime)).setText(
                        DateFormat.getDateTimeInstance().format(new Date(bill.getDatetimeLong())));
                return view;
            }
        };
        ListView listView = (ListView) findViewById(R.id.activity_attachments_list_view);
        listView.setAdapter(mAdapter);
        // Fills the list before the listeners are attached, so it already shows the stored bills
        // when the screen first appears.
        refreshList();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sendBill(mAdapter.getItem(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                askDelete(mAdapter.getItem(position));
                // Returning true consumes the long press, so the same gesture does not also fire
                // the item click and send the bill.
                return true;
            }
        });

        findViewById(R.id.activity_attachments_fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_GET_CONTENT with an image type lets any app offering images answer; the
                // URI it returns becomes the bill's path.
                Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
                pickIntent.setType("image/*");
                startActivityForResult(pickIntent, PICK_IMAGE_REQUEST);
            }
        });
    }

    private void refreshList() {
        // Clearing first keeps the list equal to the database after each add or delete; without it
        // every refresh would repeat all rows.
        mAdapter.clear();
        mAdapter.addAll(mDbHelper.getSelectedImages(mObjectId));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or a result carrying no URI, ends here with no dialog and nothing
        // stored.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            askBillDetails(data.getData());
        }
    }

    private void askBillDetails(final Uri image) {
        // Inflated with a null parent because the view is handed to the AlertDialog, which
        // supplies its own frame.
        final View layout = getLayoutInflater().inflate(R.layout.bill_dialog, null);
        new AlertDialog.Builder(this)
                .setTitle(R.string.label_add_bill)
                .setView(layout)
                .setPositiveButton(R.string.dialog_positive_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The title is trimmed, so one made only of spaces counts as empty; the
                        // description below is stored exactly as typed.
                        String title = ((EditText) layout.findViewById(R.id.bill_dialog_title_edit_text)).getText().toString().trim();
                        if (title.isEmpty()) {
                            Toast.makeText(AttachmentsActivity.this, R.string.error_empty_title, Toast.LENGTH_SHORT).show();
                            // The dialog still closes, so the picked image is dropped and the user
                            // has to pick it again.
                            return;
                        }
                        Attachment bill = new Attachment();
                        // The URI is kept as text; sendBill turns it back into a Uri with
                        // Uri.parse.
                        bill.setPath(image.toString());
                        bill.setTitle(title);
                        bill.setDescription(((EditText) layout.findViewById(R.id.bill_dialog_description_edit_text)).getText().toString());
                        mDbHelper.addImage(bill, mObjectId);
                        refreshList();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The subject is the key_bill_subject text, a space, then the bill title; the description
     * becomes the mail body and the image is attached as EXTRA_STREAM.
     */
    private void sendBill(Attachment bill) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("image/*");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mEmailId});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.key_bill_subject) + " " + bill.getTitle());
        emailIntent.putExtra(Intent.EXTRA_TEXT, bill.getDescription());
        emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(bill.getPath()));
        // The chooser lets the user pick which app sends the mail.
        startActivity(Intent.createChooser(emailIntent, "Send via"));
    }

    private void askDelete(final Attachment bill) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.label_delete_bill)
                .setPositiveButton(R.string.alert_dialog_positive_button_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the bill by its Attachment object; refreshList afterwards drops
                        // its row from the screen.
                        mDbHelper.deleteImage(bill);
                        refreshList();
                    }
                })
                .setNegativeButton(R.string.alert_dialog_negative_button_no, null)
                .show();
    }
}
