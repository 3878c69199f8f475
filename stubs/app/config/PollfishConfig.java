// Stand-in for the Pollfish SDK's settings holder used by app/session/PanelForceHideRunnable.
package app.config;

public class PollfishConfig {
    public static boolean forceHide;
}
