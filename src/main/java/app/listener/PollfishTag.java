/*
 * Empty marker interface that declares no methods and serves only as a type.
 */
package app.listener;

public interface PollfishTag {
}
