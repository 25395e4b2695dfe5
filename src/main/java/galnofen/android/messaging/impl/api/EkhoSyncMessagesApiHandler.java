/*
 * Processes one page of a message sync. Each response hands its messages, acknowledgments, user id
 * type, user id and sync token to the message manager. It then either starts a follow-up sync
 * command with the returned token or, once syncing stops, notifies the sync callback. The command
 * that started the sync is found in command storage by the response cargo and passed to each
 * follow-up command.
 */
package galnofen.android.messaging.impl.api;

import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiParams;
import galnofen.android.impl.api.ApiPayload;
import galnofen.android.impl.api.handlers.BaseApiHandler;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.messaging.impl.MessageManager;
import galnofen.android.messaging.impl.SyncMessagesCallback;
import galnofen.android.messaging.impl.SyncMessagesCommand;

import org.json.JSONArray;
import org.json.JSONObject;

public class EkhoSyncMessagesApiHandler extends BaseApiHandler {

	private final MessageManager manager;

	public EkhoSyncMessagesApiHandler(final MessageManager manager) {

		this.manager = manager;

	}

	/**
	 * Adds nothing to SyncMessagesCommand; its constructor forwards every argument, including the
	 * originating command.
	 */
	private class SyncMessagesApiCommand extends SyncMessagesCommand {

		protected SyncMessagesApiCommand(final GalnofenInternal mma, final String userIdType, final String userId, final JSONObject syncToken,
				final SyncMessagesCommand originalCommand) {

			super(mma, userIdType, userId, syncToken, originalCommand);

		}

	}

	@Override
	public String getApiMethod() {

		return "ekhoSyncMessages";
	}

	/**
	 * Failures are ignored: no callback runs and no follow-up sync starts.
	 */
	@Override
	public void handleFailure(final Api request, final ApiPayload response) {

	}

	@Override
	public void handleResponse(final Api request, final ApiPayload response) {

		final SyncMessagesCommand syncMessagesCommand = GalnofenInternal.getInstance().getGalnofenServices().getCommandStorage()
				.getCommandByCargo(SyncMessagesCommand.class, response.getApiParams().getCargo());
		final CallbackCenter callbackCenter = GalnofenInternal.getInstance().getGalnofenServices().getCallbackCenter();
		// Resolved before the page is handled, using the command's callback and its invoke-all
		// flag, but used only when syncing stops.
		final SyncMessagesCallback callback = callbackCenter.getCallbackOnDefaultAndSystemChannel(SyncMessagesCallback.class,
				syncMessagesCommand.getCallback(), syncMessagesCommand.isInvokeAllCallbacks());

		final ApiParams apiParams = response.getApiParams();
		// Missing fields fall back to defaults: no token, eof false, empty message and
		// acknowledgment arrays, and null user id type and user id.
		final JSONObject syncToken = apiParams.getParamTraverse("syncToken").asJSONObject(null);
		final boolean eof = apiParams.getParamTraverse("eof").asBoolean(false);
		final JSONArray messageArray = apiParams.getParamTraverse("messages").asJSONArray(new JSONArray());
		final JSONArray ackArray = apiParams.getParamTraverse("acknowledgments").asJSONArray(new JSONArray());
		final int messageCount = messageArray.length() + ackArray.length();
		final String userIdType = apiParams.getParamTraverse("userIdType").asString(null);
		final String userId = apiParams.getParamTraverse("userId").asString(null);

		// Every page, the last one included, reaches the manager before the continue-or-finish
		// decision.
		this.manager.handleSyncMessages(messageArray, ackArray, userIdType, userId, syncToken);

		// Syncing continues only when a token came back, eof is false and the page held at least
		// one item. For example, 0 messages and 2 acknowledgments with a token continue; 0 of each
		// finishes even with a token.
		if (syncToken != null && !eof && messageCount > 0) {

			// Continue syncing with the token returned in this response.
			final SyncMessagesCommand newSyncMessagesCommand = new SyncMessagesApiCommand(GalnofenInternal.getInstance(), userIdType, userId, syncToken,
					syncMessagesCommand);
			newSyncMessagesCommand.execute();

		} else {
			if (callback != null) {
				callback.onSyncMessages();
			}
		}

	}

}
