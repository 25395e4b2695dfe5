/*
 * Exposes the inline callback behind a proxy, and whether a given channel has any registered
 * target.
 */
package galnofen.android.impl.callback.proxy;

import galnofen.android.Callback;
import galnofen.android.impl.callback.Channel;

/**
 * Implemented by callback proxies so callers can reach the inline callback and ask which channels
 * have targets.
 */
public interface CallbackProxy {

	Callback getInlineCallback();

	boolean hasCallback(Channel channel);

}
