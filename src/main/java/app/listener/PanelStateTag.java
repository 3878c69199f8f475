/*
 * Empty marker interface; PanelEventHandler is the one implementer shown.
 */
package app.listener;

public interface PanelStateTag {
}
