/*
 * Boots the SDK against a ServiceStandIn and prints what it reached: readiness, authorisation, the
 * methods the service received, the active plugins and the loaded modules. The service is stopped
 * in finally, so it stops even when boot times out.
 */
package galnofen.example;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import galnofen.android.GalnofenClient;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.module.Module;
import galnofen.android.impl.plugin.GalnofenDiscovery;
import galnofen.android.impl.plugin.interfaces.Plugin;
import galnofen.service.ServiceStandIn;

/**
 * The README's start: the host starts the service stand-in and the app's launcher activity
 * (GalnofenUnityActivity), which boots the SDK, then prints what the SDK reached.
 * Run with: mvn -B -ntp test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ServiceStandIn service = Host.startService(new ServiceStandIn());
        try {
            Host.boot(service);
            System.out.println("ready: " + GalnofenClient.isReady());
            System.out.println("authorised: " + GalnofenInternal.getInstance().getGalnofenContext().isApplicationAuthorized());
            System.out.println("service received: " + service.receivedMethods());
            List<String> plugins = new ArrayList<>();
            for (Plugin plugin : GalnofenInternal.getInstance().getPluginManager().getAllActivePlugin()) {
                plugins.add(plugin.getName());
            }
            System.out.println("plugins loaded: " + plugins);
            // A new discovery scan lists every module class found; only those the module manager
            // holds are printed, so the list shows what was loaded.
            GalnofenDiscovery discovery = new GalnofenDiscovery(RuntimeEnvironment.getApplication());
            discovery.scan();
            List<String> modules = new ArrayList<>();
            for (Class<? extends Module> module : discovery.getModuleClasses().values()) {
                if (GalnofenInternal.getInstance().getGalnofenServices().getModuleManager().hasModule(module)) {
                    modules.add(module.getSimpleName());
                }
            }
            System.out.println("modules loaded: " + modules);
        } finally {
            service.stop();
        }
    }
}
