/*
 * On boot, after the base boot has run, builds a CheckAppVersionApiHandler from the Galnofen
 * services and context and holds it in this module's field.
 */
package galnofen.android.impl.modules;

import galnofen.android.appupgradenotification.impl.CheckAppVersionApiHandler;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.module.BaseModule;

public class AppUpgradeNotificationModule extends BaseModule {
    private CheckAppVersionApiHandler checkAppVersionApiHandler;

    @Override
    public void boot(GalnofenInternal galnofen) {
        super.boot(galnofen);
        checkAppVersionApiHandler = new CheckAppVersionApiHandler(galnofen.getGalnofenServices(), galnofen.getGalnofenContext());
    }
}
