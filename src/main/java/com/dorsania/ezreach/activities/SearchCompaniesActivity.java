/*
 * Lets the user browse all companies in a grid, narrow them by typed text or by a sector picked
 * from a dialog, and e-mail a suggestion when a text search finds nothing. mDataSet is the list
 * handed to ListViewAdapter, and every filter clears and refills that same object from the
 * inherited mDbHelper before notifying the adapter. On create the views are wired, a one-time
 * tutorial is scheduled, and storage permission is requested unless the user has declined the
 * explanation dialog. When the permission is granted the activity restarts itself, so it is
 * rebuilt with the permission in place.
 */
package com.dorsania.ezreach.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.dorsania.ezreach.BaseActivity;
import com.dorsania.ezreach.R;
import com.dorsania.ezreach.adapter.CategoriesAdapter;
import com.dorsania.ezreach.adapter.ListViewAdapter;
import com.dorsania.ezreach.db.DataHelper;
import com.dorsania.ezreach.model.CompanyDetails;
import com.dorsania.ezreach.model.Sectors;

import java.util.ArrayList;
import java.util.List;

public class SearchCompaniesActivity extends BaseActivity {

  /**
   * Request code matched in onRequestPermissionsResult to recognise the answer to this activity's
   * storage request.
   */
  private final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 163;
  private static final String LOG_TAG = SearchCompaniesActivity.class.getName();
  private ImageButton mFilterImageButton;
  private EditText mSearchEditText;
  /**
   * Holds the sector dialog last built by showDialog; its item and close listeners dismiss through
   * this field.
   */
  private Dialog mDialog;
  /**
   * The list given to mAdapter in initViews; filters clear and refill this object in place rather
   * than assigning a new list.
   */
  private ArrayList<CompanyDetails> mDataSet;
  private ListViewAdapter mAdapter;
  private Button mSuggestButton;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search);

    initViews();
    showTutorial();
    // Skips the permission check once the user has chosen No in the explanation dialog, so the
    // prompt is not repeated on later launches.
    if (!mPreferences.getBoolean(getResources().getString(
        R.string.key_shared_preferences_user_denied_storage_permission), false)) {
      checkStoragePermission();
    }
  }

  /**
   * Both read and write must be granted before mDbHelper is replaced with a new DataHelper.
   * initViews has already run by this point, so the grid's first data came from the inherited
   * helper.
   */
  private void checkStoragePermission() {
    if (ContextCompat.checkSelfPermission(this,
        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
        this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
      mDbHelper = new DataHelper(this);
    } else {

      // When no rationale is due for either permission the request goes out directly; both this
      // path and the dialog's Yes button request only WRITE_EXTERNAL_STORAGE.
      if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
          Manifest.permission.WRITE_EXTERNAL_STORAGE)
          && !ActivityCompat.shouldShowRequestPermissionRationale(this,
          Manifest.permission.READ_EXTERNAL_STORAGE)) {
        // No explanation needed, we can request the permission.
        ActivityCompat.requestPermissions(this,
            new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
            MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
      } else {
        // show a dialog explaining why the permission is needed
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.storage_permission_explanation));
        builder.setPositiveButton(
            getResources().getString(R.string.alert_dialog_positive_button_yes),
            new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialogInterface, int i) {
                ActivityCompat.requestPermissions(SearchCompaniesActivity.this,
                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
              }
            });
        builder.setNegativeButton(
            getResources().getString(R.string.alert_dialog_negative_button_no),
            new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                // Storing the refusal makes onCreate skip checkStoragePermission from then on.
                mPreferences.edit()
                    .putBoolean(getResources().getString(
                        R.string.key_shared_preferences_user_denied_storage_permission), true)
                    .apply();
              }
            });
        final AlertDialog dialog = builder.create();
        dialog.show();
      }
    }
  }

  private void initViews() {
    GridView companiesGridView = (GridView) findViewById(R.id.activity_search_companies_grid_view);
    mSearchEditText = (EditText) findViewById(R.id.activity_search_search_edit_text);
    mFilterImageButton = (ImageButton) findViewById(R.id.activity_search_filter_image_button);
    mSuggestButton = (Button) findViewById(R.id.activity_search_suggest_button);

    setSearchHintText(getResources().getString(R.string.hint_search_all));
    initViewListeners();

    // The cast requires getAllCompanies to return an ArrayList; any other List type throws
    // ClassCastException here.
    mDataSet = (ArrayList<CompanyDetails>) mDbHelper.getAllCompanies();
    mAdapter = new ListViewAdapter(this, 0, mDataSet);
    companiesGridView.setAdapter(mAdapter);

    // The suggest button stays hidden until a text filter matches nothing.
    mSuggestButton.setVisibility(View.GONE);
  }

  private void initViewListeners() {

    mFilterImageButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        showDialog(mDbHelper.getAllSectors()).show();
      }
    });

    // Only afterTextChanged does any work: the text is lowercased before filtering, and an empty
    // field hides the suggest button and restores the full list.
    mSearchEditText.addTextChangedListener(new TextWatcher() {
      public void afterTextChanged(Editable arg0) {
        String text = mSearchEditText.getText().toString().toLowerCase();
        if (text.isEmpty()) {
          mSuggestButton.setVisibility(View.GONE);
        }

        filterCompanies(text);
      }

      @Override
      public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
      }

      @Override
      public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
      }
    });
  }

  /**
   * Always searches the full company list, not the sector chosen in the dialog. A name matches if
   * it starts with the uppercased text or contains the lowercased text: typing "Ab" keeps "ABC" by
   * prefix and "Fab" by substring, but drops "FAB". A null company name would throw here.
   */
  private void filterCompanies(final String text) {
    mDataSet.clear();
    if (text.isEmpty()) {
      mDataSet.addAll(mDbHelper.getAllCompanies());
    } else {
      for (CompanyDetails company : mDbHelper.getAllCompanies()) {
        if (company.getCOMPANY_NAME().startsWith(text.toUpperCase())) {
          mDataSet.add(company);
        } else if (company.getCOMPANY_NAME().contains(text)) {
          mDataSet.add(company);
        }
      }
    }

    mAdapter.notifyDataSetChanged();

    // When nothing matches, show a button that lets the user suggest the
    // missing company by e-mail
    if (mDataSet.isEmpty()) {
      mSuggestButton.setVisibility(View.VISIBLE);

      // The listener is attached again on each empty result so it captures the latest text, which
      // ends the e-mail message; a click hides the button before sendEmail is called.
      mSuggestButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          mSuggestButton.setVisibility(View.GONE);

          String emailSubject =
              getResources().getString(R.string.key_report_company_subject);
          String emailMessage =
              getResources().getString(R.string.key_unable_to_find_company) + " " + text;

          sendEmail("", emailSubject, emailMessage);
        }
      });
    } else {
      mSuggestButton.setVisibility(View.GONE);
    }
  }

  /**
   * Builds, but does not show, a new sector dialog each time the filter button is pressed; the
   * caller shows the returned dialog.
   */
  protected Dialog showDialog(final List<Sectors> sectorlist) {
    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    View layout = inflater.inflate(R.layout.category_dialog,
        (ViewGroup) findViewById(R.id.layout_root));

    ListView listview = (ListView) layout.findViewById(R.id.list);
    listview.setAdapter(new CategoriesAdapter(this, sectorlist));

    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        String sector_name = sectorlist.get(position).getSECTOR_NAME();

        // Setting the hint of the edit text to tell the user what the search scope is
        setSearchHintText(sector_name);

        // Every time the sector changes, we have to clear the array list and put the
        // companies found in the searched sector in it.
        mDataSet.clear();

        // The all choice is recognised by comparing the trimmed sector name, ignoring case, with
        // the hint_search_all string; any other name loads only that sector's companies.
        if (sector_name.trim()
            .equalsIgnoreCase(getResources().getString(R.string.hint_search_all))) {
          mDataSet.addAll(mDbHelper.getAllCompanies());
        } else {
          mDataSet.addAll(mDbHelper.getOneSectorCompanies(sectorlist.get(position).getSECTOR_NAME()));
        }

        mAdapter.notifyDataSetChanged();

        Toast.makeText(v.getContext(), "Category is " + sector_name, Toast.LENGTH_LONG).show();
        // mDialog is assigned before showDialog returns, so it already refers to this dialog by
        // the time an item can be clicked.
        mDialog.dismiss();
      }
    });

    ImageView close = (ImageView) layout.findViewById(R.id.close);
    close.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        mDialog.dismiss();
      }
    });

    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
    builder.setView(layout);

    mDialog = builder.create();
    return mDialog;
  }

  /**
   * With the all label the hint is the search prefix, the label and the companies suffix, joined
   * by single spaces; for any other sector it is just the prefix, a space and the sector name.
   */
  private void setSearchHintText(String sector_name) {
    String hintString;

    // here we add on to the hint depending on the sector the search is being
    // performed in
    if (sector_name.equalsIgnoreCase(getResources().getString(R.string.hint_search_all))) {
      hintString = getResources().getString(R.string.hint_search)
          + " "
          + sector_name
          + " "
          + getResources().getString(R.string.hint_search_companies);
    } else {
      hintString = getResources().getString(R.string.hint_search) + " " + sector_name;
    }

    mSearchEditText.setHint(hintString);
  }

  /**
   * As on the home screen, the flag stays false until the tutorial has been built once. Here it is
   * written inside the delayed runnable after the first showcase is built, so if building throws,
   * the flag stays false and the tutorial is tried again on the next launch.
   */
  private void showTutorial() {

    // Checking to see if this is the first time the search screen is shown to the user
    boolean isFirstTime = mPreferences.getBoolean(
        getResources().getString(R.string.key_shared_preferences_is_first_time_search_screen),
        false);

    if (!isFirstTime) {
      new Handler().postDelayed(new Runnable() {
        @Override public void run() {
          try {
            final ShowcaseView firstShowCaseView =
                new ShowcaseView.Builder(SearchCompaniesActivity.this).setTarget(
                    new ViewTarget(mSearchEditText)).setContentText(
                    getResources().getString(R.string.label_tutorial_search_companies))
                    .setStyle(R.style.ShowcaseView_Dark).build();
            // Pressing the first showcase's button hides it and builds a second showcase aimed at
            // the filter button; the second one is not kept in a field.
            firstShowCaseView.overrideButtonClick(new View.OnClickListener() {
              @Override public void onClick(View v) {
                firstShowCaseView.hide();
                new ShowcaseView.Builder(SearchCompaniesActivity.this).setTarget(
                    new ViewTarget(mFilterImageButton)).setContentText(
                    getResources().getString(R.string.label_tutorial_filter_companies))
                    .setStyle(R.style.ShowcaseView_Dark)
                    .build();
              }
            });

            mPreferences.edit()
                .putBoolean(getResources().getString(
                    R.string.key_shared_preferences_is_first_time_search_screen), true)
                .apply();
          } catch (Exception e) {
            Log.e(LOG_TAG, "Exception" + e.getMessage());
          }
        }
      }, 1000);
    }
  }

  /**
   * A granted result starts a new instance of this activity and finishes the current one, so
   * onCreate runs again with the permission in place. Only the first result is checked, which
   * matches the single permission requested; a denial or a cancelled request with an empty array
   * does nothing.
   */
  @Override public void onRequestPermissionsResult(int requestCode, String permissions[],
      int[] grantResults) {
    switch (requestCode) {
      case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          Intent intent = new Intent(SearchCompaniesActivity.this, SearchCompaniesActivity.class);
          startActivity(intent);
          finish();
        }
      }
    }
  }
}
