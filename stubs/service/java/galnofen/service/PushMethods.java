// Part of the stand-in for the SDK's HTTP API service (see ServiceStandIn): the push API methods.
package galnofen.service;

final class PushMethods {

    private PushMethods() {
    }

    static void install(ServiceStandIn service) {
    }
}
