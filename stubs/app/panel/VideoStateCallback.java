// Stand-in for the Pollfish SDK's fullscreen-video callback that app/video/VideoChromeClient casts its listener to.
package app.panel;

public interface VideoStateCallback {
    void onFullscreenChanged(boolean fullscreen);
}
