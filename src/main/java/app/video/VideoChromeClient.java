/*
 * WebChromeClient that handles HTML5 fullscreen video. It attaches the page's custom view to a
 * host layout, locks the screen orientation and later restores it, and tears down the native
 * VideoView when playback ends. It also acts as a JavaScript bridge, turning prefixed prompt()
 * calls into reflective method calls on a target object. onShowCustomView and onHideCustomView
 * share inCustomView, fullscreenContainer and customViewCallback and must alternate, because hide
 * tears down the view only after a show has set inCustomView. MediaPlayer callbacks from the
 * VideoView end fullscreen on completion and hide the loading view once the player is prepared.
 */
package app.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import app.panel.VideoStateCallback;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A video chrome client.
 * <p/>
 * (Makes it possible to play a video in an html page by adding a
 * video tag and specify a video src. Is also initialized with a javascript interface
 * in order to communicate with the html page.)
 * <p/>
 */
public class VideoChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    // Members
    public VideoListener videoListener; // Listener

    /**
     * Holds the page's fullscreen view while in custom view and is null otherwise;
     * onHideCustomView removes it from parentLayout.
     */
    public FrameLayout fullscreenContainer;
    public WebChromeClient.CustomViewCallback customViewCallback;

    public View loadingView;
    public VideoView videoView; // The native video view

    public ViewGroup parentLayout; // The parent that hosts the fullscreen view
    /**
     * Recorded only when an activity is passed to the constructor; while it stays -2, both show
     * and hide skip their orientation changes.
     */
    public int originalOrientation = -2; // -2 while no orientation has been recorded

    /**
     * True between onShowCustomView accepting a FrameLayout and the next onHideCustomView; it
     * stops hide from removing a view twice.
     */
    public boolean inCustomView;

    /**
     * Weak, so the client does not keep the activity alive; each use re-reads it and skips the
     * step on null.
     */
    public WeakReference<Activity> activityRef;
    public PollfishWebView webView;

    /**
     * Object whose public methods the prompt bridge invokes by name; it must be non-null while
     * bridgeEnabled is true.
     */
    public Object jsTarget;

    /**
     * Off by default; onJsPrompt declines every prompt until this is set.
     */
    public boolean bridgeEnabled = false;

    /**
     * Messages must start with this text for the bridge to act, and it is stripped before JSON
     * parsing; it must be set whenever bridgeEnabled is true.
     */
    public String promptPrefix;

    /**
     * Applied to the fullscreen view only when it has been changed from white.
     */
    public int backgroundColor = Color.WHITE;

    /**
     * Leaves parentLayout null, so parentLayout must be set before any fullscreen request reaches
     * onShowCustomView.
     */
    public VideoChromeClient() {
    }

    /**
     * Instantiates a new Video chrome client.
     *
     * @param activity        the activity
     * @param parentLayout    the parent layout
     * @param loadingView     the loading view
     * @param pollfishWebView the web view
     */
    public VideoChromeClient(Activity activity, ViewGroup parentLayout, View loadingView, PollfishWebView pollfishWebView) {
        this.parentLayout = parentLayout;
        this.loadingView = loadingView;
        this.webView = pollfishWebView;
        this.inCustomView = false;
        this.activityRef = new WeakReference<>(activity);
        // Orientation is read only here; a null activity leaves it at -2, which disables both
        // locking and restoring.
        if (activity != null) {
            this.originalOrientation = activity.getRequestedOrientation();
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only FrameLayout custom views are handled; any other view is ignored and its callback is
        // never stored.
        if (view instanceof FrameLayout) {
            final FrameLayout frameLayout = (FrameLayout) view;
            // The focused child is read before the container is re-parented; if it is a VideoView,
            // the MediaPlayer listeners are wired to it below.
            final View focusedChild = frameLayout.getFocusedChild();

            this.inCustomView = true;
            this.fullscreenContainer = frameLayout;
            this.customViewCallback = callback;
            // White is the default, so the background is left untouched unless another color was
            // set; failures are ignored.
            if (backgroundColor != Color.WHITE){
                try {frameLayout.setBackgroundColor(backgroundColor);}
                catch (Exception ex) {}
            }
            // Added full-size and brought to the front so it covers the other children of
            // parentLayout; focus is requested so key events reach it.
            parentLayout.addView(fullscreenContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            fullscreenContainer.setFocusable(true);
            fullscreenContainer.setFocusableInTouchMode(true);
            fullscreenContainer.bringToFront();
            fullscreenContainer.requestFocus();

            // Locks the current orientation for the fullscreen session; onHideCustomView restores
            // originalOrientation.
            if (originalOrientation != -2) {
                Activity activity = null;
                if (activityRef != null)
                    activity = activityRef.get();

                if (activity != null)
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            }

            // With a VideoView, this client receives its prepared, completion and error events,
            // and completion ends fullscreen through onCompletion; otherwise the focused child, if
            // any, is raised and focused instead.
            if (focusedChild instanceof VideoView) {
                videoView = (VideoView) focusedChild;

                videoView.setOnPreparedListener(this);
                videoView.setOnCompletionListener(this);
                videoView.setOnErrorListener(this);
            } else {
                if (focusedChild != null) {
                    focusedChild.bringToFront();
                    focusedChild.requestFocus();
                }
            }

            // videoListener must also implement VideoStateCallback, or this cast throws
            // ClassCastException.
            if (videoListener != null) {
                ((VideoStateCallback) videoListener).onFullscreenChanged(true);
            }
        }

    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The requested orientation is ignored, and handling goes through the two-argument form.
        onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        // Orientation is restored even when no custom view is showing.
        if (originalOrientation != -2) {
            Activity activity = null;
            if (activityRef != null)
                activity = activityRef.get();

            if (activity != null) {
                activity.setRequestedOrientation(originalOrientation);
            }
        }
        if (inCustomView) {
            // Playback is paused, stopped and suspended, so the player releases its resources
            // before the view is dropped.
            if (videoView != null) {
                videoView.pause();
                videoView.stopPlayback();
                videoView.suspend();
            }

            parentLayout.removeView(fullscreenContainer);
            parentLayout.requestFocus();

            // onCustomViewHidden is skipped for callbacks whose class name contains .chromium.;
            // every other callback is told that the custom view is gone.
            if (customViewCallback != null && !customViewCallback.getClass().getName().contains(".chromium.")) {
                customViewCallback.onCustomViewHidden();
            }

            // State is reset so a later onShowCustomView starts fresh and a repeated hide only
            // restores orientation.
            inCustomView = false;
            fullscreenContainer = null;
            customViewCallback = null;

            if (videoListener != null) {
                ((VideoStateCallback) videoListener).onFullscreenChanged(false);
            }
        }
    }

    @Override
    public boolean onJsPrompt(final WebView view, final String url, String message, final String defaultValue, final JsPromptResult result) {

        // Security check
        if (!bridgeEnabled || TextUtils.isEmpty(message) || !message.startsWith(promptPrefix)) {
            // Returning false hands the prompt back to WebView's default handling.
            return false;
        }

        // Extract the method name from the message
        try {
            // The expected message is the prefix followed by JSON such as
            // {"name":"m","args":[1,"x"]}; each arg is turned into its string form, so this
            // example calls m("1","x") on jsTarget.
            message = message.substring(promptPrefix.length());
            final JSONObject jsCall = new JSONObject(message);
            final String methodName = jsCall.getString("name");

            // Get the arguments
            final Class<?> jsTargetClass = jsTarget.getClass();
            Method[] methods = jsTargetClass.getMethods();
            // The first public method with a matching name wins whatever its parameters; a count
            // or type mismatch raises IllegalArgumentException, which is caught, and the prompt is
            // then declined.
            for (Method method : methods) {
                if (method.getName().equals(methodName)) {

                    final JSONArray jsonArgs = jsCall.getJSONArray("args");
                    final Object[] args = new Object[jsonArgs.length()];

                    for (int i = 0; i < jsonArgs.length(); i++) {
                        args[i] = jsonArgs.get(i).toString();
                    }

                    // Invoke it
                    final Object returnValue = method.invoke(jsTarget, args);

                    // Encode the return value and send it back to the javascript as the result value for the prompt call
                    final JSONObject jsReturn = new JSONObject();
                    // The return value is wrapped as {"result": value} and passed to confirm, so
                    // it becomes what prompt() returns in the page; a void or null return yields
                    // {}.
                    jsReturn.put("result", returnValue);
                    result.confirm(jsReturn.toString());

                    return true;
                }
            }
        } catch (IllegalArgumentException ignored) {
        } catch (IllegalAccessException ignored) {
        } catch (InvocationTargetException ignored) {
        } catch (JSONException ignored) {
        }
        // Reached when no method name matches, when invocation fails, or when the JSON is bad,
        // including a missing args array.
        return false;
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Shows the loading view and tells the page through a javascript: call that playback is
        // starting; without a loading view, the default progress view is used.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            if (webView != null)
                webView.loadUrl("javascript:Pollfish.mobile.interface.playVideo();");
            return loadingView;
        } else {
            return super.getVideoLoadingProgressView();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Hides the loading view once the native player is ready.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // When playback finishes, fullscreen closes along the same path as the page's own exit.
        onHideCustomView();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returns false to mark the error as unhandled, leaving the player's default error
        // handling in place.
        return false;
    }

    /**
     * Listener for fullscreen changes.
     */
    public interface VideoListener {
    }
}
