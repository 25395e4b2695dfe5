// Part of the stand-in for the SDK's HTTP API service (see ServiceStandIn): the iap API methods.
package galnofen.service;

final class IapMethods {

    private IapMethods() {
    }

    static void install(ServiceStandIn service) {
    }
}
