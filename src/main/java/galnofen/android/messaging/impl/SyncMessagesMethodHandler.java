/*
 * Handles the "syncMessages" method: event, push, server and web invocations all go to
 * handleInvoke, which ignores the payload and channel and calls messageManager.syncMessages().
 */
package galnofen.android.messaging.impl;

import galnofen.android.impl.method.MethodHandler;

import org.json.JSONObject;

/**
 * Every entry point forwards to handleInvoke, so a change there affects all channels at once.
 */
public class SyncMessagesMethodHandler implements MethodHandler
{
    private final MessageManager messageManager;

    public SyncMessagesMethodHandler(MessageManager messageManager)
    {
        this.messageManager = messageManager;
    }

    @Override
    public String getMethod()
    {
        return "syncMessages";
    }

    @Override
    public void handleEventInvoke(String channel, JSONObject data)
    {
        handleInvoke(data);
    }

    @Override
    public void handleInvoke(JSONObject data)
    {
        messageManager.syncMessages();
    }

    @Override
    public void handlePushInvoke(JSONObject data)
    {
        handleInvoke(data);
    }

    @Override
    public void handleServerInvoke(JSONObject data)
    {
        handleInvoke(data);
    }

    @Override
    public void handleWebInvoke(JSONObject data, String channelUid)
    {
        handleInvoke(data);
    }
    
}
