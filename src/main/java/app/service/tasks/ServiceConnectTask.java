/*
 * Finishes connecting to a remote service while holding the holder's lock: connecting is cleared,
 * then the binder is stored and the connected and pending callbacks run.
 */
package app.service.tasks;

import app.common.util.Checks;

public final class ServiceConnectTask implements Runnable {

    public final ConnectionHolder client;
    public final ServiceBinder service;

    public ServiceConnectTask(ConnectionHolder client, ServiceBinder service) {
        this.client = client;
        this.service = service;
    }

    @Override
    public final void run() {
        synchronized(client) {
            client.connecting = false;
            // When already connected, nothing more happens, so an existing remote service is never
            // replaced here.
            if (!client.service.isConnected()) {
                client.service.getLogger().infoLog.log("Connected to remote service");
                client.service.checkState();
                Checks.checkNotNull(this.service);
                // Store the bound service, then finish connection setup.
                client.service.remoteService = this.service;
                client.service.onConnected();
                client.service.processPending();
            }
        }
    }
}
