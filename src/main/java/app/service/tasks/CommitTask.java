/*
 * Copies the target's pending value into its current value when run, replacing whatever current
 * held.
 */
package app.service.tasks;

public final class CommitTask implements Runnable {

    public final ServiceState target;

    public CommitTask(ServiceState target) {
        this.target = target;
    }

    @Override
    public final void run() {
        this.target.current = target.pending;
    }
}
