// Stand-in for the play-services measurement app info that AppInstanceIdCallable reads (called members only).
package app.service.tasks;

public interface AppInstance {
    String getAppInstanceId();
}
