/*
 * Converts apps to and from JSON for the serializer manager. Deserializing builds a BaseApp tied
 * to the app store given to the constructor. Serializing casts the entity to BaseApp and uses its
 * toJson, so only BaseApp instances can be serialized.
 */
package galnofen.android.impl.app;

import galnofen.android.App;
import galnofen.android.impl.serializer.Serializer;
import galnofen.android.impl.serializer.SerializerManager;

import org.json.JSONObject;

public class AppSerializer
        implements
            Serializer<App>
{
    private final AbstractAppStore appStore;


    public AppSerializer(AbstractAppStore store)
    {
        this.appStore = store;
    }


    @Override
    public App deserialize(JSONObject data,
                           SerializerManager manager)
            throws Exception
    {
        return new BaseApp(appStore, data);
    }


    @Override
    public Class<App> getHandlingClass()
    {
        return App.class;
    }


    @Override
    public JSONObject serialize(App entity,
                                SerializerManager manager)
            throws Exception
    {
        return ((BaseApp)entity).toJson();
    }
}
