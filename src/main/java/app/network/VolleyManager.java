/*
 * Keeps one process-wide Volley request queue and image loader, created on the first getInstance
 * call. The queue uses a disk cache and the platform HTTP stack, and the image loader shares it
 * with a small in-memory bitmap cache. addToRequestQueue gives every request a no-retry policy
 * before queuing it.
 */
package app.network;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;

public class VolleyManager {
    public static VolleyManager instance;
    public RequestQueue requestQueue;
    public static Context appContext;
    public ImageLoader imageLoader;

    public VolleyManager(Context context) {
        // Held for the process's life: the application context, never the caller's Activity.
        appContext = context.getApplicationContext();
        requestQueue = getRequestQueue();

        // Holds up to 20 bitmaps by URL, counted as entries since sizeOf is not overridden; the
        // least recently used goes first.
        imageLoader = new ImageLoader(requestQueue,
                new ImageLoader.ImageCache() {
                    public final LruCache<String, Bitmap>
                            cache = new LruCache<String, Bitmap>(20);

                    @Override
                    public Bitmap getBitmap(String url) {
                        return cache.get(url);
                    }

                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                        cache.put(url, bitmap);
                    }
                });
    }

    /**
     * Synchronized so two first callers cannot each build a queue; contexts passed on later calls
     * are ignored.
     */
    public static synchronized VolleyManager getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyManager(context);
        }
        return instance;
    }

    /**
     * Reads the static appContext, which the constructor sets first. The disk cache sits in a
     * "volley" folder under the app cache directory, and the queue is started before it is stored.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            Context applicationContext = appContext.getApplicationContext();
            BasicNetwork network
                    = new BasicNetwork(new HurlStack());
            File cacheDir = new File(applicationContext.getCacheDir(), "volley");
            RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network);
            queue.start();
            requestQueue = queue;
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Overrides any policy the caller set: no retries and a zero timeout, which
        // HttpURLConnection treats as no limit.
        req.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0f));
        getRequestQueue().add(req);
    }
}
