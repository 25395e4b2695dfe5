/*
 * Signals, with no data, that the privacy opt-out settings were written.
 */
package galnofen.android.impl;

import galnofen.android.Callback;

/**
 * Told when a privacy opt-out flag is set or refreshed; read the new values from {@link OptOut}.
 */
public interface OptOutChangeCallback extends Callback {

    void onOptOutChange();
}
