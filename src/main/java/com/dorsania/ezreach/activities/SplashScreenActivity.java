/*
 * Shows a splash layout, waits two seconds, then starts a background sync of sectors and company
 * details from Parse into the local database, and at once picks the next screen from shared
 * preferences and the current Parse user. The Runnable posted in onCreate calls
 * RemoteDataTask.execute() before launchNextScreen. That way onPreExecute has already created and
 * shown mProgressDialog on the main thread by the time launchNextScreen dismisses it; swapping
 * those calls would leave mProgressDialog null at dismiss(). Company rows are written to the
 * database on the worker thread as they are read, while sector rows are gathered in sectorlist and
 * written only in onPostExecute.
 */
package com.dorsania.ezreach.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;

import com.dorsania.ezreach.BaseActivity;
import com.dorsania.ezreach.R;
import com.dorsania.ezreach.model.CompanyDetails;
import com.dorsania.ezreach.model.Sectors;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

public class SplashScreenActivity extends BaseActivity {

    private static final String LOG_TAG = SplashScreenActivity.class.getName();
    //Splash screen timer
    private static int SPLASH_TIME_OUT = 2000;
    /**
     * Created in onPreExecute and dismissed in launchNextScreen, so the task and the activity
     * share this one dialog.
     */
    ProgressDialog mProgressDialog;
    /**
     * Raw query results; in doInBackground each company object is copied field by field into a
     * CompanyDetails.
     */
    List<ParseObject> sectorObjects, companyObjects;
    private static final Handler mParseHandler = new Handler();
    /**
     * Filled on the worker thread in doInBackground and read on the main thread in onPostExecute,
     * which AsyncTask runs only after doInBackground returns.
     */
    private List<Sectors> sectorlist = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // The Runnable runs once, SPLASH_TIME_OUT (2000 ms) after onCreate posts it.
        mParseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new RemoteDataTask().execute();
                // Choice of screen: a set skip-connect preference goes to Home. An anonymous Parse
                // user goes to launchNextScreen(true), and so reaches Login unless the
                // logged-in-already preference is set. Any other current user goes to Home, and no
                // user goes to launchNextScreen(true). The sync started just above is not
                // cancelled here, whichever screen is chosen.
                if (mPreferences.getBoolean(getResources().getString(R.string.key_shared_preferences_skip_connect), false)) {
                    launchNextScreen(false);
                } else if (ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser())) {
                    launchNextScreen(true);
                } else {
                    ParseUser currentUser = ParseUser.getCurrentUser();
                    if (currentUser != null) {
                        launchNextScreen(false);

                    } else {
                        // show the signup or login screen
                        launchNextScreen(true);
                    }
                }
            }
        }, SPLASH_TIME_OUT);
    }

    /**
     * launchLogin only reaches LoginActivity when the is-logged-in-already preference is false.
     * Otherwise it also opens Home. The sync's progress dialog is dismissed with the screen, and
     * finish() keeps the splash screen off the back stack.
     */
    private void launchNextScreen(boolean launchLogin) {
        Intent intent;
        if (launchLogin) {
            if (!mPreferences.getBoolean(getResources().getString(R.string.key_shared_preferences_is_logged_in_already),
                    false)) {
                intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
            } else {
                intent = new Intent(SplashScreenActivity.this, HomeActivity.class);
            }
        } else {
            intent = new Intent(SplashScreenActivity.this, HomeActivity.class);
        }
        startActivity(intent);
        mProgressDialog.dismiss();
        finish();
    }
    private class RemoteDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Create a progressdialog
            mProgressDialog = new ProgressDialog(SplashScreenActivity.this);
            // Set progressdialog title
            mProgressDialog.setTitle(Html.fromHtml("<font color='#AD2316'>Fetching Data please wait</font>"));

            // Set progressdialog message
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            // Show progressdialog
            mProgressDialog.show();
            int dividerId = mProgressDialog.getContext().getResources().getIdentifier("android:id/titleDivider",null,null);
            mProgressDialog.findViewById(dividerId);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Create the array
            sectorlist = new ArrayList<Sectors>();

            // Each query has its own try, so a failed sector query still lets the company query
            // run. Because find() throws before the loop starts, a failure leaves sectorlist
            // empty.
            try {
                ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(
                        "SECTOR");

                sectorObjects = query.find();
                for (ParseObject sector : sectorObjects) {
                    Sectors sectorItem = new Sectors();
                    sectorItem.setSECTOR_NAME((String) sector.get("SECTOR_NAME"));
                    sectorItem.setObjectId(sector.getObjectId());
                    sectorlist.add(sectorItem);
                }

            } catch (ParseException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }


            try {
                ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("Details_Nov");
                // Caps the result at 1000 rows: with 1200 company rows on the server, only 1000
                // are fetched and stored.
                query.setLimit(1000);
                companyObjects = query.find();
                for (ParseObject company : companyObjects) {

                    // Locate images in logo column
                    ParseFile image = (ParseFile) company.get("logo");
                    CompanyDetails companyDetails = new CompanyDetails();
                    companyDetails.setCENTRAL_EMAIL_ID((String) company.get("CENTRAL_EMAIL_ID"));
                    companyDetails.setCOMPANY_NAME((String) company.get("COMPANY_NAME"));
                    companyDetails.setCHAT((String) company.get("CHAT"));
                    companyDetails.setCONTACT_OBJECT((String) company.get("CONTACT_OBJECT"));
                    companyDetails.setFB_PAGE((String) company.get("FB_PAGE"));
                    companyDetails.setQUERY_FORM((String) company.get("QUERY_FORM"));
                    companyDetails.setSECTOR_NAME((String) company.get("SECTOR_NAME"));
                    companyDetails.setTWITTER_HANDLE((String) company.get("TWITTER_HANDLE"));
                    companyDetails.setWEBSITE((String) company.get("WEBSITE"));
                    companyDetails.setIVRS((String) company.get("IVRS"));
                    companyDetails.setPHONE_OBJECT((String) company.get("PHONE_OBJECT"));
                    companyDetails.setObjectId(company.getObjectId());
                    // A company without a logo file gets an empty string rather than null as its
                    // logo URL.
                    if (image != null) {
                        companyDetails.setCLogo(image.getUrl());
                    } else {
                        companyDetails.setCLogo("");
                    }
                    // Each company is stored at once on the worker thread, unlike sectors, which
                    // wait for onPostExecute.
                    mDbHelper.insertCompanyDetail(companyDetails);
                }

            } catch (ParseException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after doInBackground; if the sector query failed, the list
            // is empty and nothing is inserted.
            for (int i = 0; i < sectorlist.size(); i++) {
                mDbHelper.insertSector(sectorlist.get(i).getSECTOR_NAME(), sectorlist.get(i).getObjectId());
            }
            mDbHelper.getAllSectors();
        }
    }
}
