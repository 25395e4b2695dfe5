// Stand-in for the Pushwoosh Unity plugin's bridge to the game (outside code, not available
// here). It does not reach Unity; it keeps the last push event so a run can read it.
package com.pushwoosh.unityplugin;

/**
 * Hands push events to the game.
 */
public final class PushwooshProxy {

    private static volatile String lastPushReceiveEvent;

    private PushwooshProxy() {
    }

    public static void onPushReceiveEvent(String json) {
        lastPushReceiveEvent = json;
    }

    /**
     * @return the JSON of the last push received, or null if none was.
     */
    public static String getLastPushReceiveEvent() {
        return lastPushReceiveEvent;
    }
}
