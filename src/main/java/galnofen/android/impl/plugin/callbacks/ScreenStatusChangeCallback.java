/*
 * One-method listener; the boolean is true when the screen turned on.
 */
package galnofen.android.impl.plugin.callbacks;

import galnofen.android.Callback;

/**
 * Told each time the screen turns on or off.
 */
public interface ScreenStatusChangeCallback extends Callback {

    void onScreenStatusChange(boolean screenOn);
}
