/*
 * A notice with no data, sent whenever a new app event session begins.
 */
package galnofen.android.appevent.impl;

import galnofen.android.Callback;

/**
 * Told on the system channel each time an app event session starts.
 */
public interface AppSessionCallback extends Callback {

    void onNewSessionStart();
}
