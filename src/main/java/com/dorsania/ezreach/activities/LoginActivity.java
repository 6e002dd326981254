/*
 * Lets a user log in or register with an e-mail address and password, or skip both. Connect first
 * checks the address format, then tries a Parse login; only the OBJECT_NOT_FOUND error turns into
 * a sign-up using the same address as username and e-mail. Both paths meet in onConnected, which
 * on success records the user in the UserManager singleton, stores the logged-in flag in
 * mPreferences and opens HomeActivity. Skip stores its own preference flag and opens the same
 * screen.
 */
package com.dorsania.ezreach.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dorsania.ezreach.BaseActivity;
import com.dorsania.ezreach.R;
import com.dorsania.ezreach.model.LoggedInFrom;
import com.dorsania.ezreach.model.UserManager;
import com.dorsania.ezreach.share.Helpers;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

/**
 * Connect logs in with an e-mail address through Parse, signing the address up when Parse knows
 * no such user. Skip goes to the home screen without an account.
 */
public class LoginActivity extends BaseActivity {

    private EditText mEmailEditText;
    private EditText mPasswordEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mEmailEditText = (EditText) findViewById(R.id.activity_login_email_edit_text);
        mPasswordEditText = (EditText) findViewById(R.id.activity_login_password_edit_text);

        findViewById(R.id.activity_login_connect_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is trimmed but the password is passed exactly as typed, so leading
                // or trailing spaces are part of it.
                connect(mEmailEditText.getText().toString().trim(), mPasswordEditText.getText().toString());
            }
        });

        findViewById(R.id.activity_login_skip_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply writes the flag asynchronously, so the home screen opens without waiting
                // for the disk.
                mPreferences.edit().putBoolean(
                        getResources().getString(R.string.key_shared_preferences_skip_connect), true).apply();
                launchHomeActivity();
            }
        });
    }

    private void connect(final String email, final String password) {
        // An address that fails the format check stops here with a toast and no network call.
        if (!Helpers.isValidEmail(email)) {
            Toast.makeText(this, R.string.error_invalid_email, Toast.LENGTH_SHORT).show();
            return;
        }
        ParseUser.logInInBackground(email, password, new LogInCallback() {
            @Override
            public void done(ParseUser user, ParseException e) {
                // Only OBJECT_NOT_FOUND leads to a sign-up; any other error, and a successful
                // login, go straight to onConnected.
                if (e != null && e.getCode() == ParseException.OBJECT_NOT_FOUND) {
                    signUp(email, password);
                } else {
                    onConnected(user, e);
                }
            }
        });
    }

    private void signUp(String email, String password) {
        final ParseUser user = new ParseUser();
        // The address serves as both username and e-mail, so a later login with that address
        // matches this account.
        user.setUsername(email);
        user.setEmail(email);
        user.setPassword(password);
        user.signUpInBackground(new SignUpCallback() {
            @Override
            public void done(ParseException e) {
                onConnected(user, e);
            }
        });
    }

    private void onConnected(ParseUser user, ParseException e) {
        // Any failure shows Parse's own message and keeps this screen open with the fields as
        // typed.
        if (e != null) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        UserManager userManager = UserManager.getInstance();
        userManager.setEzReachUser(user);
        userManager.setIsUserLoggedIn(true);
        // Stores the ordinal of LoggedInFrom.Email rather than the constant, so the stored number
        // depends on the enum's declaration order.
        userManager.setLoggedInFrom(LoggedInFrom.Email.ordinal());
        mPreferences.edit().putBoolean(
                getResources().getString(R.string.key_shared_preferences_is_logged_in_already), true).apply();
        launchHomeActivity();
    }

    private void launchHomeActivity() {
        // Finishing removes this screen from the back stack, so Back from the home screen does not
        // return to login.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
