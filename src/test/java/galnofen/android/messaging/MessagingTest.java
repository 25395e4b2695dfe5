/*
 * Exercises the messaging API end to end. Each test boots the SDK against a freshly started
 * ServiceStandIn, then drives sends, finds, acknowledgments and channel commands, and checks both
 * the callbacks and what the service holds. Every callback is a dynamic proxy from recorder that
 * appends the method name and its arguments to the shared calls and args lists; awaitCall idles
 * the host until a name appears and returns the arguments of its first occurrence. The other
 * member's messages are written straight into the service's "ekho" bucket by storeFromOther, and
 * comeOnline fires the connectivity broadcast that makes the SDK fetch them.
 */
package galnofen.android.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.net.ConnectivityManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import galnofen.android.Callback;
import galnofen.android.CallbackContext;
import galnofen.android.GalnofenClient;
import galnofen.android.Callbacks;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.messaging.impl.SyncMessagesCallback;
import galnofen.android.virtualitem.FindVirtualItemsCallback;
import galnofen.android.virtualitem.VirtualItem;
import galnofen.android.virtualitem.VirtualItemAndQuantity;
import galnofen.android.virtualitem.VirtualItemBundle;
import galnofen.android.virtualitem.VirtualItems;
import galnofen.example.Host;
import galnofen.service.ServiceStandIn;

/**
 * The messaging jobs, each from the booted SDK against the service stand-in. Another member
 * ("member-b") takes part by the messages the test stores at the service, as that member's sends
 * would.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    /**
     * Member id written as the src of every message storeFromOther puts at the service; tests
     * expect it back as a source filter match or as the target of an acknowledgment sent from
     * here.
     */
    private static final String OTHER = "member-b";

    private ServiceStandIn service;
    /**
     * calls and args run in parallel: args at index i holds the arguments of the i-th recorded
     * call. Both are appended under the calls monitor, and null arguments are stored as an empty
     * array.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<Object[]> args = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The service is started first and the "virtualstore" envar is put in its state before
        // Host.boot, so the setting is already present when the SDK boots.
        service = Host.startService(new ServiceStandIn());
        // One virtual item for the bundle message (the virtual item module reads envars "virtualstore").
        service.state().envars().put("virtualstore",
                new JSONObject("{\"products\":{\"gem\":{\"ty\":\"c\",\"name\":\"Gem\",\"desc\":\"\",\"img\":\"\"}}}"));
        Host.boot(service);
    }

    @After
    public void tearDown() {
        // The SDK instance is purged before the service stops, so the next test boots a fresh
        // instance against a fresh service.
        GalnofenInternal.purgeInstance();
        service.stop();
    }

    @Test
    public void sendsEveryMessageTypeAndGetsTheIdTheServiceGave() throws Exception {
        // One recorder implements all seven send callback interfaces, so every send result lands
        // in the same calls and args lists, told apart by method name and by the "job" entry of
        // each command's context.
        Callbacks.add(recorder(SendChatMessageCallback.class, SendStatusMessageCallback.class, SendAlertMessageCallback.class,
                SendCustomMessageCallback.class, SendCustomRequestMessageCallback.class,
                SendCustomResponseMessageCallback.class, SendVirtualItemBundleMessageCallback.class));
        ChannelTarget lobby = new ChannelTarget(channel("lobby"));
        // A bundle needs a real VirtualItem. The find returns the items the virtualstore envar
        // defines, and the first one is "gem".
        VirtualItems.find().setCallback((FindVirtualItemsCallback) recorder(FindVirtualItemsCallback.class)).execute();
        VirtualItem gem = ((List<VirtualItem>) awaitCall("onFindVirtualItems")[0]).get(0);

        ChatMessages.send(lobby, "hi").setCallbackContext(context("chat")).execute();
        StatusMessages.send(lobby, "away").setCallbackContext(context("status")).execute();
        AlertMessages.send(lobby, "alert").setCallbackContext(context("alert")).execute();
        CustomMessages.send(lobby, new JSONObject().put("k", "custom")).setCallbackContext(context("custom")).execute();
        CustomRequestMessages.send(lobby, new JSONObject().put("k", "rq")).setCallbackContext(context("rq")).execute();
        CustomResponseMessages.send(lobby, new JSONObject().put("k", "rp")).setCallbackContext(context("rp")).execute();
        VirtualItemBundleMessages.send(lobby, new VirtualItemBundle(new ArrayList<>(Arrays.asList(new VirtualItemAndQuantity(gem, 3)))))
                .setCallbackContext(context("bundle")).execute();

        // Each row holds the callback method, the job name given to that send's context, and the
        // type code the returned Message and the service's stored entry must both carry.
        String[][] expected = {{"onSendChatMessage", "chat", "i"}, {"onSendStatusMessage", "status", "n"},
            {"onSendAlertMessage", "alert", "t"}, {"onSendCustomMessage", "custom", "u"},
            {"onSendCustomRequestMessage", "rq", "rqu"}, {"onSendCustomResponseMessage", "rp", "rpu"},
            {"onSendVirtualItemBundleMessage", "bundle", "c"}};
        for (String[] e : expected) {
            // In send callbacks, a[0] is the message, a[2] the CallbackContext and a[3] the error,
            // which must be null here.
            Object[] a = awaitCall(e[0]);
            Message message = (Message) a[0];
            assertNull(e[0], a[3]);
            assertEquals(e[1], ((CallbackContext) a[2]).get("job"));
            assertEquals(e[0], e[2], message.getType());
            // Looks up the service's stored entry by the id the SDK reported, which proves the id
            // came from the service and not from the client.
            assertEquals(e[0], e[2], stored(message.getMessageId()).getString("ty"));
        }
        assertEquals("hi", ((ChatMessage) awaitCall("onSendChatMessage")[0]).getText());
        VirtualItemAndQuantity sent = ((VirtualItemBundleMessage) awaitCall("onSendVirtualItemBundleMessage")[0])
                .getVirtualItemBundle().getVirtualItemAndQuantities().get(0);
        assertEquals("gem", sent.getVirtualItem().getVirtualItemId());
        assertEquals(3, sent.getQuantity());
        // Seven sends must give exactly seven answered ekhoSendMessage requests, one per send.
        assertEquals(7, service.answered("ekhoSendMessage"));
    }

    @Test
    public void refusesAnEmptyBodyOrAMissingParam() throws Exception {
        Callbacks.add(recorder(SendCustomMessageCallback.class));
        ChannelTarget lobby = new ChannelTarget(channel("lobby"));

        // A null body still reaches the callback, with a null message and a
        // MessageBodyEmptyException in the error slot.
        CustomMessages.send(lobby, null).execute();
        Object[] a = awaitCall("onSendCustomMessage");
        assertNull(a[0]);
        assertTrue(String.valueOf(a[3]), a[3] instanceof MessageBodyEmptyException);

        SendChatMessageCommand noText = ChatMessages.send(lobby, null);
        SendChatMessageCommand noTarget = ChatMessages.send(null, "hi");
        // A null text or a null target makes execute return null and validate throw
        // MessageParamNullException; nothing reaches the callback.
        for (SendChatMessageCommand command : Arrays.asList(noText, noTarget)) {
            assertNull(command.execute());
            try {
                command.validate();
                fail();
            } catch (MessageParamNullException expected) {
            }
        }
        // The 200 ms idle gives any stray request time to reach the service before the zero count
        // is checked.
        Host.idle(200);
        assertEquals(0, service.answered("ekhoSendMessage"));
    }

    @Test
    public void acknowledgesBothWays() throws Exception {
        Callbacks.add(recorder(SendChatMessageCallback.class, ReceiveChatMessageCallback.class,
                SendChatAcknowledgmentCallback.class, ReceiveChatAcknowledgmentCallback.class, SyncMessagesCallback.class));
        ChatMessages.send(new ChannelTarget(channel("lobby")), "mine").execute();
        ChatMessage mine = (ChatMessage) awaitCall("onSendChatMessage")[0];
        // A chat from OTHER addressed to this install's member, which arrives when the SDK next
        // syncs.
        storeFromOther("i", member(me()), new JSONObject().put("text", "hello"));
        // An "a:i" entry on the lobby channel whose relId is the id of the message sent above,
        // with ackty Read. JSONObject.put returns the same object, so these later puts change the
        // entry already stored.
        storeFromOther("a:i", new JSONObject().put("ty", "c").put("channelId", "lobby"),
                new JSONObject().put("cargo", new JSONObject().put("seen", 1)))
                .put("relId", mine.getMessageId()).put("ackty", Acknowledgment.AcknowledgmentType.Read);

        // The connectivity broadcast starts the sync that brings in both stored entries.
        comeOnline();
        ChatAcknowledgment theirs = (ChatAcknowledgment) awaitCall("onReceiveChatAcknowledgment")[0];
        assertEquals(mine.getMessageId(), theirs.getMessage().getMessageId());
        assertEquals(Acknowledgment.AcknowledgmentType.Read, theirs.getAcknowledgmentType());
        assertEquals(1, theirs.getCargo().getInt("seen"));

        ChatMessage hello = (ChatMessage) awaitCall("onReceiveChatMessage")[0];
        // Acknowledging the received chat sends a new acknowledgment with its own cargo and
        // context.
        hello.sendAcknowledgment().setCargo(new JSONObject().put("thanks", true)).setCallbackContext(context("ack")).execute();
        Object[] a = awaitCall("onSendChatAcknowledgment");
        ChatAcknowledgment ack = (ChatAcknowledgment) a[0];
        assertNull(a[3]);
        assertEquals("ack", ((CallbackContext) a[2]).get("job"));
        assertEquals(hello.getMessageId(), ack.getMessage().getMessageId());
        assertTrue(ack.getCargo().getBoolean("thanks"));
        // The service keeps it for the other side, the sender of the acknowledged message.
        JSONObject stored = stored(ack.getAcknowledgmentId());
        // The acknowledgment is stored with tgt set to OTHER and relId pointing at the
        // acknowledged message.
        assertEquals(OTHER, stored.getJSONObject("tgt").getString("memberId"));
        assertEquals(hello.getMessageId(), stored.getString("relId"));
    }

    @Test
    public void acknowledgmentThatCameWhileNothingListenedIsToldWhenACallbackIsAdded() throws Exception {
        Callbacks.add(recorder(SendChatMessageCallback.class, SyncMessagesCallback.class));
        ChatMessages.send(new ChannelTarget(channel("lobby")), "mine").execute();
        ChatMessage mine = (ChatMessage) awaitCall("onSendChatMessage")[0];
        // Stored while only the send and sync recorders are registered, so no chat acknowledgment
        // callback exists when it arrives.
        storeFromOther("a:i", member(me()), new JSONObject())
                .put("relId", mine.getMessageId()).put("ackty", Acknowledgment.AcknowledgmentType.Read);
        comeOnline();
        // Waiting for the sync and then 300 ms more lets the SDK handle the acknowledgment while
        // nothing listens for it.
        awaitCall("onSyncMessages");
        Host.idle(300);

        // Nothing listened for chat acknowledgments when it came: it is told when a callback is added.
        Callbacks.add(recorder(ReceiveChatAcknowledgmentCallback.class));
        // Adding the chat acknowledgment recorder alone makes the held acknowledgment reach it.
        ChatAcknowledgment theirs = (ChatAcknowledgment) awaitCall("onReceiveChatAcknowledgment")[0];
        assertEquals(mine.getMessageId(), theirs.getMessage().getMessageId());
        // After 2.5 s the count is still 1, so the held acknowledgment is told once and not
        // repeated.
        Host.idle(2500);
        assertEquals(1, count("onReceiveChatAcknowledgment"));
    }

    @Test
    public void receivesStoredMessagesThroughSyncAndReadMessagesEachOnce() throws Exception {
        storeFromOther("i", member(me()), new JSONObject().put("text", "hello"));
        // A status message to this install, whose src is then replaced by the "trade" channel, so
        // its source resolves as a channel.
        JSONObject status = storeFromOther("n", new JSONObject().put("ty", "i").put("installId", installId()),
                new JSONObject().put("text", "open"));
        status.put("src", new JSONObject().put("ty", "c").put("channelId", "trade"));
        Callbacks.add(recorder(ReceiveStatusMessageCallback.class, SyncMessagesCallback.class));
        // The service asks for readMessages with its sync answer.
        service.push("smi", new JSONObject().put("method", "readMessages"));

        // Going online starts the sync; the service's queued "smi" push makes the SDK also run
        // readMessages.
        comeOnline();
        awaitCall("onSyncMessages");
        StatusMessage open = (StatusMessage) awaitCall("onReceiveStatusMessage")[0];
        assertEquals("open", open.getText());
        // The source carries only the channel id "trade"; the SDK returns it with the channel name
        // "Trade".
        assertEquals("Trade", ((ChannelSource) open.getSource()).getChannel().getName());

        // The chat message came while nothing listened for chats: it is told when a callback is added.
        assertFalse(calls.contains("onReceiveChatMessage"));
        // The chat came in while only status and sync were recorded; adding a chat recorder
        // delivers it then.
        Callbacks.add(recorder(ReceiveChatMessageCallback.class));
        ChatMessage hello = (ChatMessage) awaitCall("onReceiveChatMessage")[0];
        assertEquals("hello", hello.getText());
        assertEquals(AddressType.Member, hello.getSource().getType());

        // Read again (asked over the event stream or with the answer to a channel lookup), both come back and are not told again.
        service.push("smi", new JSONObject().put("method", "readMessages"));
        // A channel lookup gives the service a second answer that can carry the queued
        // readMessages ask, so the test waits until readMessages has been answered twice.
        channel("lobby");
        Host.idleUntil(() -> service.answered("readMessages") == 2);
        Host.idle(300);
        // Both messages come back on the second read but are not told again, and the sync ran only
        // once.
        assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(count("onSyncMessages"), count("onReceiveStatusMessage"),
                count("onReceiveChatMessage")));
        // Exactly one ekhoFindChannel request reached the service during this test.
        assertEquals(1, service.answered("ekhoFindChannel"));
    }

    @Test
    public void findsStoredMessagesByFilter() throws Exception {
        Callbacks.add(recorder(SendChatMessageCallback.class, SendStatusMessageCallback.class, ReceiveChatMessageCallback.class,
                SyncMessagesCallback.class));
        ChannelTarget lobby = new ChannelTarget(channel("lobby"));
        // Store two sends from this member (chat "mine" and status "away" to lobby) plus one chat
        // "hello" from OTHER to this member, then sync.
        ChatMessages.send(lobby, "mine").execute();
        StatusMessages.send(lobby, "away").execute();
        awaitCall("onSendStatusMessage");
        storeFromOther("i", member(me()), new JSONObject().put("text", "hello"));
        comeOnline();
        awaitCall("onReceiveChatMessage");

        // texts sorts the results, so the order the SDK returns them in does not matter.
        assertEquals(Arrays.asList("hello", "mine"), texts(find(ChatMessages.find(), "onFindChatMessages")));
        assertEquals(Arrays.asList("hello"), texts(find(ChatMessages.find().addSourceIds(AddressType.Member, OTHER),
                "onFindChatMessages")));
        assertEquals(Arrays.asList("mine"), texts(find(ChatMessages.find().addTargetTypes(AddressType.Channel),
                "onFindChatMessages")));
        // Messages.find covers both types; with channel and member target types it returns all
        // three texts.
        assertEquals(Arrays.asList("away", "hello", "mine"), texts(find(Messages.find()
                .addTargetTypes(AddressType.Channel, AddressType.Member), "onFindMessages")));
        assertEquals(1, find(ChatMessages.find().setLimit(1), "onFindChatMessages").size());
        // A start date one minute ahead and an end date at the epoch both leave no messages.
        assertEquals(0, find(ChatMessages.find().setStartDate(new Date(System.currentTimeMillis() + 60000)),
                "onFindChatMessages").size());
        assertEquals(0, find(ChatMessages.find().setEndDate(new Date(0)), "onFindChatMessages").size());

        // A find runs once: executed again, it tells its callback why, with no messages.
        FindMessagesCommand once = Messages.find();
        // find clears the lists first, so the second run's callback is the only onFindMessages
        // recorded.
        find(once, "onFindMessages");
        calls.clear();
        args.clear();
        once.execute();
        Object[] again = awaitCall("onFindMessages");
        // In find callbacks a[0] is the list, a[1] the context and a[2] the error; a repeated run
        // gives a null list and the "Command already executed." error.
        assertNull(again[0]);
        assertTrue(String.valueOf(again[2]), String.valueOf(again[2]).contains("Command already executed."));
    }

    @Test
    public void findsChatHistoryOfflineAfterARestart() throws Exception {
        Callbacks.add(recorder(SendChatMessageCallback.class));
        ChatMessages.send(new ChannelTarget(channel("trade")), "sell").execute();
        awaitCall("onSendChatMessage");
        // Number of channel lookups made before the restart, compared after it to show the offline
        // find made none.
        int lookups = service.received("ekhoFindChannel").size();

        // Purging the instance and relaunching offline leaves only what the SDK kept locally from
        // the earlier run.
        GalnofenInternal.purgeInstance();
        Host.setOnline(false);
        Host.launch();
        Host.idleUntil(GalnofenClient::isReady);
        List<Message> found = find(ChatMessages.find(), "onFindChatMessages");
        assertEquals(Arrays.asList("sell"), texts(found));
        assertEquals("trade", ((ChannelTarget) found.get(0).getTarget()).getChannel().getChannelId());
        // The history keeps its channel target without another ekhoFindChannel request.
        assertEquals(lookups, service.received("ekhoFindChannel").size());
    }

    @Test
    public void findsChannelsSubscribesAndUnsubscribes() throws Exception {
        Callbacks.add(recorder(ReceiveChatMessageCallback.class, SyncMessagesCallback.class));
        FindChannelsCommand findChannels = Channels.find().setCallback((FindChannelsCallback) recorder(FindChannelsCallback.class))
                .setCallbackContext(context("channels"));
        findChannels.execute();
        // The find channels callback gets the list, the context and the error, in that order.
        Object[] found = awaitCall("onFindChannels");
        assertNull(found[2]);
        assertEquals("channels", ((CallbackContext) found[1]).get("job"));
        List<Channel> channels = (List<Channel>) found[0];
        // The service offers two channels in the order lobby, trade; lobby's name is "Lobby".
        assertEquals(Arrays.asList("lobby", "trade"), Arrays.asList(channels.get(0).getChannelId(), channels.get(1).getChannelId()));
        assertEquals("Lobby", channels.get(0).getName());
        Channel lobby = channels.get(0);

        SubscribeChannelCommand subscribe = lobby.subscribe().setCallback((SubscribeChannelCallback) recorder(SubscribeChannelCallback.class))
                .setCallbackContext(context("subscribe"));
        subscribe.execute();
        // Subscribe callbacks get the context first and the error second.
        Object[] subscribed = awaitCall("onSubscribeChannel");
        assertNull(subscribed[1]);
        assertEquals("subscribe", ((CallbackContext) subscribed[0]).get("job"));
        storeFromOther("i", new JSONObject().put("ty", "c").put("channelId", "lobby"), new JSONObject().put("text", "to all"));
        comeOnline();
        ChatMessage toAll = (ChatMessage) awaitCall("onReceiveChatMessage")[0];
        assertEquals("to all", toAll.getText());
        // The received message's target channel equals the Channel object found earlier.
        assertEquals(lobby, ((ChannelTarget) toAll.getTarget()).getChannel());

        UnsubscribeChannelCommand unsubscribe = lobby.unsubscribe().setCallback((UnsubscribeChannelCallback) recorder(UnsubscribeChannelCallback.class));
        unsubscribe.execute();
        assertNull(awaitCall("onUnsubscribeChannel")[1]);
        // A second message to lobby is stored after unsubscribing.
        storeFromOther("i", new JSONObject().put("ty", "c").put("channelId", "lobby"), new JSONObject().put("text", "later"));
        // The service asks for a sync over the event stream or with its next answer (here to a channel lookup).
        service.push("smi", new JSONObject().put("method", "syncMessages"));
        // The channel lookup gives the service an answer that can carry the queued syncMessages
        // ask; the test waits for the second sync.
        channel("trade");
        Host.idleUntil(() -> count("onSyncMessages") == 2);
        Host.idle(200);
        // Only the message stored before unsubscribing was told; "later" is not.
        assertEquals(1, count("onReceiveChatMessage"));

        // Each runs once: executed again, each tells its callback why.
        calls.clear();
        args.clear();
        findChannels.execute();
        subscribe.execute();
        unsubscribe.execute();
        assertTrue(String.valueOf(awaitCall("onFindChannels")[2]).contains("Command already executed."));
        assertTrue(String.valueOf(awaitCall("onSubscribeChannel")[1]).contains("Command already executed."));
        assertTrue(String.valueOf(awaitCall("onUnsubscribeChannel")[1]).contains("Command already executed."));
    }

    // --- helpers ---

    /** A callback implementing the given interfaces that records each call and its arguments. */
    private Callback recorder(Class<?>... interfaces) {
        // Methods declared on Object are answered here and not recorded: equals and hashCode go by
        // identity, so two recorders are never equal, and toString gives "recorder".
        return (Callback) Proxy.newProxyInstance(getClass().getClassLoader(), interfaces, (proxy, method, a) -> {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == a[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return "recorder";
                }
            }
            synchronized (calls) {
                calls.add(method.getName());
                args.add(a != null ? a : new Object[0]);
            }
            // Every recorded callback method gets null back.
            return null;
        });
    }

    private Object[] awaitCall(String method) {
        // awaitCall returns the arguments of the first recorded call with that name, so later
        // calls of the same name are only seen after the lists are cleared.
        Host.idleUntil(() -> calls.contains(method));
        synchronized (calls) {
            return args.get(calls.indexOf(method));
        }
    }

    private int count(String method) {
        synchronized (calls) {
            // Counts every recorded call with that method name, including ones already returned by
            // awaitCall.
            return (int) calls.stream().filter(method::equals).count();
        }
    }

    private static CallbackContext context(String job) {
        CallbackContext context = new CallbackContext();
        // The "job" key is what the tests read back from a callback's context to tell commands
        // apart.
        context.put("job", job);
        return context;
    }

    private Channel channel(String id) {
        // Runs a channel find with its own recorder and picks the channel by id. If an
        // onFindChannels call is already recorded, awaitCall returns that earlier list at once.
        Channels.find().setCallback((FindChannelsCallback) recorder(FindChannelsCallback.class))
                .execute();
        for (Channel channel : (List<Channel>) awaitCall("onFindChannels")[0]) {
            if (channel.getChannelId().equals(id)) {
                return channel;
            }
        }
        throw new AssertionError("no channel " + id);
    }

    /** The host comes online: the SDK's network handler hears the connectivity broadcast. */
    private void comeOnline() {
        // Sends CONNECTIVITY_ACTION through the Robolectric application, so registered receivers
        // get it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private List<Message> find(galnofen.android.messaging.impl.BaseFindMessageCommand<?, ?> command, String method) {
        // Clearing first makes awaitCall return this find's callback, not an earlier one.
        calls.clear();
        args.clear();
        // Only the two find callbacks are used: "onFindMessages" selects FindMessagesCallback, and
        // any other method name selects FindChatMessagesCallback.
        Class<?> callback = method.equals("onFindMessages") ? FindMessagesCallback.class : FindChatMessagesCallback.class;
        ((galnofen.android.messaging.impl.BaseFindMessageCommand) command).setCallback(recorder(callback))
                .setCallbackContext(context("find")).execute();
        Object[] a = awaitCall(method);
        assertNull(a[2]);
        assertEquals("find", ((CallbackContext) a[1]).get("job"));
        return (List<Message>) a[0];
    }

    private static List<String> texts(List<Message> messages) throws Exception {
        List<String> texts = new ArrayList<>();
        for (Message message : messages) {
            // Only chat and status messages are expected here; any other message type fails the
            // cast.
            texts.add(message instanceof ChatMessage ? ((ChatMessage) message).getText() : ((StatusMessage) message).getText());
        }
        // Sorted so the assertions do not depend on result order, e.g. "mine", "hello" becomes
        // "hello", "mine".
        Collections.sort(texts);
        return texts;
    }

    /** The member this install is signed in as, as its requests after init say. */
    private String me() throws Exception {
        // Read from the first initPhase2 request's header, which carries the member and user of
        // this install.
        return service.received("initPhase2").get(0).getJSONObject("header").getJSONObject("member").getString("id");
    }

    private String installId() throws Exception {
        return service.received("initPhase2").get(0).getJSONObject("header").getJSONObject("user").getString("installId");
    }

    private static JSONObject member(String memberId) throws Exception {
        // The member address shape used for both src and tgt entries.
        return new JSONObject().put("ty", "m").put("memberId", memberId);
    }

    private JSONArray storedMessages() throws Exception {
        // Creates the messages array in the "ekho" bucket on first use; the tests write their
        // messages into the array returned here.
        JSONObject ekho = service.state().bucket("ekho");
        if (!ekho.has("messages")) {
            ekho.put("messages", new JSONArray());
        }
        return ekho.getJSONArray("messages");
    }

    /** Stores at the service a message the other member sent, as the service keeps sent ones. */
    private JSONObject storeFromOther(String type, JSONObject target, JSONObject body) throws Exception {
        JSONArray all = storedMessages();
        // Ids count up from the array length, e.g. the first entry gets "other-1" and the second
        // "other-2". creats is the current time and hist is set to true.
        JSONObject message = new JSONObject().put("id", "other-" + (all.length() + 1)).put("ty", type)
                .put("src", member(OTHER)).put("tgt", target).put("body", body)
                .put("creats", System.currentTimeMillis()).put("hist", true);
        all.put(message);
        return message;
    }

    private JSONObject stored(String id) throws Exception {
        JSONArray all = storedMessages();
        for (int i = 0; i < all.length(); i++) {
            // Linear search by id; a missing id fails the test with AssertionError instead of
            // returning null.
            if (all.getJSONObject(i).getString("id").equals(id)) {
                return all.getJSONObject(i);
            }
        }
        throw new AssertionError("not stored: " + id);
    }
}
