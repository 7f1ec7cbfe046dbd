/*
 * Loads images by url for views that may be reused. A cache hit sets the bitmap at once; a miss
 * clears the view and hands the download to a pool of three threads. A finished download is cached
 * and posted to the main thread, where it is shown only if the view still maps to the same url.
 */
package fr.evdatix.android.network.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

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
 * Images caching and displaying system: downloads an image off the main thread, keeps it in memory
 * and shows it in the view if the view still waits for that url (list rows are recycled).
 */
public class ImageLoader {

    /**
     * Every loaded bitmap stays here, keyed by url; the synchronized wrapper lets the pool threads
     * and the main thread share it.
     */
    private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    /**
     * The last url requested for each view; weak keys let a view that nothing else references drop
     * out of the map.
     */
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final ExecutorService executorService = Executors.newFixedThreadPool(3);
    /**
     * Bound to the main looper, so posted runnables touch views on the UI thread.
     */
    private final Handler handler;

    public ImageLoader(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        // Recorded before the cache check, so an earlier pending download for this view no longer
        // matches when it is delivered.
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }

        // A recycled row must not show its previous image while this one loads
        imageView.setImageDrawable(null);
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded = download(url);
                // A failed download leaves the view empty and caches nothing, so the next call for
                // this url tries again.
                if (loaded == null) {
                    return;
                }
                memoryCache.put(url, loaded);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a row asks for url A, is reused and asks for B; when A arrives
                        // the map says B, so A is cached but not shown.
                        if (url.equals(imageViews.get(imageView))) {
                            imageView.setImageBitmap(loaded);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns null on any exception, including a 30-second connect or read timeout; decodeStream
     * can also return null for data it cannot decode.
     */
    private static Bitmap download(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            InputStream is = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(is);
            } finally {
                is.close();
                conn.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
