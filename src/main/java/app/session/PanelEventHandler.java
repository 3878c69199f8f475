/*
 * Final, empty class whose only role is to implement the PanelStateTag marker.
 */
package app.session;

import app.listener.PanelStateTag;

public final class PanelEventHandler implements PanelStateTag {
}
