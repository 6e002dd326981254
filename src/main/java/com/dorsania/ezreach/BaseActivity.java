package com.dorsania.ezreach;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;

import com.dorsania.ezreach.db.DataHelper;

/**
 * Activities extending this must call super.onCreate before using mPreferences or mDbHelper,
 * because both are only assigned there.
 */
public class BaseActivity extends AppCompatActivity {
    public boolean mIsFirstTimeHomeScreen;
    public DataHelper mDbHelper;
    public SharedPreferences mPreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mDbHelper = new DataHelper(this);
    }

    /**
     * method for actionBar set up
     * @param context activity that owns the action bar
     * @param toolbar tool bar to use as action bar, may be null
     * @param title page name
     */
    public void setUpActionBar(Context context, Toolbar toolbar,String title) {
        if (toolbar != null) {
            ((AppCompatActivity) context).setSupportActionBar(toolbar);
        }
        // Read back after setSupportActionBar so that a given toolbar is the bar configured here.
        // With a null toolbar the theme's own bar is used, and nothing happens if the theme has
        // none.
        ActionBar actionBar =  ((AppCompatActivity) context).getSupportActionBar();
        if (actionBar!=null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(title);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
        }
    }
    /**
     * The Up arrow that setUpActionBar enables closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void sendEmail(String emailId, String subject, String message) {

        // Fall back to the feedback address when no recipient is given
        if(emailId == null || emailId.isEmpty()){
            emailId = getResources().getString(R.string.key_feedback_email_id);
        }

        Intent emailIntent = new Intent(Intent.ACTION_VIEW);
        // Html.fromHtml yields styled text that is turned back into a plain string here, so tags
        // such as <b> in message do not reach the mail body. Subject and body are encoded, so an
        // ampersand, hash, question mark or percent sign in them reaches the mail as it is.
        Uri data = Uri.parse("mailto:?to=" + emailId + "&subject=" + Uri.encode(subject) + "&body=" +
                Uri.encode(Html.fromHtml(message).toString()));
        emailIntent.setData(data);
        startActivity(emailIntent);
    }

}
