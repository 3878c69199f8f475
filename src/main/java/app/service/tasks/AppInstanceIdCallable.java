/*
 * Looks up the app instance id for the stored request when called, reading app info through the
 * provider.
 */
package app.service.tasks;

import com.google.android.gms.measurement.internal.zzn;

import java.util.concurrent.Callable;

public final class AppInstanceIdCallable implements Callable {

    public final ServiceProvider manager;
    public final zzn request;

    public AppInstanceIdCallable(ServiceProvider manager, zzn request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public final Object call() {
        AppInstance appInstance = manager.loadAppInfo(this.request);
        // With no app info, a warning is logged and null is returned instead of an id.
        if (appInstance == null) {
            manager.getLogger().warningLog.log("App info was null when attempting to get app instance id");
            return null;
        }
        return appInstance.getAppInstanceId();
    }
}
