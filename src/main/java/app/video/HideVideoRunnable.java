/*
 * Runnable that leaves fullscreen video in the given web view by calling its chrome client's
 * onHideCustomView, but only when that client exists and is in a custom view.
 */
package app.video;

/**
 * The type Hide video runnable.
 */
public class HideVideoRunnable implements Runnable {
    public final PollfishWebView webView;

    /**
     * Instantiates a new Hide video runnable.
     *
     * @param webView the web view
     */
    public HideVideoRunnable(final PollfishWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        // Any exception, including one from a null webView, is swallowed.
        try {
            if (webView.videoChromeClient != null && webView.videoChromeClient.inCustomView)
                webView.videoChromeClient.onHideCustomView();

        } catch (final Exception ignored) {
        }

    }
}
