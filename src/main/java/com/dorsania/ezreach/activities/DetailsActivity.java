/*
 * Shows one company's contact channels, loaded from the database by the name passed in the
 * launching intent, and acts on them. onCreate must call initViews first, because the action bar,
 * the logo loader and the listeners all use the fields it fills. Each optional channel's row is
 * hidden when its value is null. Regional and central numbers are JSON objects whose keys become
 * the labels in a pick list; a tap looks the label up again to get the number and opens the
 * dialer. The report icons send a prefilled email, a first-run tutorial points at the attach and
 * phone icons, and onTouch lets the phone layout be dragged.
 */
package com.dorsania.ezreach.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.dorsania.ezreach.BaseActivity;
import com.dorsania.ezreach.R;
import com.dorsania.ezreach.adapter.CallAdapter;
import com.dorsania.ezreach.adapter.RegionComparator;
import com.dorsania.ezreach.image.ImageLoader;
import com.dorsania.ezreach.model.CompanyDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class DetailsActivity extends BaseActivity implements View.OnTouchListener {
    private final String LOG_TAG = DetailsActivity.class.getCanonicalName();
    final Context context = this;
    private Button mRegional_b, mCentral_b;
    private ImageView mWeb_iv, mQuery_iv, mChat_iv, mFacebookImageView, mMailImageView, mPhoneImageView, mAttach_iv, mReportTwitterImageView, mReportFacebookImageView, mReportMailImageView, mReportNumberImageView;
    private TextView mFacebook_tv, mTwitter_tv, mMail_tv;
    private CompanyDetails mCompanyDetails;
    private LinearLayout mWeb_ll, mForm_ll, mChat_ll, mFacebook_ll, mTwitter_ll, mMail_ll, mPhoneLayout;
    private ImageLoader imageLoader;
    private LinkedHashMap<String, String> mSubMenu = new LinkedHashMap<>();
    /**
     * Labels for the pick lists: the keys of the phone object and the contact object. They are
     * filled once in onCreate and sorted in place on each button tap, so the same list gives both
     * the adapter rows and the positions the item handler reads.
     */
    final ArrayList<String> mRegionalNumbers = new ArrayList<>();
    final ArrayList<String> mCentralNumbers = new ArrayList<>();
    private String emailId = null,mCompanyName,mObjectId;
    private ImageView mLogo_iv;
    /**
     * Parsed again on every tap in the number dialog, from whichever object mRegionalService
     * selects.
     */
    private JSONObject json;
    /**
     * Holds the dialog most recently built by showDialog. The list and close handlers dismiss
     * whatever this field holds when they run.
     */
    private Dialog dialog;
    /**
     * Set in onCreate before any click can happen. The click handlers read these fields when the
     * click runs, and a null value has its row hidden, so its handler cannot be reached from the
     * screen.
     */
    private String web_url = null, query_url = null, chat_url = null, twitter = null, facebook = null;
    /**
     * Offset between the finger and the view's left and top margins, taken at ACTION_DOWN. For
     * example, a touch at raw X 300 on a view with leftMargin 100 gives an offset of 200, and a
     * move to X 350 then sets leftMargin to 150, so the view stays under the finger.
     */
    private int _yDelta;
    private int _xDelta;
    private ViewGroup mRootLayout;
    /**
     * Chooses which JSON object the dialog's item handler parses. A button sets it just before it
     * shows its dialog.
     */
    private boolean mRegionalService = false;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views, and initViews must come before
        // setUpActionBar (mToolbar) and before displayImage (imageLoader).
        setContentView(R.layout.activity_details);
        initViews();
        setUpActionBar(this, mToolbar, getResources().getString(R.string.title_activity_details));
        initViewListeners();
        Intent i = getIntent();
        mCompanyName = i.getStringExtra("COMPANY_NAME");
        imageLoader.displayImage(i.getStringExtra("logo"), mLogo_iv);

        // Every optional field below is read from this one loaded record.
        mCompanyDetails = mDbHelper.getOneCompany(mCompanyName);
        mObjectId = mCompanyDetails.getObjectId();

        mDbHelper.insertCompany(mCompanyName,mObjectId);

        // onTouch redraws this root after each drag step.
        mRootLayout = (ViewGroup) findViewById(R.id.activity_details_root_relative_layout);

        // Only null hides a row; an empty string still shows it.
        emailId=mCompanyDetails.getCENTRAL_EMAIL_ID();
        if (emailId == null) {
            mMail_ll.setVisibility(View.GONE);
        } else {
            mMail_tv.setText("Via Email");
        }

        twitter=mCompanyDetails.getTWITTER_HANDLE();
        if (twitter == null) {
            mTwitter_ll.setVisibility(View.GONE);
        } else {
            // The "@" is only for display; the Twitter handler builds its link from the raw
            // handle.
            mTwitter_tv.setText("@" + twitter);
        }

        facebook=mCompanyDetails.getFB_PAGE();
        if (facebook == null) {
            mFacebook_ll.setVisibility(View.GONE);
        } else {
            mFacebook_tv.setText(facebook);
        }

        web_url=mCompanyDetails.getWEBSITE();
        if (web_url == null) {
            mWeb_ll.setVisibility(View.GONE);
        }

        query_url=mCompanyDetails.getQUERY_FORM();
        if (query_url== null) {
            mForm_ll.setVisibility(View.GONE);
        }

        chat_url=mCompanyDetails.getCHAT();
        if (chat_url == null) {
            mChat_ll.setVisibility(View.GONE);
        }

       // Regional numbers: keys of the phone object
        try
        {
            // Only the keys are kept here; the values (the numbers) are read again from the same
            // string when an item is tapped. Any exception, such as malformed JSON, is printed and
            // leaves the list as filled so far, which for a parse failure is empty.
            String Phone_List=mCompanyDetails.getPHONE_OBJECT();

            JSONObject json_ComDet = new JSONObject(Phone_List);

            Iterator<String> Keys = json_ComDet.keys();
            while (Keys.hasNext()) {
                String key = Keys.next();
                mRegionalNumbers.add(key);

            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }

      // Central numbers: keys of the contact object

        try {
            String Contact_List=mCompanyDetails.getCONTACT_OBJECT();
            JSONObject json_ComDet = new JSONObject(Contact_List);

            Iterator<String> Keys = json_ComDet.keys();
            while (Keys.hasNext()) {
                String key = Keys.next();
                mCentralNumbers.add(key);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty list hides the button; the listener is still attached but cannot be reached.
        if (mRegionalNumbers.size() == 0) {
            mRegional_b.setVisibility(View.GONE);
        }
        mRegional_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The flag must be set before the dialog is shown, because its item handler reads
                // the flag when deciding which object to parse.
                mRegionalService=true;
                Collections.sort(mRegionalNumbers,new RegionComparator());
                showDialog(mRegionalNumbers).show();
            }
        });

        if (mCentralNumbers.size() == 0) {
            mCentral_b.setVisibility(View.GONE);
        }

        mCentral_b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mRegionalService=false;
                Collections.sort(mCentralNumbers,new RegionComparator());
                showDialog(mCentralNumbers).show();
            }
        });

        mReportNumberImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportIncorrectDetails("Contact Number");
            }
        });
        mReportFacebookImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportIncorrectDetails("Facebook");
            }
        });
        mReportMailImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportIncorrectDetails("EMailID");
            }
        });
        mReportTwitterImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportIncorrectDetails("Twitter");
            }
        });

        showTutorial();
    }

    private void reportIncorrectDetails(String incorrectItem) {
        sendIncorrectDetailsEmail(incorrectItem);
    }


    /**
     * Builds but does not show the dialog; callers call show() on the result. The adapter is given
     * the same list the item handler indexes, so a tap on a row maps to the same label.
     */
    @SuppressWarnings("deprecation")
    protected Dialog showDialog(final ArrayList<String> number) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.category_dialog,(ViewGroup)findViewById(R.id.layout_root));
        ListView listview = (ListView) layout.findViewById(R.id.list);
        listview.setAdapter(new CallAdapter(this, number));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                try {
                    // A label that reads "null" in any case gets a toast instead of a call.
                    // Otherwise the label is used as a key into the chosen object. A missing key
                    // throws a JSONException, which is logged, and nothing is dialed.
                    String num = String.valueOf(number.get(position));
                    if(num.equalsIgnoreCase("null")) {
                        Toast.makeText(context, "Select Number", Toast.LENGTH_SHORT).show();
                    } else {
                        String Contact_object;
                        if(mRegionalService) {
                            Contact_object=mCompanyDetails.getPHONE_OBJECT();
                        } else {
                            Contact_object=mCompanyDetails.getCONTACT_OBJECT();
                        }

                        json=new JSONObject(Contact_object);
                        dialNumber(json.getString(num));
                    }
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Exception" + e.getMessage());
                }
                // Runs after success, toast or exception alike, so each tap closes the dialog.
                dialog.dismiss();
            }
        });
        ImageView close = (ImageView) layout.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        dialog = builder.create();
        return dialog;
    }

    /**
     * Lists the given entries. A tap dials the value at the same position in mSubMenu, taken in
     * insertion order.
     */
    private void showSubMenu(final ArrayList<String> subMenu) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final Dialog dialog = builder.create();



        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.category_dialog, (ViewGroup) findViewById(R.id.layout_root));
        ListView listview = (ListView) layout.findViewById(R.id.list);
        listview.setAdapter(new CallAdapter(this, subMenu));

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialNumber(new ArrayList<String>(mSubMenu.values()).get(position));
                dialog.dismiss();
            }
        });
        ImageView close = (ImageView) layout.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        builder.setView(layout);
        dialog.show();

    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
     * A SecurityException is logged, and nothing else happens.
     */
    private void dialNumber(String number) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + number));
        try {
            context.startActivity(callIntent);
        } catch (SecurityException se) {
            Log.e(LOG_TAG, se.toString());
        }
    }

    /**
     * separateNumberAndService<String>
     *
     * @param temp regional item to split region & number information
     */
    private void separateNumberAndService(String temp) {
        // The string is split on ":"; the first part becomes the key and the second the value, and
        // any further parts are ignored. Only the first double quote is removed from each half:
        // a"b:c"d puts key ab with value cd. A half without a quote makes indexOf return -1, and
        // substring(0, -1) throws. Input without ":" throws on index 1. A repeated key replaces
        // the earlier value.
        String[] separateNumberAndService;
        separateNumberAndService = temp.split(":");
        mSubMenu.put(separateNumberAndService[0].substring(0, separateNumberAndService[0].indexOf("\"")) +
                        separateNumberAndService[0].substring(separateNumberAndService[0].indexOf("\"") + 1),
                separateNumberAndService[1].substring(0, separateNumberAndService[1].indexOf("\"")) +
                        separateNumberAndService[1].substring(separateNumberAndService[1].indexOf("\"") + 1));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the items from menu_details, including action_home, which is handled below.
        getMenuInflater().inflate(R.menu.menu_details, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Replaces BaseActivity's handler so the menu can also handle action_home. Home starts
     * HomeActivity and leaves this screen on the back stack. The Up arrow finishes, as in the base
     * class, and any other item goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        int id = item.getItemId();
        switch (id) {
            case R.id.action_home:
                Intent intent = new Intent(this,HomeActivity.class);
                startActivity(intent);
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return  result;
    }


    /**
     * Returning true claims the gesture, so this view keeps getting the MOVE events after DOWN.
     * The casts require the dragged view's parent to supply FrameLayout.LayoutParams.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                _xDelta = X - lParams.leftMargin;
                _yDelta = Y - lParams.topMargin;
                break;
            case MotionEvent.ACTION_MOVE:
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                layoutParams.leftMargin = X - _xDelta;
                layoutParams.topMargin = Y - _yDelta;
                layoutParams.rightMargin = -250;
                layoutParams.bottomMargin = -250;
                view.setLayoutParams(layoutParams);
                break;
        }
        mRootLayout.invalidate();
        return true;
    }

    private void sendIncorrectDetailsEmail(String selectedItem) {
        // sendEmail turns this HTML into plain text, so the <b> tags are dropped from the mail.
        // Passing an empty recipient makes sendEmail use the feedback address.
        String emailBody = "Details for  " + mCompanyName + "<b>"+selectedItem+"</b> are incorrect";
        sendEmail("", getResources().getString(R.string.key_flag_incorrect_email_subject), emailBody);
    }

    /**
     * The phone layout gets this activity as its touch listener, which is what makes it draggable.
     */
    private void initViews() {

        mWeb_iv         = (ImageView) findViewById(R.id.activity_details_web_icon_image_view);
        mLogo_iv        = (ImageView) findViewById(R.id.activity_details_company_logo_image_view);
        mRegional_b     = (Button) findViewById(R.id.activity_details_regional_button);
        mCentral_b      = (Button) findViewById(R.id.activity_details_central_button);
        mWeb_ll         = (LinearLayout) findViewById(R.id.activity_details_web_icon_linear_layout);
        mForm_ll        = (LinearLayout) findViewById(R.id.activity_details_query_form_linear_layout);
        mChat_ll        = (LinearLayout) findViewById(R.id.activity_details_chat_icon_linear_layout);
        mFacebook_ll    = (LinearLayout) findViewById(R.id.activity_details_facebook_linear_layout);
        mTwitter_ll     = (LinearLayout) findViewById(R.id.activity_details_twitter_linear_layout);
        mMail_ll        = (LinearLayout) findViewById(R.id.activity_details_email_linear_layout);
        mFacebook_tv    = (TextView) findViewById(R.id.activity_details_facebook_text_view);
        mTwitter_tv     = (TextView) findViewById(R.id.activity_details_twitter_text_view);
        mMail_tv        = (TextView) findViewById(R.id.activity_details_email_icon_text_view);
        mQuery_iv       = (ImageView) findViewById(R.id.activity_details_query_form_image_view);
        mChat_iv        = (ImageView) findViewById(R.id.activity_details_chat_icon_image_view);
        mAttach_iv      = (ImageView) findViewById(R.id.activity_details_attach_bills_image_view);
        mReportTwitterImageView     = (ImageView) findViewById(R.id.activity_details_twitter_report_image_button);
        mReportFacebookImageView    = (ImageView) findViewById(R.id.activity_details_facebook_report_image_button);
        mReportMailImageView        = (ImageView) findViewById(R.id.activity_details_mail_report_image_button);
        mReportNumberImageView      = (ImageView) findViewById(R.id.activity_details_number_report_image_button);
        mFacebookImageView          = (ImageView)findViewById(R.id.activity_details_facabook_icon_image_view);
        mPhoneImageView             = (ImageView)findViewById(R.id.activity_details_phone_image_view);
        mMailImageView              = (ImageView)findViewById(R.id.activity_details_email_icon_image_view);

        mPhoneLayout                = (LinearLayout)findViewById(R.id.activity_details_phone_layout);
        mPhoneLayout.setOnTouchListener(this);

        mToolbar                    = (Toolbar)findViewById(R.id.toolbar);

        imageLoader                 = new ImageLoader(this);

    }

    /**
     * Each handler reads its field (emailId, facebook, web_url and so on) when clicked, so the
     * handlers can be registered before onCreate loads those values.
     */
    private void initViewListeners() {
        mMail_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // HTML paragraphs that sendEmail turns into plain text, so each label lands on its
                // own line for the user to fill in.
                StringBuilder emailMessage = new StringBuilder();
                emailMessage.append("<small><p>Product Name : </p></small>")
                            .append("<small><p>Complaint : </p></small>")
                            .append("<small><p>Name : </p></small>")
                            .append("<small><p>Phone no: </p></small>");
                sendEmail(emailId, getResources().getString(R.string.key_complaint_subject) + " " + mCompanyName,
                        emailMessage.toString());
            }
        });

        mFacebook_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page name from the record is appended to the mobile site path, and the link
                // opens in whatever app handles the URL.
                Uri uriUrl = Uri.parse("https://m.facebook.com/" + facebook);
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                startActivity(launchBrowser);
            }
        });

        mTwitter_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uriUrl = Uri.parse("https://mobile.twitter.com/" + twitter);
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                startActivity(launchBrowser);
            }
        });

        mWeb_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uriUrl = Uri.parse(web_url);
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                startActivity(launchBrowser);
            }
        });

        mQuery_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uriUrl = Uri.parse(query_url);
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                startActivity(launchBrowser);
            }
        });

        mChat_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uriUrl = Uri.parse(chat_url);
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                startActivity(launchBrowser);
            }
        });

        mAttach_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // emailId may be null here when the record has no central email; it is passed as
                // it is.
                Intent intent = new Intent(DetailsActivity.this, AttachmentsActivity.class);
                intent.putExtra("OBJECT_ID", mObjectId);
                intent.putExtra("COMPANY_NAME", mCompanyName);
                    intent.putExtra("EMAIL_ID", emailId);
                startActivity(intent);
            }
        });
    }


    private void showTutorial() {
        // The flag defaults to false, so the tutorial runs when the key has never been written.
        boolean isFirstTime = mPreferences.getBoolean(getResources().
                getString(R.string.key_shared_preferences_is_first_time_details_screen), false);

        if (!isFirstTime) {
            try {
                final ShowcaseView firstShowCaseView = new ShowcaseView.Builder(DetailsActivity.this)
                        .setTarget(new ViewTarget(mAttach_iv))
                        .setContentText(getResources().getString(R.string.label_tutorial_store_bills))
                        .setStyle(R.style.ShowcaseView_Dark)
                        .build();

                // The second showcase, on the phone icon, is built only after the user presses the
                // first showcase's button.
                firstShowCaseView.overrideButtonClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        firstShowCaseView.hide();
                        new ShowcaseView.Builder(DetailsActivity.this)
                                .setTarget(new ViewTarget(mPhoneImageView))
                                .setContentText(getResources().getString(R.string.label_tutorial_contact_company))
                                .setStyle(R.style.ShowcaseView_Dark)
                                .build();

                    }
                });

                // The flag is written as soon as the first showcase is built, so leaving the
                // screen mid-tutorial still stops it from showing again. If building throws, the
                // exception is logged and the flag stays unwritten.
                mPreferences.edit().putBoolean(
                        getResources().getString(R.string.key_shared_preferences_is_first_time_details_screen), true).
                        apply();
            } catch (Exception e) {
                Log.e(LOG_TAG, "Exception" + e.getMessage());
            }
        }
    }
}
