/*
 * Runs the first app start against the backend and checks where it leads and what it leaves in the
 * database. The login screen comes next, and DataHelper then holds the synced sectors and
 * companies. The logo field holds a file URL served by the Parse server, or an empty string for a
 * company that has no logo.
 */
package com.dorsania.ezreach;

import android.content.Intent;

import com.dorsania.ezreach.activities.LoginActivity;
import com.dorsania.ezreach.db.DataHelper;
import com.dorsania.ezreach.model.CompanyDetails;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SplashScreenTest extends AppTest {

    @Test
    public void firstStartSyncsTheBackendAndAsksToSignIn() throws Exception {
        Intent next = startApp();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // the sync's progress dialog goes with the splash screen
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        DataHelper db = new DataHelper(RuntimeEnvironment.getApplication());
        assertEquals("All", db.getAllSectors().get(1).getSECTOR_NAME());
        List<CompanyDetails> companies = db.getAllCompanies();
        assertEquals("AIRWAVE Telecom", companies.get(0).getCOMPANY_NAME());
        assertTrue(companies.get(0).getCLogo().startsWith("http://127.0.0.1:1337/parse/files/"));
        assertEquals("", db.getOneCompany("Jetstream Airways").getCLogo());
        // Looking up a sector by name returns only its companies, two for Banking.
        assertEquals(2, db.getOneSectorCompanies("Banking").size());
    }
}
