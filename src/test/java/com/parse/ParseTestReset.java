package com.parse;

/** Gives each Robolectric test a fresh Parse: the next Application initialises it again. */
public class ParseTestReset {

    public static void reset() {
        try {
            Parse.destroy();
        } catch (NullPointerException e) {
            // ParseCommandCache.onDestroy under Robolectric; the reset below still runs
        }
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
    }
}
