/*
 * Empty marker interface with no methods; implementers gain only this type.
 */
package app.listener;

public interface BackPressTag {
}
