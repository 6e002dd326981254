package com.dorsania.ezreach;

import android.app.Application;

import com.parse.Parse;
import com.parse.ParseUser;

/**
 * Connects Parse to the backend named in res/values/settings.xml. With the automatic user, a
 * first start has an anonymous current user, which the splash screen sends to the login screen.
 */
public class EzReachApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
        ParseUser.enableAutomaticUser();
    }
}
