// Stand-in for the play-services measurement service that the copied tasks in app/service/tasks call (type and called members only).
package app.service.tasks;

import com.google.android.gms.measurement.internal.zzn;

public abstract class ServiceProvider {
    public ServiceBinder remoteService;

    public abstract AppInstance loadAppInfo(zzn request);

    public abstract ServiceLogger getLogger();

    public abstract boolean isConnected();

    public abstract void checkState();

    public abstract void onConnected();

    public abstract void processPending();
}
