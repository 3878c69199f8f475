/*
 * Holds one event's name, origin, value and timestamp so that a later run hands them, unchanged,
 * to the sink's dispatch.
 */
package app.service.tasks;

public final class DispatchTask implements Runnable {

    public final EventSink dispatcher;
    public final String eventName;
    public final String origin;
    /**
     * Fixed at construction, so run passes this stored value rather than the time at which it
     * runs.
     */
    public final long timestamp;
    public final Object value;

    public DispatchTask(EventSink dispatcher, String eventName, String origin, Object value, long timestamp) {
        this.dispatcher = dispatcher;
        this.eventName = eventName;
        this.origin = origin;
        this.value = value;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        dispatcher.dispatch(this.eventName, this.origin, this.value, this.timestamp);
    }
}
