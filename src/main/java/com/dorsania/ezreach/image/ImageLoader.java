/*
 * Puts a bitmap for a URL into an ImageView, taking it from memory when cached and otherwise
 * downloading it on a pool of three threads shared by every loader. displayImage first records the
 * URL against the view, then either shows the cached bitmap or shows the placeholder and queues a
 * download. A finished download is cached and posted to the main thread, where it is shown only if
 * the view is still mapped to that same URL. Failed downloads are logged and leave the placeholder
 * in place.
 */
package com.dorsania.ezreach.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.dorsania.ezreach.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads logos off the UI thread and keeps them in memory. Each ImageView remembers the last URL
 * asked for it, so a recycled row never ends up showing an earlier company's logo.
 */
public class ImageLoader {

    private static final String LOG_TAG = ImageLoader.class.getName();
    /**
     * Synchronized because pool threads write it while the main thread reads it; nothing removes
     * entries, so it grows with each distinct URL loaded.
     */
    private final Map<String, Bitmap> mMemoryCache =
            Collections.synchronizedMap(new HashMap<String, Bitmap>());
    private static final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    /**
     * Weak keys let views that are no longer referenced drop out; each value is the URL last
     * requested for that view.
     */
    private final Map<ImageView, String> mImageViews =
            Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
    }

    public void displayImage(final String url, final ImageView imageView) {
        // String.valueOf turns a null URL into the text "null", which no download ever stores,
        // since null and empty URLs return before downloading.
        mImageViews.put(imageView, String.valueOf(url));
        Bitmap bitmap = mMemoryCache.get(String.valueOf(url));
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // A company with no logo is stored with an empty URL
        imageView.setImageResource(R.drawable.logo_placeholder);
        if (url == null || url.isEmpty()) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread; a null result leaves the placeholder and caches nothing.
                final Bitmap loaded = download(url);
                if (loaded == null) {
                    return;
                }
                mMemoryCache.put(url, loaded);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread: if the view was rebound to another URL
                        // meanwhile, the bitmap stays cached but is not shown here.
                        if (url.equals(mImageViews.get(imageView))) {
                            imageView.setImageBitmap(loaded);
                        }
                    }
                });
            }
        });
    }

    private Bitmap download(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Both connecting and each read give up after 30 seconds.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            InputStream input = connection.getInputStream();
            try {
                // decodeStream yields null for data that is not an image, which the caller treats
                // like a failed download.
                return BitmapFactory.decodeStream(input);
            } finally {
                input.close();
                connection.disconnect();
            }
        } catch (Exception e) {
            // Any exception, including a malformed URL or an error status raised by
            // getInputStream, ends as a logged null.
            Log.e(LOG_TAG, "Cannot load " + url + ": " + e.getMessage());
            return null;
        }
    }
}
