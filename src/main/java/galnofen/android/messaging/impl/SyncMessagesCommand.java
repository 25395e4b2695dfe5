/*
 * Asks the server to sync messages for one user. execute validates, requires a current member,
 * resolves a missing userId from the context ("m" gives the current member, "i" gives the
 * install), and loads the stored sync token when none was given. It then sends userIdType, userId,
 * the token if any and the command cargo to the API method "ekhoSyncMessages". The second
 * constructor copies callback settings from an earlier command so a follow-up can carry an
 * explicit id and token. Every failure is logged at info level, and execute returns null.
 */
package galnofen.android.messaging.impl;

import galnofen.android.IllegalCommandStateException;
import galnofen.android.GalnofenException;
import galnofen.android.impl.Command;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.modules.MessagingModule;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.util.GalnofenUtil;
import galnofen.android.messaging.MessageSyncCannotHandleTypeException;
import galnofen.android.messaging.MessageSyncMemberNotFoundException;

import org.json.JSONObject;

public class SyncMessagesCommand extends
		Command<SyncMessagesCommand, SyncMessagesCallback, Void> {

    protected static final Logger LOGGER = new Logger(SyncMessagesCommand.class);

    private final String userIdType;
    /**
     * Null until execute resolves it from the context, unless the second constructor supplied it.
     */
    private String userId;
    private JSONObject syncToken;

    protected SyncMessagesCommand(GalnofenInternal galnofen, String userIdType) {
        super(galnofen, SyncMessagesCallback.class);
        this.userIdType = userIdType;
    }

    protected SyncMessagesCommand(GalnofenInternal galnofen, String userIdType, String userId, JSONObject syncToken,
                                  SyncMessagesCommand command) {
        super(galnofen, SyncMessagesCallback.class);
        this.userIdType = userIdType;
        this.userId = userId;
        this.syncToken = syncToken;
        this.callback = command.getCallback();
        this.callbackContext = command.getCallbackContext();
        this.invokeAllCallbacks = command.isInvokeAllCallbacks();
    }

    /**
     * Throws when the SDK is not ready and authorized, or when the messaging module has no
     * manager.
     */
    private MessageManager getMessageManager() throws Exception {
        GalnofenUtil.assertGalnofenReadyAndAuthorized();

        MessagingModule module = GalnofenInternal.getInstance().getModule(MessagingModule.class);
        MessageManager messageManager = module.getManager();

        if (messageManager == null) {
            throw ExceptionManager.newException(GalnofenException.class, "MessageManager not found");
        }

        return messageManager;
    }

	@Override
	public Void execute() {
        try {
            validate();

            MessageManager messageManager = getMessageManager();
            MessagingEventContext messagingEventContext = new MessagingEventContext(
                    galnofenInternal.getGalnofenServices().getModvarsManager().getAll());

            String currentMemberId = messagingEventContext.getCurrentMemberId();
            String installId = messagingEventContext.getInstallId();

            // A current member is required even when syncing by install id.
            if (currentMemberId == null){
                throw ExceptionManager.newException(MessageSyncMemberNotFoundException.class);
            }

            // userIdType cannot be null here because validate has already rejected that case; any
            // type other than "m" or "i" fails only when userId has to be resolved.
            if (userId == null){
                if (userIdType.equals("m")){
                    this.userId = currentMemberId;
                } else if (userIdType.equals("i")){
                    this.userId = installId;
                } else{
                    throw ExceptionManager.newException(MessageSyncCannotHandleTypeException.class, userIdType);
                }
            }

            if (syncToken == null) {
                syncToken = messageManager.getMessagingContext().getMessagingStore().getSyncToken(userIdType, userId);
            }

            // The command is attached before getCargo is read into the payload.
            attachCommandToCargo();

            JSONObject data = new JSONObject();
            data.put("userIdType", userIdType);
            data.put("userId", userId);

            if (syncToken != null) {
                data.put("syncToken", syncToken);
            }

            data.put("cargo", getCargo());

            // executed() is called before the API request is sent.
            executed();

            galnofenInternal.getGalnofenServices().getApiManager().execute("ekhoSyncMessages", data);
        } catch (Exception e) {
            LOGGER.i("Messaging sync failed: ", e);
        }

        return null;
	}

	@Override
	public SyncMessagesCallback getCallback() {
		return super.getCallback();
	}

	public String getUserIdType() {
		return userIdType;
	}

	@Override
	public boolean isInvokeAllCallbacks() {
		return super.isInvokeAllCallbacks();
	}

	@Override
	public SyncMessagesCommand setCallback(SyncMessagesCallback callback) {
		return super.setCallback(callback);
	}

	@Override
	public SyncMessagesCommand setInvokeAllCallbacks(boolean invokeAllCallbacks) {
		return super.setInvokeAllCallbacks(invokeAllCallbacks);
	}

    @Override
    public void validate() throws GalnofenException {
        super.validate();

        if (userIdType == null) {
            throw ExceptionManager.newException(IllegalCommandStateException.class, "userIdType is null");
        }
    }

	
}
