/*
 * The common base for addresses, holding an optional install id and app. Both setters return this
 * object cast to the concrete address type so calls can be chained. The install-id setter is
 * protected, so it is reachable only by subclasses and by code in this package, such as the
 * factory and serializer.
 */
package galnofen.android.messaging.impl;

import galnofen.android.App;
import galnofen.android.messaging.Address;
import galnofen.android.messaging.AddressType;

public abstract class BaseAddress<A extends BaseAddress> implements Address {
    protected String installId;
    protected App app;

    public BaseAddress(String installId, App app) {
        this.installId = installId;
        this.app = app;
    }

    public App getApp() { return app; }

    public String getInstallId() { return this.installId; }

    @Override
    public abstract AddressType getType();

    public A setApp(App app) {
        this.app = app;
        // This is an unchecked cast: it returns the same object, typed as `A`.
        return (A)this;
    }

    protected A setInstallId(String installId) {
        this.installId = installId;

        return (A)this;
    }
}
