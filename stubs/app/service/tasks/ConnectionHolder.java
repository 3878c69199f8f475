// Stand-in for the play-services measurement connection holder that ServiceConnectTask updates (called members only).
package app.service.tasks;

public class ConnectionHolder {
    public boolean connecting;
    public ServiceProvider service;
}
