// Stand-in for the Pollfish SDK's survey panel that the tree's Pollfish session copies use; it shows no survey.
package app.panel;

public class PollfishPanel {
    public boolean ready;
    private final PanelObject pollfishPanelObj = new PanelObject();

    public PanelObject getPollfishPanelObj() {
        return pollfishPanelObj;
    }

    public void show() {
    }

    public void show(boolean animate) {
    }

    public void setShouldHide(boolean shouldHide) {
    }

    public void hide(boolean animate) {
        pollfishPanelObj.closed = true;
    }

    public static class PanelObject {
        public boolean closed;
    }
}
