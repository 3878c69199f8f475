// Stand-in for the Pollfish SDK's survey web view that the tree's video copies (app/video) use.
package app.video;

import android.content.Context;
import android.webkit.WebView;

public class PollfishWebView extends WebView {
    public VideoChromeClient videoChromeClient;

    public PollfishWebView(Context context) {
        super(context);
    }
}
