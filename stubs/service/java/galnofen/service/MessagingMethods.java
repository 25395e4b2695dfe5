// Part of the stand-in for the SDK's HTTP API service (see ServiceStandIn): the messaging API methods.
package galnofen.service;

final class MessagingMethods {

    private MessagingMethods() {
    }

    static void install(ServiceStandIn service) {
    }
}
