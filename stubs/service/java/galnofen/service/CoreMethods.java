// Part of the stand-in for the SDK's HTTP API service (see ServiceStandIn): the core API methods.
package galnofen.service;

final class CoreMethods {

    private CoreMethods() {
    }

    static void install(ServiceStandIn service) {
    }
}
