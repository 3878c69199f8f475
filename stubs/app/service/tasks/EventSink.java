// Stand-in for the play-services measurement event receiver that DispatchTask hands events to.
package app.service.tasks;

public interface EventSink {
    void dispatch(String eventName, String origin, Object value, long timestamp);
}
