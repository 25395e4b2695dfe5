// Part of the stand-in for the SDK's HTTP API service (see ServiceStandIn): the messaging API methods.
package galnofen.service;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Messages and acknowledgments live in bucket "ekho", key "messages": one list in arrival order,
 * each entry the message JSON as sent plus the "id", "creats" and "hist" the service gives it. A
 * caller gets the entries addressed to it (its member or install, a channel it subscribed to, or,
 * for an acknowledgment, the sender of the acknowledged message) that it did not send itself: a
 * sync is for the one user it names (a member or an install) and hands back the entries after its
 * sync token {"seq": n} (position n on); readMessages, which has no token, hands back every entry
 * for the request's member and install. Subscriptions are kept per member (or per install without
 * one) in bucket "ekho", key "subscriptions". The channels that exist come from
 * galnofen/service/ekho-channels.json.
 */
final class MessagingMethods {

    private static final String CHANNELS_RESOURCE = "/galnofen/service/ekho-channels.json";
    private static final int SYNC_PAGE = 20;

    private MessagingMethods() {
    }

    static void install(ServiceStandIn service) {
        final JSONArray channels = readChannels();

        service.handle("ekhoSendMessage", (params, state) -> {
            JSONObject message = params.optJSONObject("message");
            if (message == null) {
                throw new ServiceStandIn.Failure("EKHO_ERROR", "PARAM_NULL", false);
            }
            return new JSONObject().put("message", store(state, message, "msg-"));
        });
        service.handle("ekhoSendAcknowledgment", (params, state) -> {
            JSONObject acknowledgment = params.optJSONObject("acknowledgment");
            if (acknowledgment == null) {
                throw new ServiceStandIn.Failure("EKHO_ERROR", "PARAM_NULL", false);
            }
            return new JSONObject().put("acknowledgment", store(state, acknowledgment, "ack-"))
                    .put("message", params.optJSONObject("message"));
        });
        service.handle("ekhoSyncMessages", (params, state) -> {
            String userIdType = params.optString("userIdType");
            String userId = params.optString("userId");
            String memberId = "m".equals(userIdType) ? userId : null;
            String installId = "i".equals(userIdType) ? userId : null;
            JSONArray all = messages(state);
            JSONObject token = params.optJSONObject("syncToken");
            int seq = token != null ? token.optInt("seq") : 0;
            JSONArray messages = new JSONArray();
            JSONArray acknowledgments = new JSONArray();
            while (seq < all.length() && messages.length() + acknowledgments.length() < SYNC_PAGE) {
                JSONObject entry = all.getJSONObject(seq++);
                if (isFor(state, entry, memberId, installId)) {
                    (entry.optString("ty").startsWith("a:") ? acknowledgments : messages).put(entry);
                }
            }
            return new JSONObject().put("userIdType", userIdType).put("userId", userId)
                    .put("syncToken", new JSONObject().put("seq", seq)).put("eof", seq >= all.length())
                    .put("messages", messages).put("acknowledgments", acknowledgments);
        });
        service.handle("readMessages", (params, state) -> {
            // No sync token: every entry for the request's member and install, each time.
            JSONArray all = messages(state);
            JSONArray messages = new JSONArray();
            for (int seq = 0; seq < all.length(); seq++) {
                if (isFor(state, all.getJSONObject(seq), member(state), state.installId())) {
                    messages.put(all.getJSONObject(seq));
                }
            }
            return new JSONObject().put("messages", messages);
        });
        service.handle("ekhoFindChannels", (params, state) -> new JSONObject().put("channels", channels));
        service.handle("ekhoFindChannel", (params, state) -> {
            String channelId = params.optString("channelId");
            return new JSONObject().put("channelId", channelId).put("channel", channel(channels, channelId));
        });
        service.handle("ekhoSubscribeChannel", (params, state) -> {
            String channelId = channel(channels, params.optString("channelId")).getString("id");
            JSONObject subscribed = subscriptions(state);
            subscribed.put(channelId, true);
            return new JSONObject().put("channelId", channelId);
        });
        service.handle("ekhoUnsubscribeChannel", (params, state) -> {
            String channelId = channel(channels, params.optString("channelId")).getString("id");
            subscriptions(state).remove(channelId);
            return new JSONObject().put("channelId", channelId);
        });
    }

    /** Gives the message an id and creation time, marks it for history and keeps it. */
    private static JSONObject store(ServiceStandIn.State state, JSONObject sent, String idPrefix) throws JSONException {
        JSONArray all = messages(state);
        JSONObject message = new JSONObject(sent.toString());
        message.put("id", idPrefix + (all.length() + 1));
        message.put("creats", System.currentTimeMillis());
        message.put("hist", true);
        all.put(message);
        return message;
    }

    private static JSONArray messages(ServiceStandIn.State state) throws JSONException {
        JSONObject ekho = state.bucket("ekho");
        if (!ekho.has("messages")) {
            ekho.put("messages", new JSONArray());
        }
        return ekho.getJSONArray("messages");
    }

    /** The member id the request's header carries ({@code member.id}), or null. */
    private static String member(ServiceStandIn.State state) {
        JSONObject member = state.header().optJSONObject("member");
        return member != null ? member.optString("id", null) : null;
    }

    /** The channels the request's member (or install, without one) subscribed to. */
    private static JSONObject subscriptions(ServiceStandIn.State state) throws JSONException {
        JSONObject all = state.bucket("ekho").optJSONObject("subscriptions");
        if (all == null) {
            all = new JSONObject();
            state.bucket("ekho").put("subscriptions", all);
        }
        String subscriber = member(state) != null ? member(state) : state.installId();
        if (!all.has(subscriber)) {
            all.put(subscriber, new JSONObject());
        }
        return all.getJSONObject(subscriber);
    }

    private static boolean isFor(ServiceStandIn.State state, JSONObject entry, String memberId, String installId)
            throws JSONException {
        if (is(entry.optJSONObject("src"), memberId, installId)) {
            return false;
        }
        JSONObject target = entry.optJSONObject("tgt");
        if (is(target, memberId, installId)
                || target != null && "c".equals(target.optString("ty")) && subscriptions(state).has(target.optString("channelId"))) {
            return true;
        }
        // An acknowledgment also goes back to whoever sent the message it acknowledges.
        String relId = entry.optString("relId", null);
        JSONArray all = messages(state);
        for (int i = 0; relId != null && i < all.length(); i++) {
            if (relId.equals(all.getJSONObject(i).optString("id"))) {
                return is(all.getJSONObject(i).optJSONObject("src"), memberId, installId);
            }
        }
        return false;
    }

    /** True when the address is the given member or install. */
    private static boolean is(JSONObject address, String memberId, String installId) {
        if (address == null) {
            return false;
        }
        String type = address.optString("ty");
        return "m".equals(type) && memberId != null && memberId.equals(address.optString("memberId"))
                || "i".equals(type) && installId != null && installId.equals(address.optString("installId"));
    }

    private static JSONObject channel(JSONArray channels, String channelId) throws Exception {
        for (int i = 0; i < channels.length(); i++) {
            if (channels.getJSONObject(i).getString("id").equals(channelId)) {
                return channels.getJSONObject(i);
            }
        }
        throw new ServiceStandIn.Failure("EKHO_ERROR", "CHANNEL_NOT_FOUND", false);
    }

    private static JSONArray readChannels() {
        try (InputStream in = MessagingMethods.class.getResourceAsStream(CHANNELS_RESOURCE)) {
            if (in == null) {
                throw new IllegalStateException(CHANNELS_RESOURCE + " not on the class path");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)).getJSONArray("channels");
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read " + CHANNELS_RESOURCE, e);
        }
    }
}
