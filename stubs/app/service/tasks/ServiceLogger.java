// Stand-in for the play-services measurement logger reached through ServiceProvider.getLogger() (called members only).
package app.service.tasks;

public class ServiceLogger {
    public LogChannel warningLog;
    public LogChannel infoLog;

    public interface LogChannel {
        void log(String message);
    }
}
