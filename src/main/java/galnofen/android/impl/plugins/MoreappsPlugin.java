/*
 * Offers the "moreapps" takeover feature by reusing the webview takeover behaviour of
 * WebviewPlugin. setDefaultValues fills a missing feature with "moreapps"; isAvailable and
 * loadTakeover call equals on the feature, so they need it non-null, and they accept only
 * "moreapps". The webview is made scrollable with method invocation, and the default envars name
 * the method getMoreApps.
 */
package galnofen.android.impl.plugins;

import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.optout.ChildSafe;
import galnofen.android.impl.plugin.anotations.Plugin;
import galnofen.android.impl.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.impl.plugin.interfaces.SystemPlugin;
import galnofen.android.impl.ui.GalnofenWebViewConfiguration;
import galnofen.android.takeover.TakeoverAvailability;
import galnofen.android.takeover.TakeoverException;
import galnofen.android.takeover.TakeoverFeatureNotSupportedException;
import galnofen.android.takeover.impl.TakeoverRequest;
import galnofen.android.takeover.impl.plugin.interfaces.TakeoverPlugin;

import org.json.JSONException;
import org.json.JSONObject;

@ChildSafe
@Plugin(preload = true, version = "5.7.2")
public class MoreappsPlugin extends WebviewPlugin implements TakeoverPlugin, galnofen.android.impl.plugin.interfaces.Plugin, ActivityLifecycleCallback, SystemPlugin {

  @Override
  public TakeoverAvailability getAvailability(TakeoverRequest request) {
    // Available only while the device is online and the plugin is enabled.
    return new TakeoverAvailability(getGalnofenContext().isOnline() && this.isEnabled(), true);
  }

  @Override
  public JSONObject getDefaultEnvars() throws JSONException {
    return new JSONObject().put("method", "getMoreApps");
  }

  @Override
  public GalnofenWebViewConfiguration getGalnofenWebviewConfiguration() {
    GalnofenWebViewConfiguration config = super.getGalnofenWebviewConfiguration();
    config.getGalnofenViewStyle().setScrollable(true);
    config.setUseMethodInvocation(true);
    return config;
  }

  /**
   * Needs no setup of its own.
   */
  @Override
  public void init() {
  }

  @Override
  public boolean isAvailable(TakeoverRequest takeoverRequest) {
    if (takeoverRequest.getFeature().equals("moreapps")) {
      return super.isAvailable(takeoverRequest);
    }
    return false;
  }

  @Override
  public void loadTakeover(TakeoverRequest takeoverRequest) {
    if (takeoverRequest.getFeature().equals("moreapps")) {
      super.loadTakeover(takeoverRequest);
    } else {
      // Any other feature is recorded on the takeover event as a feature-not-supported exception
      // and reported through the request's failure callback instead of loading anything.
      TakeoverException exception = ExceptionManager.newException(TakeoverFeatureNotSupportedException.class, takeoverRequest.getFeature());
      takeoverRequest.getTakeoverEvent().addException(exception);
      takeoverRequest.getCallback().onFailTakeover(takeoverRequest.getTakeoverEvent(), exception);
    }
  }

  @Override
  public TakeoverRequest setDefaultValues(TakeoverRequest request) {
    // Filling in the feature here keeps the equals calls in isAvailable and loadTakeover from
    // running on null when this runs first.
    if (request.getFeature() == null) {
      request.setFeature("moreapps");
    }
    return request;
  }
}
