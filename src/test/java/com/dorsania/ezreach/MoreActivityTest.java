/*
 * Checks the More screen in one pass: its action bar title and version label, and the feedback
 * row's mail intent. The mail intent's decoded data must begin with the recipient and subject. The
 * action bar's home button finishes the activity.
 */
package com.dorsania.ezreach;

import android.net.Uri;
import android.widget.TextView;

import com.dorsania.ezreach.activities.MoreActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MoreActivityTest extends AppTest {

    @Test
    public void showsTheVersionMailsFeedbackAndUpCloses() {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        assertEquals("More", more.getSupportActionBar().getTitle());
        assertEquals("Version 1.0.1",
                ((TextView) more.findViewById(R.id.activity_more_version_text_view)).getText().toString());

        more.findViewById(R.id.activity_more_feedback_text_view).performClick();
        // The data is URI-decoded before comparing, so the encoding of recipient and subject does
        // not affect the check.
        assertTrue(Uri.decode(nextStartedActivity().getData().toString()).startsWith("mailto:?to=feedback@example.com&subject=Feedback"));

        more.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(more.isFinishing());
    }
}
