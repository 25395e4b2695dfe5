/*
 * Web-view takeover limited to the "userfeedback" feature. A request with no feature is set to
 * "userfeedback" by setDefaultValues. Availability and loading pass to WebviewPlugin only when the
 * feature matches. Any other feature gets a TakeoverFeatureNotSupportedException, which is
 * recorded on the event and sent to the request callback. The web view scrolls and has method
 * invocation enabled.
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
public class CustomersupportPlugin extends WebviewPlugin implements TakeoverPlugin,
		galnofen.android.impl.plugin.interfaces.Plugin, SystemPlugin {

	@Override
	public TakeoverAvailability getAvailability(TakeoverRequest request) {
		// Reports availability only while the device is online and the plugin is enabled.
		return new TakeoverAvailability(this.getGalnofenContext().isOnline()
				&& this.isEnabled(), true);
	}

	@Override
	public JSONObject getDefaultEnvars() throws JSONException {
		// The default envars name the method "getUserFeedbackPage".
		return new JSONObject().put("method", "getUserFeedbackPage");
	}

	@Override
	public GalnofenWebViewConfiguration getGalnofenWebviewConfiguration() {
		// Starts from the parent's configuration and changes only scrolling and method invocation.
		GalnofenWebViewConfiguration config = super.getGalnofenWebviewConfiguration();
		config.getGalnofenViewStyle().setScrollable(true);
		config.setUseMethodInvocation(true);
		return config;
	}

	@Override
	public boolean isAvailable(TakeoverRequest request) {
		// Any other feature makes this false without calling the parent check.
		return  request.getFeature().equals("userfeedback") ? super.isAvailable(request) : false;
	}

	@Override
	public void loadTakeover(TakeoverRequest request) {
		if (request.getFeature().equals("userfeedback")) {
			super.loadTakeover(request);
		} else {
			// The exception is added to the takeover event before the failure callback runs, so
			// the event already holds it when the callback reads it.
			TakeoverException e = ExceptionManager.newException(TakeoverFeatureNotSupportedException.class, request.getFeature());
			request.getTakeoverEvent().addException(e);
			request.getCallback().onFailTakeover(request.getTakeoverEvent(), e);
		}
	}

	@Override
	public TakeoverRequest setDefaultValues(TakeoverRequest request) {
		// Only a missing feature is replaced; a feature that is already set stays as it is, even
		// if this plugin does not support it.
		if (request.getFeature() == null){
			request.setFeature("userfeedback");
		}
		return request;
	}
}
