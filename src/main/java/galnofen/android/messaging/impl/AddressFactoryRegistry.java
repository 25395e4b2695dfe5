package galnofen.android.messaging.impl;

import java.util.HashMap;

import galnofen.android.messaging.Address;

/**
 * Looks up address factories either by their short type name or by an address class they handle.
 * Both maps are filled together in `register`.
 */
public class AddressFactoryRegistry {
    final private HashMap<String, AddressFactory> tyMap = new HashMap<String, AddressFactory>();
    final private HashMap<Class<? extends Address>, AddressFactory> classMap = new HashMap<Class<? extends Address>, AddressFactory>();


    public AddressFactory get(String type) {
        return tyMap.get(type);
    }

    public AddressFactory getByClass(Class<? extends Address> clazz) {
        return classMap.get(clazz);
    }

    public void register(AddressFactory factory) {
        // A null factory is ignored.
        if (factory == null) return;

        String type = factory.getType();
        // Registering a second factory with the same type replaces the earlier one; the same holds
        // for each class.
        tyMap.put(type, factory);

        // Every source class and every target class the factory reports maps back to that same
        // factory.
        Class[] cs = factory.getSourceClass();
        for (int i = 0; i < cs.length; i++) {
            classMap.put(cs[i], factory);
        }
        Class[] ct = factory.getTargetClass();
        for (int i = 0; i < ct.length; i++) {
            classMap.put(ct[i], factory);
        }
    }
}
