/*
 * A plain interface rather than a Callback; each method receives only the IapRestore, with no
 * separate error argument.
 */
package galnofen.android.virtualgood.impl.plugin.interfaces;

import galnofen.android.virtualgood.impl.data.IapRestore;

/**
 * Told by an IAP plugin how a restore request ended; the restore carries the skus found or the
 * exception.
 */
public interface IapRestoreListener {

    void onIapRestoreFailed(IapRestore iapRestore);

    void onIapRestoreSuccess(IapRestore iapRestore);
}
