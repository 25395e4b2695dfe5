/*
 * Identifies a callback route by its string id, which is its only property.
 */
package galnofen.android.impl.callback;

/**
 * A named route that callbacks are registered on; ChannelManager hands out one instance per id.
 */
public interface Channel {

    String getChannelId();

}
