// Stand-in for the play-services measurement state that CommitTask commits (called members only).
package app.service.tasks;

public class ServiceState {
    public Object current;
    public Object pending;
}
