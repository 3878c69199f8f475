// Stand-in for the argument check of the play-services measurement internals copied into app/service/tasks.
package app.common.util;

public final class Checks {
    public static <T> T checkNotNull(T reference) {
        if (reference == null) throw new NullPointerException("null reference");
        return reference;
    }
}
