/*
 * Parses one message JSON into fixed values: id, source and target addresses, type, timestamps,
 * related id, history flag and outbox id, plus a conversation id derived from the two addresses. A
 * JSONException while reading becomes a MessageInvalidException. A failure to build the
 * conversation id only logs a warning and leaves it null. The JSON passed in is kept and returned
 * by toJson.
 */
package galnofen.android.messaging.impl;

import java.util.Arrays;

import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.util.JsonHelper;
import galnofen.android.impl.util.Logger;
import galnofen.android.messaging.MessageInvalidException;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessagingData {

    static final String MESSAGE_CCREATETS_KEY = "ccreats";

    static final String MESSAGE_CREATETS_KEY = "creats";
    static final String MESSAGE_EXPTS_KEY = "expts";
    static final String MESSAGE_ID_KEY = "id";
    static final String MESSAGE_OUTBOX_KEY = "outboxId";
    static final String MESSAGE_SOURCE_KEY = "src";
    static final String MESSAGE_TARGET_KEY = "tgt";
    static final String MESSAGE_TYPE_KEY = "ty";

    static final String MESSAGE_RELID_KEY = "relId";

    private static final Logger LOGGER = new Logger(MessagingData.class);

    private final JSONObject json;
    private final String conversationId;
    private final long createTs;
    private final long expiryTs;

    private final String messageId;
    private final String messageType;
    private final String outboxId;
    private final String referencedId;

    private final MessageAddressData srcAddressData;
    private final MessageAddressData tgtAddressData;

    private boolean hist;

    /**
     * id and ty are required. creats defaults to 0, and expts defaults to Long.MAX_VALUE so a
     * message without it never expires. relId defaults to null and hist to false.
     */
    public MessagingData(JSONObject json) throws MessageInvalidException {
        try {
            this.json = json;

            this.messageId = json.getString(MESSAGE_ID_KEY);
            this.srcAddressData = new MessageAddressData(
                    JsonHelper.traverse(json,MESSAGE_SOURCE_KEY).asJSONObject()
            );

            this.tgtAddressData = new MessageAddressData(
                    JsonHelper.traverse(json,MESSAGE_TARGET_KEY).asJSONObject()
            );

            this.createTs = json.optLong(MESSAGE_CREATETS_KEY, 0);
            this.expiryTs = json.optLong(MESSAGE_EXPTS_KEY, Long.MAX_VALUE);
            this.messageType = json.getString(MESSAGE_TYPE_KEY);
            // Uses the two address objects built just above.
            this.conversationId = createConversationId(srcAddressData, tgtAddressData);
            this.referencedId = json.optString(MESSAGE_RELID_KEY, null);
            this.hist = json.optBoolean("hist", false);
            this.outboxId = json.optString(MESSAGE_OUTBOX_KEY);
        } catch (JSONException e) {
            throw ExceptionManager.newException(MessageInvalidException.class, "Missing field in message JSON", e);
        }
    }


    /**
     * Community, channel and install targets give type-id from the target's own field, such as k-
     * followed by the communityId, so every sender to that community shares one conversation.
     * Other targets combine both types in source then target order with both address ids sorted.
     * Thus member a writing to member b and b writing to a both give m+m-a-b. Any exception logs a
     * warning and returns null.
     */
    private String createConversationId(MessageAddressData srcAddressData, MessageAddressData tgtAddressData) {

        try {
            StringBuilder convId = new StringBuilder();
            String tgtType = tgtAddressData.getTypeString();
            JSONObject tgtJson = tgtAddressData.getJson();
            String tgtAddrId = tgtAddressData.getAddressId();

            String srcType = srcAddressData.getTypeString();
            String srcAddrId = srcAddressData.getAddressId();

            if (tgtType.equals("k")) {
                convId.append(tgtType).append("-");
                convId.append(tgtJson.getString("communityId"));
            } else if (tgtType.equals("c")) {
                convId.append(tgtType).append("-");
                convId.append(tgtJson.getString("channelId"));
            } else if (tgtType.equals("i")) {
                convId.append(tgtType).append("-");
                convId.append(tgtJson.getString("installId"));
            } else {
                String convType = srcType + "+" + tgtType;
                String[] addrIds = new String[] {srcAddrId, tgtAddrId};
                // Sorting makes the id part independent of direction; the type part still follows
                // source then target.
                Arrays.sort(addrIds);
                convId.append(convType).append("-")
                        .append(addrIds[0]).append("-")
                        .append(addrIds[1]);
            }

            return convId.toString();
        } catch (Exception e1) {
            LOGGER.w("Unable to create conversationId", e1);
        }

        return null;
    }

    public String getConversationId() {
        return this.conversationId;
    }

    public long getCreationTs() {
        return this.createTs;
    }

    public long getExpiryTs() {
        return this.expiryTs;
    }

    public String getMessageId() {
        return this.messageId;
    }

    public String getOutboxId() {
        return this.outboxId;
    }

    public String getReferencedMessageId() {
        return this.referencedId;
    }


    public MessageAddressData getSrcAddressData() {
        return srcAddressData;
    }

    public MessageAddressData getTgtAddressData() {
        return tgtAddressData;
    }


    public String getType() {
        return this.messageType;
    }

    public boolean isAcknowledgment() {
        // Acknowledgments are marked by an a: prefix on the type.
        return getType().startsWith("a:");
    }

    public boolean isExpired(){
        // A message expires at the stored millisecond itself; with the Long.MAX_VALUE default this
        // is never true.
        return System.currentTimeMillis() >=  getExpiryTs();
    }

    public boolean isInOutbox() {
        // True when the outbox id equals the message id. A missing outboxId key reads as an empty
        // string through optString, which matches only an empty message id.
        return outboxId == null || this.messageId.equals(this.outboxId);
    }

    public boolean shouldEnableHistory() {
        return hist;
    }

    public JSONObject toJson() {
        // Returns the JSON given to the constructor, not a copy. Later changes to it are not
        // reflected in the parsed fields.
        return json;
    }

}
