/*
 * Puts the build's VERSION_NAME into the label_version text and makes the feedback line start a
 * mail through BaseActivity's sendEmail, with the key_feedback_subject subject and an empty body.
 */
package com.dorsania.ezreach.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.dorsania.ezreach.BaseActivity;
import com.dorsania.ezreach.BuildConfig;
import com.dorsania.ezreach.R;

public class MoreActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        setUpActionBar(this, (Toolbar) findViewById(R.id.toolbar),
                getResources().getString(R.string.title_activity_more));

        ((TextView) findViewById(R.id.activity_more_version_text_view)).setText(
                getResources().getString(R.string.label_version, BuildConfig.VERSION_NAME));

        // Only this line reacts to taps; the version text is set once and never changes.
        findViewById(R.id.activity_more_feedback_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No recipient: sendEmail writes to the feedback address
                sendEmail(null, getResources().getString(R.string.key_feedback_subject), "");
            }
        });
    }
}
