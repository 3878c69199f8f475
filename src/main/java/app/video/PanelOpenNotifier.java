/*
 * Runnable that tells the page in the given web view that the panel has opened, by loading a
 * javascript: URL that calls the page's panelOpened function.
 */
package app.video;

/**
 * The type Panel open notifier.
 */
// JS CALLBACKS
public class PanelOpenNotifier implements Runnable{

    public final PollfishWebView webView;

    /**
     * Instantiates a new Panel open notifier.
     *
     * @param webView the web view
     */
    public PanelOpenNotifier(final PollfishWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        final String panelOpenedCallback = "javascript:Pollfish.mobile.interface.panelOpened();";
        // Must run on the thread that owns the WebView, as WebView calls require.
        webView.loadUrl(panelOpenedCallback);
    }
}
