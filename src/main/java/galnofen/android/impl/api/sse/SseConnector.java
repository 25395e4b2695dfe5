/*
 * Keeps one SseConnection per channel name and forwards app lifecycle and network changes to all
 * of them. All connections share one background HandlerThread, where received bytes are parsed and
 * restarts are scheduled, and one timeout handler. Every method that touches the map synchronizes
 * on it. pause keeps connections in the map so resume can connect them again, while disconnect and
 * disconnectAll remove them.
 */
package galnofen.android.impl.api.sse;

import android.os.Handler;
import android.os.HandlerThread;

import java.net.URI;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.HashMap;

import galnofen.android.AppLaunchInfo;
import galnofen.android.AppLifecycleCallback;
import galnofen.android.impl.GalnofenContext;
import galnofen.android.impl.NetworkStatus;
import galnofen.android.impl.UpdateNetworkStatusCallback;
import galnofen.android.impl.api.ApiManager;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.vars.ModvarsManager;

public class SseConnector implements UpdateNetworkStatusCallback, AppLifecycleCallback {

    private static final Logger log     = Logger.getLogger(SseConnector.class);
    private static final Charset utf8   = Charset.forName("UTF-8");
    private HashMap<String, SseConnection> connections;
    private NetworkStatus networkStatus;
    private final GalnofenContext context;
    private final ApiManager apiManager;
    private final ModvarsManager modvarsManager;
    private final HandlerThread handlerThread;
    private final Handler handler;
    /**
     * A single instance shared by every connection.
     */
    private final SseDefaultTimeoutHandler timoutHandler;

    public SseConnector(
            final GalnofenContext context, 
            final ApiManager apiManager,
            final ModvarsManager modvarsManager
            ) {
        this.connections    = new HashMap<String, SseConnection>();
        this.context        = context;
        this.apiManager     = apiManager;
        this.modvarsManager = modvarsManager;
        this.handlerThread  = new HandlerThread("Galnofen-Server-Sent-Event");
        this.handlerThread.start();
        this.handler        = new Handler(this.handlerThread.getLooper());
        this.timoutHandler  = new SseDefaultTimeoutHandler(handler);
        
    }

    /**
     * Reuses the existing connection for the name when its URI matches. Otherwise the old
     * connection is disconnected and replaced by one with a fresh buffer, so the new one starts
     * without a last event id. Calling connect on a connection that is already running or
     * connecting does nothing.
     */
    public void connect(final String name, final URI uri) {
        synchronized (connections) {
            SseConnection connection = connections.get(name);

            if (connection != null && !connection.getUri().equals(uri)) {
                connection.disconnect();
                connection = null;
            }

            if (connection == null) {
                final SseBuffer buffer = new SseBuffer(apiManager);
                connection = new SseConnection(name, apiManager.getApiSessionManager(), 
                        modvarsManager, context, handler, buffer, uri,
                        timoutHandler);
                connections.put(name, connection);
            }
              
            connection.connect();
            
        }
    }

    public void disconnect(final String name) {
        synchronized (connections) {
            SseConnection connection = connections.get(name);

            if (connection != null) {
                connection.disconnect();
                connections.remove(name);
            }
        }
    }

    public void disconnectAll() {
        synchronized (connections) {
            final Collection<SseConnection> cons = connections.values();
            for (final SseConnection con : cons) {
                if (con != null)
                    con.disconnect();
            }
            // After clearing, resume has nothing to reconnect until connect is called again.
            connections.clear();
        }
    }

    @Override
    public void onAppEnterBackground() {
        pause();
        
    }

    @Override
    public void onAppEnterForeground() {
        resume();
        
    }

    /**
     * Launch is ignored; only foreground/background and network changes affect connections.
     */
    @Override
    public void onAppLaunch(AppLaunchInfo appLaunchInfo) {
        // Do nothing
        
    }

    @Override
    public void onUpdateNetworkStatus(NetworkStatus networkStatus) {
        // networkStatus must be non-null here. Going offline pauses every connection, and coming
        // online resumes them all.
        this.networkStatus = networkStatus;
        if(this.networkStatus.isOnline()){
            resume();
        }else{
            pause();
        }
        
    }

    /**
     * Clears shouldRetry and closes running streams. A restart that is already queued sees
     * shouldRetry false and does not run.
     */
    void pause() {
        synchronized (connections) {
            final Collection<SseConnection> cons = connections.values();
            for (final SseConnection con : cons)
                con.disconnect();
        }
    }

    /**
     * connect re-enables retries. It starts only connections that are in CONN_CLOSE with no live
     * thread.
     */
    void resume() {
        synchronized (connections) {
            final Collection<SseConnection> cons = connections.values();
            for (final SseConnection con : cons)
                    con.connect();
        }
    }
}
