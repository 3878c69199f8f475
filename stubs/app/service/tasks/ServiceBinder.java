// Stand-in for the play-services measurement remote service interface that ServiceConnectTask stores (type only).
package app.service.tasks;

public interface ServiceBinder {
}
