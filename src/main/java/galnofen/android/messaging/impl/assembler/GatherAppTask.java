/*
 * Resolves the App named by an address's app id as one gather slot keyed by App.class. It
 * completes with null when the address carries no app id.
 */
package galnofen.android.messaging.impl.assembler;

import java.util.ArrayList;
import java.util.HashMap;

import galnofen.android.App;
import galnofen.android.GalnofenException;
import galnofen.android.impl.app.AppRegulator;
import galnofen.android.impl.util.parallel.GatherTask;
import galnofen.android.impl.util.regulator.CollectorListener;
import galnofen.android.messaging.impl.MessageAddressData;

class GatherAppTask extends GatherTask<App> implements
        CollectorListener<String, App> {
    private final AppRegulator appRegulator;
    private final String appId;

    GatherAppTask(MessageAddressData msgAddressData, AppRegulator appRegulator) {
        this.appRegulator = appRegulator;
        this.appId = msgAddressData.getAppId();
    }

    @Override
    public void execute() throws Exception {
        if (appId == null) {
            setValue(null);
        } else {
            this.appRegulator.findAppWithAppId(this.appId, this);
        }
    }

    @Override
    public Class<App> getGatherTaskClass() {
        return App.class;
    }

    /**
     * On error, only the entry for this task's own appId is passed on, and HashMap.get gives null
     * if the map has no such key. On success, the first App in the list becomes the value.
     */
    @Override
    public void onComplete(ArrayList<App> value,
            HashMap<String, GalnofenException> errorMap) {
        if (errorMap != null) {
            setException(errorMap.get(appId));
        } else {
            setValue(value.iterator().next());
        }
    }

}
