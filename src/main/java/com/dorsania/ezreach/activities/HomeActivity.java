/*
 * Shows the user's selected companies in a grid and acts as the hub for searching, sharing,
 * logging in or out, and opening the more screen. The selected list comes from the inherited
 * mDbHelper and is rebuilt into a fresh InitialListAdapter on every resume, so changes made on
 * other screens appear on return. Login state lives in a flag in the inherited mPreferences, which
 * decides which menu item appears and is cleared on logout. A one-time tutorial, guarded by a
 * second preference flag, highlights the first grid cell and then the add button.
 */
package com.dorsania.ezreach.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.dorsania.ezreach.BaseActivity;
import com.dorsania.ezreach.R;
import com.dorsania.ezreach.adapter.InitialListAdapter;
import com.dorsania.ezreach.model.UserManager;
import com.parse.ParseUser;

public class HomeActivity extends BaseActivity {

  private static final String LOG_TAG = HomeActivity.class.getName();
  /**
   * Rebuilt in initViews and again in every onResume; removeItemFromList always edits whichever
   * instance is current.
   */
  private InitialListAdapter mSelectedCompaniesAdapter;
  private FloatingActionButton mAddCompanyFab;
  private GridView mSelectedCompaniesGridView;
  private Toolbar mToolbar;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // When nothing is selected yet, the search screen is opened on top, but this activity still
    // finishes creating itself and is not finished, so it stays beneath in the back stack.
    if (mDbHelper.getAllCompaniesSelected().isEmpty()) {
      Intent intent = new Intent(HomeActivity.this, SearchCompaniesActivity.class);
      startActivity(intent);
    }

    setContentView(R.layout.activity_home);

    initViews();
  }

  private void initViews() {
    mAddCompanyFab = (FloatingActionButton) findViewById(R.id.activity_home_fab);
    mSelectedCompaniesGridView = (GridView) findViewById(R.id.activity_search_companies_grid_view);
    mToolbar = (Toolbar) findViewById(R.id.toolbar);

    // setUpActionBar comes from BaseActivity; home then hides the up arrow, and the null check
    // covers the case where no support action bar was installed.
    setUpActionBar(this, mToolbar, getResources().getString(R.string.title_activity_home));

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    mSelectedCompaniesAdapter = new InitialListAdapter(this, mDbHelper.getAllCompaniesSelected());

    mSelectedCompaniesGridView.setAdapter(mSelectedCompaniesAdapter);

    initViewListeners();
  }

  private void initViewListeners() {

    mAddCompanyFab.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent(HomeActivity.this, SearchCompaniesActivity.class);
        startActivity(intent);
      }
    });
  }

  /**
   * Querying again on each resume picks up companies selected or deleted while another screen was
   * in front; showTutorial is checked here too, but its preference flag keeps it from being
   * scheduled twice.
   */
  @Override protected void onResume() {
    super.onResume();

    mSelectedCompaniesAdapter = new InitialListAdapter(this, mDbHelper.getAllCompaniesSelected());
    mSelectedCompaniesGridView.setAdapter(mSelectedCompaniesAdapter);

    showTutorial();
  }

  /**
   * Runs each time the menu is shown. A missing login flag defaults to false, so Connect is
   * visible and Logout hidden; once the flag is true the two swap.
   */
  @Override public boolean onPrepareOptionsMenu(Menu menu) {
    MenuItem logoutMenuItem = menu.findItem(R.id.action_logout);
    MenuItem connectMenuItem = menu.findItem(R.id.action_connect);

    boolean isLoggedIn = mPreferences.getBoolean(
        getResources().getString(R.string.key_shared_preferences_is_logged_in_already), false);

    logoutMenuItem.setVisible(isLoggedIn);
    connectMenuItem.setVisible(!isLoggedIn);

    return true;
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_home, menu);
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Unmatched ids fall to the default branch, which lets the superclass decide; the logout case
   * sits after default but is still reached through its own label.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = true;

    switch (item.getItemId()) {
      case R.id.action_share:
        share();
        break;
      case R.id.action_more:
        startActivity(new Intent(this, MoreActivity.class));
        break;
      case R.id.action_connect:
        launchLoginActivity();
        break;
      default:
        handled = super.onOptionsItemSelected(item);
        break;
      // The Parse session is ended and the local flag and cached user cleared before the login
      // screen opens, so that screen starts from a logged-out state.
      case R.id.action_logout:
        ParseUser.logOut();
        mPreferences.edit().putBoolean(
            getResources().getString(R.string.key_shared_preferences_is_logged_in_already), false).apply();
        UserManager.getInstance().setEzReachUser(null);
        launchLoginActivity();
        break;
    }

    return handled;
  }

  /**
   * Finishing home keeps back from returning to it once the login screen is open.
   */
  private void launchLoginActivity() {
    Intent loginIntent = new Intent(this, LoginActivity.class);
    startActivity(loginIntent);
    finish();
  }

  /**
   * Builds a plain-text send intent whose body is a greeting, the sharing message and the store
   * link prefix followed by this app's package name, then lets the user pick the target app from a
   * chooser.
   */
  public void share() {
    String packageName = "";
    try {
      PackageManager pm = getPackageManager();
      PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
      packageName = packageInfo.packageName;
    } catch (PackageManager.NameNotFoundException ex) {
      Log.e(LOG_TAG, "PackageInfo is not found" + ex.getMessage());
    }

    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
    sharingIntent.setType("text/plain");
    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "EzReach App");
    sharingIntent.putExtra(Intent.EXTRA_TEXT,
        "Hi,\n\n" + getResources().getString(R.string.label_application_sharing_message)
            + getResources().getString(R.string.key_play_store_link_from_web) + packageName);

    startActivity(Intent.createChooser(sharingIntent, "Share via"));
  }

  /**
   * Asks for confirmation before deleting. On YES the company is removed from the database by
   * object_Id and the adapter item at position is removed, so position must still match the grid
   * when the dialog is answered.
   */
  public void removeItemFromList(final int position, final String object_Id) {

    AlertDialog.Builder alert = new AlertDialog.Builder(this);

    alert.setTitle("Delete");
    alert.setMessage("Do you want delete this item?");

    alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        mDbHelper.deleteCompany(object_Id);
        mSelectedCompaniesAdapter.remove(mSelectedCompaniesAdapter.getItem(position));
        mSelectedCompaniesAdapter.notifyDataSetChanged();
        mSelectedCompaniesAdapter.notifyDataSetInvalidated();
      }
    });

    alert.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    alert.show();
  }

  /**
   * Despite its name, isFirstTime becomes true only after the tutorial has been scheduled; it
   * defaults to false, so the tutorial runs whenever the flag is missing.
   */
  private void showTutorial() {

    // Checking to see if this is the first time the home screen is shown to the user
    boolean isFirstTime = mPreferences.getBoolean(
        getResources().getString(R.string.key_shared_preferences_is_first_time_home_screen),
        false);

    // Skipped when nothing is selected, because the first showcase targets the first grid cell.
    if (!mDbHelper.getAllCompaniesSelected().isEmpty()) {
      if (!isFirstTime) {
        // The try covers only posting the runnable and writing the flag; run() executes a second
        // later, outside it.
        try {
          // The one-second delay gives the grid time to lay out, since getChildAt returns null
          // before the grid has children.
          new Handler().postDelayed(new Runnable() {
            @Override public void run() {

              View firstItem = mSelectedCompaniesGridView.getChildAt(0);

              final ShowcaseView firstShowCaseView =
                  new ShowcaseView.Builder(HomeActivity.this).setTarget(
                      new ViewTarget(firstItem)).setContentText(
                      getResources().getString(R.string.label_tutorial_long_press_delete))
                      .setStyle(R.style.ShowcaseView_Dark).build();
              // Replaces the first showcase's button action: it hides this step and opens a second
              // showcase on the add-company button, using a custom button pinned bottom-left.
              firstShowCaseView.overrideButtonClick(new View.OnClickListener() {
                @Override public void onClick(View v) {

                  Button button = new Button(HomeActivity.this);
                  button.setText(
                      getResources().getString(R.string.dialog_positive_button));
                  button.setBackgroundColor(ContextCompat.getColor(HomeActivity.this,
                      R.color.tutorial_button_background_color));
                  button.setTextColor(ContextCompat.getColor(HomeActivity.this, android.R.color.white));

                  RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                      RelativeLayout.LayoutParams.WRAP_CONTENT,
                      RelativeLayout.LayoutParams.WRAP_CONTENT);
                  buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                  buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                  int buttonMargin =
                      getResources().getDimensionPixelOffset(R.dimen.tutorial_button_margin);
                  buttonParams.setMargins(buttonMargin,
                      buttonMargin,
                      buttonMargin,
                      buttonMargin);

                  button.setLayoutParams(buttonParams);

                  firstShowCaseView.hide();
                  final ShowcaseView secondShowCaseView =
                      new ShowcaseView.Builder(HomeActivity.this).setTarget(
                              new ViewTarget(mAddCompanyFab))
                          .setContentText(
                              getResources().getString(R.string.label_tutorial_add_a_company))
                          .setStyle(R.style.ShowcaseView_Dark)
                          .replaceEndButton(button)
                          .build();

                  // The same layout params become the showcase's button position, so the
                  // replacement button lands bottom-left with equal margins on all four sides.
                  secondShowCaseView.setButtonPosition(buttonParams);
                  secondShowCaseView.show();
                }
              });
            }
          }, 1000);


          // The flag is written right after posting, not when the user finishes the steps, so
          // leaving the screen during the delay still counts as shown.
          mPreferences.edit()
              .putBoolean(
                  getResources().getString(R.string.key_shared_preferences_is_first_time_home_screen),
                  true)
              .apply();
        } catch (Exception e) {
          Log.e(LOG_TAG, "Exception" + e.getMessage());
        }
      }
    }
  }
}
