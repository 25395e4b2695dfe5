/*
 * Web-view takeover limited to the "featured" feature. setDefaultValues fills a missing feature
 * with "featured". Availability and loading pass to WebviewPlugin only when the feature matches
 * exactly. Any other feature fails with a TakeoverFeatureNotSupportedException, which is added to
 * the event and then sent to the callback. The web view does not scroll, and method invocation is
 * turned on.
 */
package galnofen.android.impl.plugins;

import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.optout.ChildSafe;
import galnofen.android.impl.plugin.anotations.Plugin;
import galnofen.android.impl.plugin.interfaces.SystemPlugin;
import galnofen.android.impl.ui.GalnofenWebViewConfiguration;
import galnofen.android.takeover.TakeoverAvailability;
import galnofen.android.takeover.TakeoverException;
import galnofen.android.takeover.TakeoverFeatureNotSupportedException;
import galnofen.android.takeover.impl.TakeoverRequest;
import galnofen.android.takeover.impl.plugin.interfaces.TakeoverPlugin;

import org.json.JSONException;
import org.json.JSONObject;

@Plugin(version = "5.7.2", preload = true)
@ChildSafe
public class FeaturedPlugin extends WebviewPlugin implements TakeoverPlugin,
		galnofen.android.impl.plugin.interfaces.Plugin, SystemPlugin {

	@Override
	public TakeoverAvailability getAvailability(TakeoverRequest request) {
		// True only when the device is online and the plugin is enabled.
		return new TakeoverAvailability(this.getGalnofenContext().isOnline()
				&& this.isEnabled(), true);
	}
	
	@Override
	public JSONObject getDefaultEnvars() throws JSONException {
		// The default envars set the method to "getFeatured".
		return new JSONObject().put("method", "getFeatured");
	}



	@Override
	public GalnofenWebViewConfiguration getGalnofenWebviewConfiguration() {
		// Keeps the parent's configuration but turns scrolling off and method invocation on.
		GalnofenWebViewConfiguration config = super.getGalnofenWebviewConfiguration();
		config.getGalnofenViewStyle().setScrollable(false);
		config.setUseMethodInvocation(true);
		return config;
	}

	@Override
	public boolean isAvailable(TakeoverRequest request) {
		// The match is exact and case-sensitive, so "Featured" returns false.
		return  request.getFeature().equals("featured") ? super.isAvailable(request) : false;
	}

	@Override
	public void loadTakeover(TakeoverRequest request) {
		if (request.getFeature().equals("featured")) {
			super.loadTakeover(request);
		} else {
			// Records the exception on the event first, then reports the same exception through
			// onFailTakeover.
			TakeoverException e = ExceptionManager.newException(TakeoverFeatureNotSupportedException.class, request.getFeature());
			request.getTakeoverEvent().addException(e);
			request.getCallback().onFailTakeover(request.getTakeoverEvent(), e);
		}
	}

	@Override
	public TakeoverRequest setDefaultValues(TakeoverRequest request) {
		if (request.getFeature() == null){
			// A feature that is already set is left alone, even if it is not "featured".
			request.setFeature("featured");
		}
		return request;
	}
}
