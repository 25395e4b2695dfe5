// Part of the stand-in for the SDK's HTTP API service (see ServiceStandIn): the webview API methods.
package galnofen.service;

final class WebViewMethods {

    private WebViewMethods() {
    }

    static void install(ServiceStandIn service) {
    }
}
