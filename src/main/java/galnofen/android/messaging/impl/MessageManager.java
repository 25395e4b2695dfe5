/*
 * Routes messaging and acknowledgment records between the messaging store, the registered handlers
 * and application callbacks. Incoming JSON is normalized in place by convertMessageJSON and
 * wrapped as MessagingData. routeMessagingData then hands each record to one of four route
 * methods, chosen by whether it is an acknowledgment and whether the event context marks it
 * outgoing. Sends build an outbox record, store it, call the API manager and keep the request in a
 * map keyed by outbox id until the matching send route delivers its success callback. When a
 * callback is added, stored records that still need callbacks are replayed batch by batch, each
 * next batch scheduled on the shared timer; assembly of Message and Acknowledgment objects is
 * asynchronous with a 30-second limit.
 */
package galnofen.android.messaging.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import galnofen.android.Callback;
import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.impl.DeviceIdentifiers;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.NetworkStatus;
import galnofen.android.impl.UpdateNetworkStatusCallback;
import galnofen.android.impl.api.ApiManager;
import galnofen.android.impl.app.AppRegulator;
import galnofen.android.impl.cache.ObjectCache;
import galnofen.android.impl.cache.WeakCacheRef;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.callback.Channel;
import galnofen.android.impl.plugin.callbacks.CallbackChangeCallback;
import galnofen.android.impl.serializer.SerializerManager;
import galnofen.android.impl.services.Store;
import galnofen.android.impl.util.CompleteListener;
import galnofen.android.impl.util.JsonHelper;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.vars.ModvarsManager;
import galnofen.android.messaging.Acknowledgment;
import galnofen.android.messaging.FindMessagesCallback;
import galnofen.android.messaging.Message;
import galnofen.android.messaging.MessageException;
import galnofen.android.messaging.MessageInvalidException;
import galnofen.android.messaging.MessageSendException;
import galnofen.android.messaging.SourceAddress;
import galnofen.android.messaging.TargetAddress;
import galnofen.android.messaging.impl.assembler.AcknowledgmentAssembler;
import galnofen.android.messaging.impl.assembler.MessageAssembler;
import galnofen.android.messaging.impl.assembler.MultipleMessageAssembler;
import galnofen.android.messaging.impl.handlers.AcknowledgmentHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CallbackChangeCallback so that stored records are replayed to a callback as soon as
 * it is added, and UpdateNetworkStatusCallback so that a member sync starts when the network
 * reports online.
 */
public class MessageManager implements CallbackChangeCallback, UpdateNetworkStatusCallback {

  private static final Logger LOGGER = new Logger(MessageManager.class, "MESSAGES");

  /**
   * Given with TimeUnit.SECONDS to every assembler call in this class, both single and multiple.
   */
  private static final long TIMEOUT_IN_SEC = 30L;
  /**
   * Passed as the size argument to findRequiredCallbackMessages when stored records are replayed
   * for a newly added callback.
   */
  private static final int CALLBACKCHUNK = 50;

  /**
   * User-type codes handed to syncMessages; the no-argument syncMessages and the network-online
   * handler both use the member code.
   */
  protected static final String SYNC_MESSAGES_USERTYPE_MEMBER = "m";
  protected static final String SYNC_MESSAGES_USERTYPE_INSTALLINSTANCE = "i";

  private final AddressFactoryRegistry aReg;
  private final MessagingContext messagingContext;
  private final DeviceIdentifiers deviceIdentifiers;
  private final AppRegulator appRegulator;

  private final MessagingHandlerRegistry mReg;
  private final Timer timer;
  private final ObjectCache objectCache;
  private final Channel callbackLookupChannel;
  private final ModvarsManager modvarsManager;
  private final ApiManager apiManager;
  /**
   * Pending message sends keyed by outbox id. An entry is put only after the API call returns in
   * sendMessage, and removed only after routeMessageSend has delivered the success callback. While
   * present it supplies the callback context, and its isNotProcessing value decides whether a
   * routed send result may fire a callback at all.
   */
  private final HashMap<String, MessageSendRequest> messageSendRequestHashMap =
      new HashMap<String, MessageSendRequest>();


  /**
   * Pending acknowledgment sends keyed by outbox id, filled after the API call and removed on a
   * successful send callback. Besides the callback context and retry flag, an entry supplies the
   * message of its outbox acknowledgment, so the cache is not consulted for it.
   */
  private final HashMap<String, AcknowledgmentSendRequest> acknowledgmentSendRequestHashMap =
      new HashMap<String, AcknowledgmentSendRequest>();

  /**
   * Creates empty handler and address factory registries and delegates; handlers and factories are
   * added later through the register methods.
   */
  public MessageManager(final DeviceIdentifiers deviceIdentifiers, final ObjectCache objectCache,
      final ModvarsManager modvarsManager, final Store store, final ApiManager apiManager,
      final SerializerManager serializerManager, AppRegulator appRegulator, final Timer timer,
      final Channel callbackLookupChannel) {
    this(new MessagingHandlerRegistry(), new AddressFactoryRegistry(), objectCache, modvarsManager,
        deviceIdentifiers, store, apiManager, serializerManager, appRegulator, timer,
        callbackLookupChannel);
  }

  /**
   * Besides keeping its collaborators, it builds the messaging context over a new MessagingStore,
   * purges expired stored messages, and configures how the object cache keys and holds Message and
   * Acknowledgment objects.
   */
  public MessageManager(final MessagingHandlerRegistry reg,
      final AddressFactoryRegistry addressFactoryReg, final ObjectCache objectCache,
      final ModvarsManager modvarsManager, DeviceIdentifiers deviceIdentifiers, Store store,
      final ApiManager apiManager, final SerializerManager serializerManager,
      AppRegulator appRegulator, final Timer timer, final Channel callbackLookupChannel) {
    this.mReg = reg;
    this.aReg = addressFactoryReg;

    this.messagingContext = new MessagingContext(new MessagingStore(store, serializerManager));
    // The purge runs once, during construction, before any route or query method can read the
    // store.
    messagingContext.getMessagingStore().deleteExpiredMessages();
    this.apiManager = apiManager;
    this.modvarsManager = modvarsManager;
    this.deviceIdentifiers = deviceIdentifiers;
    this.appRegulator = appRegulator;

    this.timer = timer;
    this.objectCache = objectCache;
    this.callbackLookupChannel = callbackLookupChannel;
    // These registrations set up the cache keys that the getValue and cache calls in the route
    // methods use for both types.
    objectCache.registerCacheKey(Message.class);
    objectCache.registerCacheKey(Acknowledgment.class);
    // Messages get a default expiry of Long.MAX_VALUE milliseconds, and both types use the WEAK
    // reference strategy; the route methods already cope with getValue returning null by
    // rebuilding the referenced message from its stored record.
    objectCache.updateDefaultExpiry(Message.class, TimeUnit.MILLISECONDS, Long.MAX_VALUE);
    objectCache.registerReferenceStrategy(Message.class, ObjectCache.Strategy.WEAK);
    objectCache.registerReferenceStrategy(Acknowledgment.class, ObjectCache.Strategy.WEAK);
  }

  /**
   * Normalizes a raw message object in place and returns the same instance, so callers see the
   * changes on the JSON they passed. Each step only fills or rewrites specific keys; keys it does
   * not touch pass through unchanged. Only JSON errors from the put calls escape, as
   * JSONException.
   */
  private JSONObject convertMessageJSON(final JSONObject messageJSON, DeviceIdentifiers idents)
      throws JSONException {
    // A missing ty gives an empty string, which matches neither of the type checks below.
    String type = messageJSON.optString("ty", "");

    // Type "nc" is rewritten to "c" both in the JSON and in the local variable, so the products
    // step below also runs for records that arrived as "nc".
    if (type.equals("nc")) {
      messageJSON.put("ty", "c");
      type = "c";
    }

    if (type.equals("c")) {
      // body is written to only when productId is found, so a type "c" record without a productId
      // keeps its body exactly as received.
      JSONObject body = messageJSON.optJSONObject("body");
      // products
      String productId = JsonHelper.<String>traverse(messageJSON, "body",
          "productId").asString(null);

      // The credits lookup, itself given 0 as default, is passed as the default of the qty lookup;
      // with no qty and credits 5 the default handed to asInt is 5, and with neither it is 0.
      int qty =
          JsonHelper.<Integer>traverse(messageJSON, "body", "qty")
              .asInt(JsonHelper
                  .<Integer>traverse(messageJSON, "body", "credits").asInt(0));

      // A single-element products array is built, e.g. productId "p" with qty 5 gives products
      // [{productId:"p", qty:5}] inside body.
      if (productId != null) {
        JSONArray products = new JSONArray();
        JSONObject product = new JSONObject();
        product.put("productId", productId);
        product.put("qty", qty);
        products.put(product);
        body.put("products", products);

      }
    }

    if (messageJSON.has("hist")) {
      final JSONObject hist = messageJSON.optJSONObject("hist");
      // Only a hist object of type "i" that lacks an id gets the device install id; any other hist
      // is left as is.
      if (hist != null && !hist.has("id")
          && hist.optString("ty").equals("i")) {
        hist.put("id", idents.getInstallId().getId());
      }
    }

    // base default source
    final Object srcAddr = messageJSON.opt("src");
    // A string src is replaced by a system source object carrying that string as systemId. srcAddr
    // was read before this put, so the null check below still tests the original value and cannot
    // fire after this branch.
    if (srcAddr != null && srcAddr instanceof String) {
      JSONObject sourceSystem = new JSONObject();
      sourceSystem.put("ty", "s");
      sourceSystem.put("systemId", srcAddr);
      messageJSON.put("src", sourceSystem);
    }

    // A missing src becomes a system source with an empty systemId; an src that is already a
    // JSONObject is left untouched by both branches.
    if (srcAddr == null) {
      JSONObject sourceSystem = new JSONObject();
      sourceSystem.put("ty", "s");
      sourceSystem.put("systemId", "");
      messageJSON.put("src", sourceSystem);
    }

    // base default target
    if (!messageJSON.has("tgt")) {
      // Without tgt, the record is given this install as its target.
      JSONObject sourceInstall = new JSONObject();
      sourceInstall.put("ty", "i");
      sourceInstall.put("installId", idents.getInstallId().getId());
      messageJSON.put("tgt", sourceInstall);
    }

    // add default expiry
    if (!messageJSON.has("expts")) {
      // Without expts, the largest long is stored, so every converted record carries an expiry
      // timestamp.
      messageJSON.put("expts", Long.MAX_VALUE);
    }
    return messageJSON;
  }

  /**
   * Replays stored acknowledgment records of the handler's type for a callback that was just
   * added. For each batch, every record is routed to the send or receive path, then the messages
   * those records reference are assembled together and matched back to their records. The shared
   * callbackContext created here is used only by the handleSend calls in the assembly listener.
   * Later batches are requested from that listener through the timer.
   */
  private void onAcknowledgmentCallbackAdded(final AcknowledgmentHandler ackHandler,
      final ReceiveMessagingCallback receiveMessagingCallback,
      final SendMessagingCallback sendMessagingCallback,
      final MessagingEventContext messagingEventContext) {

    final String messageType = ackHandler.getType();

    final CallbackContext callbackContext = new CallbackContext();

    // The trailing next() on the object returned by findRequiredCallbackMessages triggers the
    // first onComplete; later next() calls come only from the timer task scheduled inside the
    // assembly listener.
    this.messagingContext.getMessagingStore()
        .findRequiredCallbackMessages(messageType, messagingEventContext, CALLBACKCHUNK,
            new CompleteListener<ArrayList<MessagingData>, MessagingStore.MessagingDataListenableIterator>() {
              @Override
              public void onComplete(final ArrayList<MessagingData> dataList,
                  final MessagingStore.MessagingDataListenableIterator it) {
                try {

                  // Maps each referenced message id to the acknowledgment record that points at
                  // it, so assembled messages can be matched back; if two records in a batch
                  // reference one message, the later record wins.
                  final HashMap<String, MessagingData> referenceMessageIdMap =
                      new HashMap<String, MessagingData>();

                  // Holds the stored records of the referenced messages, in batch order, as input
                  // to MultipleMessageAssembler.
                  ArrayList<MessagingData> referenceMessageDataTmpList =
                      new ArrayList<MessagingData>();


                  for (final MessagingData messageData : dataList) {

                    String referenceMessageId = messageData.getReferencedMessageId();

                    referenceMessageIdMap.put(referenceMessageId, messageData);

                    MessagingData referenceMessageData = messagingContext.getMessagingStore()
                        .getMessageData(referenceMessageId);

                    referenceMessageDataTmpList.add(referenceMessageData);

                    boolean processedFromOutbox = messageData.isInOutbox();

                    // Outgoing rows go to the send path only when they are no longer flagged in
                    // the outbox or a send exception is stored for their outbox id; a row still in
                    // the outbox with no stored exception is skipped in this pass.
                    if (messagingEventContext.isOutGoing(messageData)) {

                      final GalnofenException sendException = messagingContext.getMessagingStore()
                          .getOutboxException(messageData.getOutboxId());

                      if (!processedFromOutbox || sendException != null) {
                        // if sending was attempted and sendCallback is provided

                        if (sendMessagingCallback != null) {
                          routeAcknowledgmentSend(messagingEventContext, messageData, sendException,
                              sendMessagingCallback);
                        }

                      }
                    } else {
                      // Incoming rows reach the receive path only when a receive callback was
                      // given and the row is not flagged in the outbox.
                      if (receiveMessagingCallback != null && !processedFromOutbox) {
                        routeAcknowledgmentReceive(messagingEventContext, messageData,
                            receiveMessagingCallback);
                      }
                    }
                  }

                  // The batch's referenced messages are assembled as one group on the shared
                  // timer; the next batch is scheduled only from this listener, so nothing further
                  // is requested if an exception escapes before this call.
                  new MultipleMessageAssembler(referenceMessageDataTmpList, aReg, mReg,
                      appRegulator).assemble(timer, TIMEOUT_IN_SEC, TimeUnit.SECONDS,
                          new CompleteListener<ArrayList<Message>, Exception>() {
                            @SuppressWarnings({"rawtypes", "unchecked"})
                            @Override
                            public void onComplete(ArrayList<Message> messageList,
                                Exception exception) {

                              // The rows were told above through routeAcknowledgment*, so a batch
                              // that assembled tells them no second time; a failed one has no list.
                              if (exception != null && messageList != null) {
                                // Each assembled message is matched to its acknowledgment record
                                // by message id; messages with no matching record are skipped.
                                for (Message message : messageList) {

                                  MessagingData messageData =
                                      referenceMessageIdMap.get(message.getMessageId());

                                  if (messageData != null) {
                                    try {
                                      final Acknowledgment acknowledgment =
                                          ackHandler.createAcknowledgment(messageData, message);

                                      // isForInstall picks the receive handler and marks the
                                      // callback done with false; otherwise handleSend is used and
                                      // the mark passes true, the same flag values the receive and
                                      // send route methods use.
                                      if (messagingEventContext.isForInstall(messageData)) {
                                        ackHandler.handleReceive(acknowledgment,
                                            receiveMessagingCallback);

                                        messagingContext.getMessagingStore()
                                            .markCallback(messageData, messagingEventContext, false);

                                      } else {
                                        ackHandler.handleSend(acknowledgment, null, callbackContext,
                                            null, sendMessagingCallback);

                                        messagingContext.getMessagingStore()
                                            .markCallback(messageData, messagingEventContext, true);

                                      }
                                    } catch (Exception e) {
                                      LOGGER.w("Failed to resend acknowledgment", e);
                                    }
                                  }
                                }
                              }

                              // continue with the next iteration, using a timer
                              if (it.hasNext()) {
                                // The next batch runs on the timer thread after 1000 ms instead of
                                // inside this listener, which spaces the batches apart and keeps
                                // the listener from calling next recursively.
                                timer.schedule(new TimerTask() {
                                  @Override
                                  public void run() {
                                    it.next();
                                  }
                                }, 1000);
                              }
                            }
                          });

                } catch (Exception e) {
                  // Any exception while handling a batch ends the replay, because the next batch
                  // is only scheduled from the assembly listener that this path never reaches.
                  LOGGER.w("Stop iterating");
                }
              }

            }).next();
  }

  /**
   * Replays stored message records of the handler's type for a newly added callback, with the same
   * outbox and exception rules as for acknowledgments. No assembly is needed at this level, so the
   * next batch is scheduled right after the loop.
   */
  private void onMessageCallbackAdded(final MessageHandler messageHandler,
      final ReceiveMessagingCallback receiveMessagingCallback,
      final SendMessagingCallback sendMessagingCallback,
      final MessagingEventContext messagingEventContext) {
    final String messageType = messageHandler.getType();
    this.messagingContext.getMessagingStore()
        .findRequiredCallbackMessages(messageType, messagingEventContext, CALLBACKCHUNK,
            new CompleteListener<ArrayList<MessagingData>, MessagingStore.MessagingDataListenableIterator>() {
              @Override
              public void onComplete(final ArrayList<MessagingData> dataList,
                  final MessagingStore.MessagingDataListenableIterator it) {
                try {
                  for (final MessagingData messageData : dataList) {
                    boolean processedFromOutbox = messageData.isInOutbox();

                    // Outgoing rows are routed as sends only if already out of the outbox or
                    // carrying a stored send exception, and only when a send callback was given.
                    if (messagingEventContext.isOutGoing(messageData)) {
                      final GalnofenException sendException = messagingContext.getMessagingStore()
                          .getOutboxException(messageData.getOutboxId());

                      if (!processedFromOutbox || sendException != null) {
                        // if sending was attempted and sendCallback is provided
                        if (sendMessagingCallback != null) {
                          routeMessageSend(messagingEventContext, messageData, sendException,
                              sendMessagingCallback);
                        }
                      }
                    } else {
                      if (receiveMessagingCallback != null && !processedFromOutbox) {
                        routeMessageReceive(messagingEventContext, messageData,
                            receiveMessagingCallback);
                      }
                    }
                  }
                  // setup timer for the next iteration
                  if (it.hasNext()) {
                    // Batches are spaced 1000 ms apart on the timer; an exception inside the loop
                    // skips this scheduling and so stops the replay.
                    timer.schedule(new TimerTask() {
                      @Override
                      public void run() {
                        it.next();
                      }
                    }, 1000);
                  }

                } catch (Exception e) {
                  LOGGER.w("Stop iterating");
                }
              }
            }).next();
  }

  /**
   * Delivers an incoming acknowledgment record to a receive callback. Records with no type or that
   * are expired are ignored entirely. The callback runs only when the device is the target, a
   * callback is found on the lookup channel, and the record is not already marked done; after a
   * successful handleReceive the record is marked done with false, so later routing of the same
   * record skips it.
   */
  private <C extends ReceiveMessagingCallback> void routeAcknowledgmentReceive(
      final MessagingEventContext messagingEventContext, final MessagingData messagingData,
      final C receiveCallback) {
    final String type = messagingData.getType();

    if (type != null && !messagingData.isExpired()) {

      // optionally store message according to Enabled History code
      if (messagingData.shouldEnableHistory()) {
        // History is stored before the callback checks, so the record is kept even when no
        // callback ends up firing.
        messagingContext.getMessagingStore().storeMessageData(messagingData);
      }
      // The handler resolves the callback to use from the one given, which is null when routing
      // comes from sync or from route.
      final AcknowledgmentHandler acknowledgmentHandler = mReg.getAcknowledgmentHandler(type);
      final ReceiveMessagingCallback callback =
          acknowledgmentHandler.getReceiveCallback(receiveCallback);

      // invoke callback if the device is the target of this acknowledgment
      if (messagingEventContext.isTargetedDevice(messagingData)
          && CallbackCenter.hasCallback(callback, this.callbackLookupChannel)
          && !messagingContext.getMessagingStore().isCallbackMarkedDone(messagingData,
              messagingEventContext)) {

        try {
          // The referenced message is taken from the object cache when present; otherwise it is
          // rebuilt from its stored record with that record's message handler, and a missing
          // record raises MessageException, logged below as a creation error.
          Message message = objectCache
              .getValue(Message.class, messagingData.getReferencedMessageId());

          AcknowledgmentAssembler acknowledgmentAssembler;

          if (message != null) {
            acknowledgmentAssembler =
                new AcknowledgmentAssembler(messagingData, message, acknowledgmentHandler);
          } else {
            MessagingData referenceMessageData = messagingContext.getMessagingStore()
                .getMessageData(messagingData.getReferencedMessageId());

            if (referenceMessageData == null) {
              throw ExceptionManager.<MessageException>newException(MessageException.class,
                  "Unable to create acknowledgment for callback, referenced message not found.");
            }

            MessageHandler messageHandler =
                mReg.getMessageHandler(referenceMessageData.getType());
            acknowledgmentAssembler =
                new AcknowledgmentAssembler(messagingData, referenceMessageData, aReg, messageHandler,
                appRegulator, acknowledgmentHandler);
          }

          acknowledgmentAssembler.assemble(timer, TIMEOUT_IN_SEC, TimeUnit.SECONDS,
              new CompleteListener<Acknowledgment, Exception>() {
                @Override
                public void onComplete(final Acknowledgment acknowledgment, Exception exception) {

                  // When assembly reports an exception nothing is delivered and the record is not
                  // marked done.
                  if (exception == null) {
                    try {

                      // The acknowledgment is cached weakly before the handler runs, and
                      // markCallback runs only if handleReceive returns without throwing.
                      objectCache.cache(new WeakCacheRef(Acknowledgment.class, acknowledgment));
                      acknowledgmentHandler.handleReceive(acknowledgment, callback);
                      messagingContext.getMessagingStore()
                          .markCallback(messagingData, messagingEventContext, false);

                    } catch (Exception e) {
                      LOGGER.w(
                          "Acknowledgment " + messagingData.getMessageId() + "  callback error.", e);
                    }

                  }
                }
              });
        } catch (Exception e) {
          LOGGER.w("Acknowledgment " + messagingData.getMessageId() + "  creation error.", e);
        }
      }
    }
  }

  /**
   * Completes an outgoing acknowledgment. With a send exception, the failure is reported using the
   * acknowledgment assembled from the outbox copy. Without one, the success callback gets the
   * assembled acknowledgment plus a history acknowledgment rebuilt from the outbox record, the
   * record is marked done with true, and the pending request is dropped. The outbox record is read
   * and deleted before assembly starts, so it is gone even if assembly later fails.
   */
  private <C extends SendMessagingCallback> void routeAcknowledgmentSend(
      final MessagingEventContext messagingEventContext, final MessagingData acknowledgmentMessageData,
      final GalnofenException sendException, final C callback) {
    final String type = acknowledgmentMessageData.getType();

    if (type != null && !acknowledgmentMessageData.isExpired()) {

      // optionally store message according to Enabled History code
      if (acknowledgmentMessageData.shouldEnableHistory()) {
        messagingContext.getMessagingStore().storeMessageData(acknowledgmentMessageData);

        // With history on, a send exception is also stored against the outbox id next to the
        // record.
        if (sendException != null) {
          messagingContext.getMessagingStore()
              .storeOutboxException(acknowledgmentMessageData.getOutboxId(), sendException);
        }
      }
      final AcknowledgmentHandler acknowledgmentHandler = mReg.getAcknowledgmentHandler(type);
      final SendMessagingCallback sendMessagingCallback =
          acknowledgmentHandler.getSendCallback(callback);

      // A pending request from sendAcknowledgement supplies its callback context and its outbox
      // acknowledgment's message; without one, as for records from sync, a new context is used and
      // the message comes from the cache and may be null.
      final AcknowledgmentSendRequest acknowledgementSendRequest =
          acknowledgmentSendRequestHashMap.get(acknowledgmentMessageData.getOutboxId());

      final boolean validRetry;
      final CallbackContext currentCallbackContext;
      final Message message;
      if (acknowledgementSendRequest != null) {
        // validRetry takes the request's isNotProcessing value; when false, the whole callback
        // block below is skipped.
        validRetry = acknowledgementSendRequest.isNotProcessing();
        currentCallbackContext = acknowledgementSendRequest.getCallbackContext();
        message = acknowledgementSendRequest.getOutboxAck().getMessage();
      } else {
        validRetry = true;
        currentCallbackContext = new CallbackContext();
        message = objectCache.getValue(Message.class, acknowledgmentMessageData.getReferencedMessageId());
      }

      // invoke callback if the sender equals to device
      if (messagingEventContext.isTargetedDevice(acknowledgmentMessageData)
          && CallbackCenter.hasCallback(sendMessagingCallback, this.callbackLookupChannel)
          && !messagingContext.getMessagingStore().isCallbackMarkedDone(acknowledgmentMessageData,
              messagingEventContext) && validRetry) {
        try {

          // Read just before the delete on the next line; afterwards only this local copy holds
          // the outbox content.
          final MessagingData outboxAcknowledgmentMessageData =
              messagingContext.getMessagingStore()
                  .getMessageData(acknowledgmentMessageData.getOutboxId());

          messagingContext.getMessagingStore()
              .deleteMessageData(acknowledgmentMessageData.getOutboxId());

          // Failure branch: assembly starts from the outbox copy, and handleSend receives that
          // acknowledgment as its second argument together with the send exception; the listener
          // does not look at the assembly exception, and the pending request stays in the map.
          if (sendException != null) {

            AcknowledgmentAssembler acknowledgmentAssembler;
            if (message != null) {
              acknowledgmentAssembler = new AcknowledgmentAssembler(
                  outboxAcknowledgmentMessageData, message, acknowledgmentHandler);
            } else {
              MessagingData referenceMessageData = messagingContext.getMessagingStore()
                  .getMessageData(acknowledgmentMessageData.getReferencedMessageId());

              if (referenceMessageData == null) {
                throw ExceptionManager.<MessageException>newException(MessageException.class,
                    "Unable to create acknowledgment for callback, referenced message not found.");
              }
              MessageHandler messageHandler =
                  mReg.getMessageHandler(referenceMessageData.getType());
              acknowledgmentAssembler =
                  new AcknowledgmentAssembler(outboxAcknowledgmentMessageData,
                  referenceMessageData, aReg, messageHandler, appRegulator, acknowledgmentHandler);
            }
            acknowledgmentAssembler.assemble(timer, TIMEOUT_IN_SEC, TimeUnit.SECONDS,
                new CompleteListener<Acknowledgment, Exception>() {
                  @Override
                  public void onComplete(final Acknowledgment outboxAcknowledgement,
                      Exception exception) {

                    acknowledgmentHandler.handleSend(null, outboxAcknowledgement, currentCallbackContext,
                        sendException, sendMessagingCallback);
                  }
                });
          } else {

            AcknowledgmentAssembler acknowledgmentAssembler;
            if (message != null) {
              acknowledgmentAssembler =
                  new AcknowledgmentAssembler(acknowledgmentMessageData, message,
                      acknowledgmentHandler);
            } else {
              MessagingData referenceMessageData = messagingContext.getMessagingStore()
                  .getMessageData(acknowledgmentMessageData.getReferencedMessageId());

              if (referenceMessageData == null) {
                throw ExceptionManager.<MessageException>newException(MessageException.class,
                    "Unable to create acknowledgment for callback, referenced message not found.");
              }
              MessageHandler messageHandler =
                  mReg.getMessageHandler(referenceMessageData.getType());
              acknowledgmentAssembler =
                  new AcknowledgmentAssembler(acknowledgmentMessageData, referenceMessageData, aReg,
                      messageHandler, appRegulator, acknowledgmentHandler);
            }

            acknowledgmentAssembler.assemble(timer, TIMEOUT_IN_SEC, TimeUnit.SECONDS,
                new CompleteListener<Acknowledgment, Exception>() {
                  @Override
                  public void onComplete(final Acknowledgment outboxAcknowledgement,
                      Exception exception) {

                    if (exception == null) {
                      try {
                        objectCache.cache(new WeakCacheRef(Acknowledgment.class,
                            outboxAcknowledgement));

                        // The history acknowledgment is rebuilt from the outbox record and the
                        // assembled acknowledgment's message; it is null when no outbox record was
                        // stored.
                        Acknowledgment history = outboxAcknowledgmentMessageData != null ?
                            acknowledgmentHandler.createAcknowledgment(outboxAcknowledgmentMessageData,
                            outboxAcknowledgement.getMessage()) : null;

                        acknowledgmentHandler.handleSend(outboxAcknowledgement, history, currentCallbackContext,
                            sendException, sendMessagingCallback);

                        // Marked done with true for the send path, and the pending request is
                        // removed only after handleSend has returned without throwing.
                        messagingContext.getMessagingStore()
                            .markCallback(acknowledgmentMessageData, messagingEventContext, true);

                        acknowledgmentSendRequestHashMap.remove(acknowledgmentMessageData.getOutboxId());

                      } catch (Exception e) {
                        LOGGER.w("Acknowledgment " + acknowledgmentMessageData.getMessageId()
                                + "  callback error.", e);
                      }

                    }
                  }
                });

          }
        } catch (Exception e) {
          LOGGER.w("Acknowledgment " + acknowledgmentMessageData.getMessageId() + "  creation error.", e);
        }
      }
    }
  }

  /**
   * Receive path for regular messages, with the same type, expiry, history, target, callback and
   * done checks as for acknowledgments. The message is assembled from its own record, cached
   * weakly, handed to the handler, and then marked done with false; nothing happens to the record
   * if assembly fails.
   */
  private <C extends ReceiveMessagingCallback> void routeMessageReceive(
      final MessagingEventContext messagingEventContext, final MessagingData messagingData,
      final C receiveCallback) {
    final String type = messagingData.getType();

    if (type != null && !messagingData.isExpired()) {

      // optionally store message according to Enabled History code
      if (messagingData.shouldEnableHistory()) {
        messagingContext.getMessagingStore().storeMessageData(messagingData);
      }

      final MessageHandler messageHandler = mReg.getMessageHandler(type);
      final ReceiveMessagingCallback callback = messageHandler.getReceiveCallback(receiveCallback);

      if (messagingEventContext.isTargetedDevice(messagingData)
          && CallbackCenter.hasCallback(callback, this.callbackLookupChannel)
          && !messagingContext.getMessagingStore().isCallbackMarkedDone(messagingData,
              messagingEventContext)) {

        try {
          new MessageAssembler(messagingData, aReg, messageHandler, appRegulator).assemble(timer,
              TIMEOUT_IN_SEC, TimeUnit.SECONDS, new CompleteListener<Message, Exception>() {
                @Override
                public void onComplete(final Message message, Exception exception) {
                  if (exception == null) {
                    try {
                      objectCache.cache(new WeakCacheRef(Message.class, message));
                      messageHandler.handleReceive(message, callback);
                      messagingContext.getMessagingStore().markCallback(messagingData,
                          messagingEventContext, false);
                    } catch (Exception e) {
                      LOGGER.w("Message " + messagingData.getMessageId() + "  callback error.", e);
                    }
                  }
                }
              });
        } catch (Exception e) {
          LOGGER.w("Message " + messagingData.getMessageId() + "  creation error.", e);
        }

      }
    }
  }


  /**
   * Completes an outgoing message. After the same type, expiry and history handling as for
   * acknowledgments, a pending request, if any, supplies the callback context and retry flag. On a
   * send exception the outbox copy is assembled and reported as a failure, then its stored
   * exception is deleted. On success the routed copy is assembled, cached, marked done, reported
   * with a history message rebuilt from the outbox record, and its pending request removed.
   */
  private <C extends SendMessagingCallback> void routeMessageSend(
      final MessagingEventContext messagingEventContext, final MessagingData messageData,
      final GalnofenException sendException, final C callback) {
    final String type = messageData.getType();

    if (type != null && !messageData.isExpired()) {

      // optionally store message according to Enabled History code
      if (messageData.shouldEnableHistory()) {
        messagingContext.getMessagingStore().storeMessageData(messageData);

        if (sendException != null) {
          messagingContext.getMessagingStore().storeOutboxException(messageData.getOutboxId(),
              sendException);
        }
      }
      final MessageHandler messageHandler = mReg.getMessageHandler(type);
      final SendMessagingCallback sendMessagingCallback = messageHandler.getSendCallback(callback);

      final MessageSendRequest messageSendRequest =
          messageSendRequestHashMap.get(messageData.getOutboxId());

      final boolean validRetry;
      final CallbackContext currentCallbackContext;

      if (messageSendRequest != null) {
        validRetry = messageSendRequest.isNotProcessing();
        currentCallbackContext = messageSendRequest.getCallbackContext();
      } else {
        validRetry = true;
        currentCallbackContext = new CallbackContext();
      }

      // invoke callback if we're not trying to download someone else's message delivered
      if (messagingEventContext.isTargetedDevice(messageData)
          && CallbackCenter.hasCallback(sendMessagingCallback, this.callbackLookupChannel)
          && !messagingContext.getMessagingStore().isCallbackMarkedDone(messageData,
              messagingEventContext)
          && validRetry) {
        try {

          final MessagingData outboxMessageData =
              messagingContext.getMessagingStore().getMessageData(messageData.getOutboxId());

          // The outbox record is deleted once the callback is about to run; its content survives
          // only in outboxMessageData.
          messagingContext.getMessagingStore().deleteMessageData(messageData.getOutboxId());

          if (sendException != null) {
            new MessageAssembler(outboxMessageData, aReg, messageHandler, appRegulator).assemble(
                timer, TIMEOUT_IN_SEC, TimeUnit.SECONDS, new CompleteListener<Message, Exception>() {
                  @Override
                  public void onComplete(final Message outboxMessage, Exception exception) {
                    messageHandler.handleSend(null, outboxMessage, currentCallbackContext, sendException,
                        sendMessagingCallback);

                    // The stored send exception is deleted after the failure callback; the pending
                    // request is left in the map.
                    messagingContext.getMessagingStore()
                        .deleteOutboxException(messageData.getOutboxId());
                  }
                });
          } else {

            new MessageAssembler(messageData, aReg, messageHandler, appRegulator).assemble(timer,
                TIMEOUT_IN_SEC, TimeUnit.SECONDS, new CompleteListener<Message, Exception>() {
                  @Override
                  public void onComplete(final Message outboxMessage, Exception exception) {

                    if (exception == null) {
                      try {
                        objectCache.cache(new WeakCacheRef(Message.class, outboxMessage));

                        // history is null when no outbox record existed for this outbox id;
                        // otherwise it is built with the source and target of the assembled
                        // message.
                        Message history = outboxMessageData != null ?
                            messageHandler.createMessage(outboxMessageData,
                                outboxMessage.getSource(), outboxMessage.getTarget()) : null;

                        // Here the record is marked done before handleSend runs, so it stays
                        // marked even if the handler throws; the acknowledgment send path marks
                        // only after handleSend returns.
                        messagingContext.getMessagingStore()
                            .markCallback(messageData, messagingEventContext, true);
                        messageHandler.handleSend(outboxMessage, history, currentCallbackContext, null,
                            sendMessagingCallback);

                        messageSendRequestHashMap.remove(messageData.getOutboxId());

                        LOGGER
                            .v("Message " + messageData.getMessageId() + "  delivered.");
                      } catch (Exception e) {
                        LOGGER.w("Message " + messageData.getMessageId() + "  callback error.", e);
                      }
                    }
                  }
                });
          }
        } catch (Exception e) {
          LOGGER.w("Message " + messageData.getMessageId() + "  creation error.", e);
        }

      } else {
        // Also reached when the device is not the target, no callback is found, or validRetry is
        // false, not only when the record was already marked done.
        LOGGER.v("Message " + messageData.getMessageId() + " already handled.");
      }
    }
  }

  /**
   * Builds and dispatches one acknowledgment. Addresses are turned into JSON by the factories
   * registered for their classes, the builder yields both the API payload and the outbox record,
   * the outbox acknowledgment is created and stored, and the API is called with the
   * acknowledgment, the related message's data and a cargo. Failures go to the handler's send
   * callback as a wrapped MessageException, and the method returns whatever acknowledgment was
   * created before the failure, possibly null; an unknown type only logs and returns null.
   */
  private <A extends Acknowledgment<M>, M extends Message<A>, C extends SendMessagingCallback> A sendAcknowledgement(
      final AcknowledgmentSendRequest<M> sendRequest) {
    A acknowledgment = null;
    final String type = sendRequest.getMessagingDataBuilder().getType();

    final AcknowledgmentHandler acknowledgmentHandler = mReg.getAcknowledgmentHandler(type);

    if (acknowledgmentHandler != null) {
      try {

        final SourceAddress sourceAddress = sendRequest.getSourceAddress();
        final TargetAddress targetAddress = sendRequest.getTargetAddress();

        // Either address being null fails the send through the catch below, before anything is
        // stored.
        if (sourceAddress == null || targetAddress == null) {
          throw ExceptionManager.<MessageSendException>newException(MessageSendException.class,
              "Current member not found.");
        }

        // Each address is converted by the factory registered for its runtime class.
        final JSONObject sourceJson =
            aReg.getByClass(sourceAddress.getClass()).createJsonFromSourceAddress(sourceAddress);

        final MessagingDataBuilder builder = sendRequest.getMessagingDataBuilder();

        builder.setTargetAddress(aReg.getByClass(targetAddress.getClass())
            .createJsonFromTargetAddress(targetAddress));
        builder.setSrcAddress(sourceJson);

        // Source and target are set on the builder before either payload is built, so both the API
        // payload and the outbox record carry them.
        final JSONObject acknowledgmentJSON = builder.buildForSendApi();

        MessagingData outboxMessagingData = new MessagingData(builder.buildForOutbox());

        acknowledgment =
            (A) acknowledgmentHandler.createAcknowledgment(outboxMessagingData,
                sendRequest.getRelatedMessage());
        sendRequest.setOutboxAck(acknowledgment);

        // The outbox record is stored before the API call, so it exists when the send result is
        // later routed back and looked up by outbox id.
        messagingContext.getMessagingStore().storeMessageData(outboxMessagingData);

        // invoke api for send
        JSONObject cargoJSON = new JSONObject();
        // bindToCargo is given the request's callback context and the cargo object that goes out
        // under "cargo" next to the acknowledgment and the related message.
        CallbackContext.bindToCargo(cargoJSON, sendRequest.getCallbackContext());

        final JSONObject param = new JSONObject();
        param.put("acknowledgment", acknowledgmentJSON);
        param.put("message", sendRequest.getRelatedMessage().getData());
        param.put("cargo", cargoJSON);

        this.apiManager.execute("ekhoSendAcknowledgment", param);

        // The request is registered only after execute returns without throwing; the
        // acknowledgment send route looks it up by the same outbox id.
        acknowledgmentSendRequestHashMap.put(sendRequest.getOutboxId(), sendRequest);
      } catch (Exception e) {
        final SendMessagingCallback sendMessagingCallback = acknowledgmentHandler
                .getSendCallback(null);

        acknowledgmentHandler.handleSend(null, null, sendRequest.getCallbackContext(),
                ExceptionManager.<MessageException>wrapException(MessageException.class, e),
                sendMessagingCallback);
      }

    } else {
      LOGGER.e("Unsupported message type.");
    }
    return acknowledgment;
  }

  /**
   * Builds and dispatches one message in the same order as sendAcknowledgement: convert addresses,
   * build both payloads, create and store the outbox message, then call the API. It also lets the
   * handler record history from the outbox record and flags new conversations. Failures reach the
   * handler's send callback wrapped in GalnofenException, and the returned message may be null.
   */
  private <T extends Message, C extends SendMessagingCallback> T sendMessage(
      final MessageSendRequest<T> messageSendRequest) {
    T message = null;
    final String type = messageSendRequest.getMessagingDataBuilder().getType();

    final MessageHandler messageHandler = mReg.getMessageHandler(type);

    if (messageHandler != null) {
      try {
        final SourceAddress sourceAddress = messageSendRequest.getSourceAddress();
        final TargetAddress targetAddress = messageSendRequest.getTargetAddress();

        if (sourceAddress == null || targetAddress == null) {
          throw ExceptionManager.<MessageSendException>newException(MessageSendException.class,
              "Current member not found.");
        }

        final JSONObject sourceJson =
            this.aReg.getByClass(sourceAddress.getClass()).createJsonFromSourceAddress(sourceAddress);
        final MessagingDataBuilder builder = messageSendRequest.getMessagingDataBuilder();
        builder.setTargetAddress(this.aReg.getByClass(targetAddress.getClass()).createJsonFromTargetAddress(targetAddress));
        builder.setSrcAddress(sourceJson);

        final JSONObject messageJSON = builder.buildForSendApi();

        final MessagingData outboxMessageData = new MessagingData(builder.buildForOutbox());

        message =
                (T) messageHandler.createMessage(outboxMessageData, sourceAddress, targetAddress);
        messageSendRequest.setOutboxMessage(message);

        this.messagingContext.getMessagingStore().storeMessageData(outboxMessageData);
        // handleHistory receives the outbox record right after it is stored and before the API
        // call.
        messageHandler.handleHistory(outboxMessageData);

        // invoke api for send
        final JSONObject parameters = new JSONObject();
        parameters.put("message", messageJSON);

        JSONObject cargoJSON = new JSONObject();
        CallbackContext.bindToCargo(cargoJSON, messageSendRequest.getCallbackContext());

        parameters.put("cargo", cargoJSON);

        // createInboxes is added only when the store reports a new conversation for the outbox
        // record; otherwise the key is absent from the parameters.
        if (this.messagingContext.getMessagingStore().isNewConversation(outboxMessageData)) {
          parameters.put("createInboxes", true);
        }

        this.apiManager.execute("ekhoSendMessage", parameters);

        // Registered only after execute returns; routeMessageSend reads it by outbox id for the
        // callback context and retry flag.
        messageSendRequestHashMap.put(messageSendRequest.getOutboxId(), messageSendRequest);
      } catch (Exception e) {
        final SendMessagingCallback sendMessagingCallback = messageHandler.getSendCallback(null);

        messageHandler.handleSend(null, null, messageSendRequest.getCallbackContext(),
                ExceptionManager.<GalnofenException>newException(GalnofenException.class, e),
                sendMessagingCallback);
      }

    } else {
      LOGGER.e("Unsupported message type.");
    }
    return message;
  }

  public MessagingContext getMessagingContext() {
    return this.messagingContext;
  }

  /**
   * Converts every entry with convertMessageJSON, which also mutates the input objects, and sorts
   * by creation timestamp ascending. An entry that fails to convert is logged and dropped, so the
   * result can be shorter than the input. Example: creation timestamps 30, 10, 20 come out as 10,
   * 20, 30; Collections.sort is stable, so equal timestamps keep their input order.
   */
  protected ArrayList<MessagingData> createSortedMessagingDataArray(final JSONArray dataList) {
    ArrayList<MessagingData> messagingDataList = new ArrayList<MessagingData>();
    for (int i = 0; i < dataList.length(); i++) {
      try {
        messagingDataList.add(
                new MessagingData(convertMessageJSON(dataList.getJSONObject(i), deviceIdentifiers)));
      } catch (Exception e) {
        LOGGER.i("Messaging sync fail.", e);
      }
    }
    // Sort by creation timestamp
    Collections.sort(messagingDataList, new Comparator<MessagingData>() {
      @Override
      public int compare(MessagingData lhs, MessagingData rhs) {
        return Long.compare(lhs.getCreationTs(), rhs.getCreationTs());
      }
    });
    return messagingDataList;
  }

  /**
   * Does nothing unless both userIdType and userId are present. The regular messages are routed
   * before the acknowledgments, each list in creation order, and the sync tokens are saved only
   * when syncToken is present.
   */
  public void handleSyncMessages(JSONArray messages, JSONArray acknowledgments, String userIdType,
                                 String userId, JSONObject syncToken) {
        if (userIdType != null && userId != null) {
          ArrayList<MessagingData> messagingDataList = createSortedMessagingDataArray(messages);
          // One event context, built from the current modvars, is shared by both loops so messages
          // and acknowledgments are judged against the same values.
          MessagingEventContext messagingEventContext = new MessagingEventContext(modvarsManager
                  .getAll());

          for (MessagingData messagingData : messagingDataList) {
            LOGGER.d("synching message id " + messagingData.getMessageId());
            routeMessagingData(messagingData, messagingEventContext);
          }

          // Acknowledgments are routed only after every message of this sync, so a referenced
          // message with history on is already stored when its acknowledgment route looks it up.
          messagingDataList = createSortedMessagingDataArray(acknowledgments);

          for (MessagingData messagingData : messagingDataList) {
            routeMessagingData(messagingData, messagingEventContext);
          }

          // The tokens are saved after routing, and only when syncToken is present.
          if (syncToken != null) {
            this.messagingContext.getMessagingStore()
                    .updateSyncToken(userIdType, userId, syncToken);
          }
        }
      }

  /**
   * Each added callback gets an event context built from the modvars at that moment.
   */
  @Override
  public void onCallbackAdd(Callback callback) {
    onCallbackAdd(callback, new MessagingEventContext(modvarsManager.getAll()));
  }

  /**
   * Checks the callback against every message handler and then every acknowledgment handler; each
   * handler whose receive or send callback class the callback is an instance of starts its own
   * replay. Example: a callback implementing only one message handler's receive class replays that
   * handler's stored records with a null send callback, and no acknowledgment replay starts.
   */
  protected void onCallbackAdd(Callback callback, MessagingEventContext messagingEventContext) {
    boolean isReceiveCallback = callback instanceof ReceiveMessagingCallback;
    boolean isSendCallback = callback instanceof SendMessagingCallback;

    if (isReceiveCallback || isSendCallback) {

      // run through all message handlers recovering the relevant messages
      for (final MessageHandler messageHandler : mReg.getMessageHandlers()) {
        ReceiveMessagingCallback receiveMessagingCallback = null;
        SendMessagingCallback sendMessagingCallback = null;
        // isInstance is checked against the handler's declared classes, so a callback of some
        // other receive type is not passed to this handler.
        if (isReceiveCallback
            && messageHandler.getReceiveCallbackClass().isInstance(callback)) {
          receiveMessagingCallback = (ReceiveMessagingCallback) callback;
        }

        if (isSendCallback && messageHandler.getSendCallbackClass().isInstance(callback)) {
          sendMessagingCallback = (SendMessagingCallback) callback;
        }

        if (receiveMessagingCallback != null || sendMessagingCallback != null) {
          onMessageCallbackAdded(messageHandler, receiveMessagingCallback,
                  sendMessagingCallback, messagingEventContext);
        }
      }

      // run through all ack handlers recovering the relevant messages
      for (final AcknowledgmentHandler ackHandler : mReg.getAcknowledgmentHandlers()) {
        ReceiveMessagingCallback receiveMessagingCallback = null;
        SendMessagingCallback sendMessagingCallback = null;
        if (isReceiveCallback
            && ackHandler.getReceiveCallbackClass().isInstance(callback)) {
          receiveMessagingCallback = (ReceiveMessagingCallback) callback;
        }

        if (isSendCallback && ackHandler.getSendCallbackClass().isInstance(callback)) {
          sendMessagingCallback = (SendMessagingCallback) callback;
        }

        if (receiveMessagingCallback != null || sendMessagingCallback != null) {
          onAcknowledgmentCallbackAdded(ackHandler, receiveMessagingCallback, sendMessagingCallback,
                  messagingEventContext);
        }
      }
    }
  }

  /**
   * Removing a callback has no effect on stored records or pending requests.
   */
  @Override
  public void onCallbackRemove(Callback callback) {
  }

  @Override
  public void onUpdateNetworkStatus(NetworkStatus state) {
    // A member sync starts only when the status is online and the internal ready check passes;
    // going offline triggers nothing.
    if (state.isOnline() && GalnofenInternal.isReady()) {
      syncMessages(SYNC_MESSAGES_USERTYPE_MEMBER);
    }
  }

  /**
   * Answers a stored-message query through FindMessagesCallback when the type is "unknown",
   * otherwise through the registered handler's handleQuery. A query carrying its own exception is
   * answered with it wrapped in MessageException; no matches give an empty list at once; otherwise
   * the matches are assembled asynchronously and passed on, or the assembly error is. Exceptions
   * outside the inner handlers are only logged, so the callback may then never be called.
   */
  public <T extends Callback> void query(final MessageQuery messageQuery,
      final T callback) {
    try {
      // The query gets a fresh event context before its exception and the store lookup are read.
      messageQuery.setMessageEventContext(
              new MessagingEventContext(modvarsManager.getAll()));

      final MessageException messageException = messageQuery.getException();

      final String messageType = messageQuery.getMessageType();

      // Looked up for every type, including "unknown", though only the non-"unknown" branches use
      // it.
      final MessageHandler queryCallbackHandler = mReg.getMessageHandler(messageType);

      if (messageException == null) {

        ArrayList<MessagingData> messagingDataArray = messagingContext.getMessagingStore()
                .getMessageData(messageQuery);
        if (messagingDataArray.size() == 0) {
          // assemble empty result for query
          try {
            // For "unknown" the callback is cast to FindMessagesCallback; a callback of another
            // type throws ClassCastException, which the surrounding catch logs.
            if (messageType.equals("unknown")) {
              ((FindMessagesCallback) callback).onFindMessages(new ArrayList<Message>(),
                      messageQuery.getCallbackContext(), null);
            }
            else {
              queryCallbackHandler.handleQuery(new ArrayList<Message>(), messageQuery.getCallbackContext(),
                      null, callback);
            }
          }
          catch (Exception e) {
            LOGGER.e("Fail to generate a query callback", e);
          }
        }
        else {
          new MultipleMessageAssembler(messagingDataArray, aReg, mReg, appRegulator)
              .assemble(timer, TIMEOUT_IN_SEC, TimeUnit.SECONDS,
              new CompleteListener<ArrayList<Message>, Exception>() {
                @Override
                public void onComplete(final ArrayList<Message> messages, Exception exception) {
                  try {
                    if (exception == null) {
                      if (messageType.equals("unknown")) {
                        ((FindMessagesCallback) callback).onFindMessages(messages,
                                messageQuery.getCallbackContext(), null);
                      } else {
                        queryCallbackHandler.handleQuery(messages, messageQuery.getCallbackContext(),
                                null, callback);
                      }
                    } else {
                      // On assembly failure the "unknown" branch passes on the assembler's
                      // messages argument along with the error, while the handler branch passes
                      // null messages.
                      if (messageType.equals("unknown")) {
                        ((FindMessagesCallback) callback).onFindMessages(messages,
                            messageQuery.getCallbackContext(),
                            ExceptionManager.<MessageException>newException(
                            MessageException.class, exception));
                      }
                      else {
                        queryCallbackHandler.handleQuery(null, messageQuery.getCallbackContext(),
                                ExceptionManager.<MessageException>newException(
                                MessageException.class, exception), callback);
                      }
                    }
                  } catch (Exception e) {
                    LOGGER.e("Fail to generate a query callback", e);
                  }

                }
              });
        }
      } else if (messageType.equals("unknown")) {
        ((FindMessagesCallback) callback).onFindMessages(null, messageQuery.getCallbackContext(),
                ExceptionManager.<MessageException>newException(MessageException.class,
                messageException));
      } else {
        queryCallbackHandler.handleQuery(null, messageQuery.getCallbackContext(),
                ExceptionManager.<MessageException>newException(MessageException.class,
                messageException), callback);
      }


    } catch (Exception e) {
      LOGGER.e(e);
    }

  }

  /**
   * Register a address factories for galnofen to create special address type.
   *
   * @param addressFactory The address factory.
   */
  public void register(final AddressFactory addressFactory) {
    this.aReg.register(addressFactory);
  }

  /**
   * Register a messaging Handler.
   *
   * @param messageHandler The messaging Handler.
   */
  public void register(final MessageHandler messageHandler) {
    this.mReg.register(messageHandler);
    // repopulateData runs only after the handler is in the registry, so any registry lookup of its
    // type during that call finds it.
    messageHandler.repopulateData();
  }


  /**
   * Acknowledgment handlers are only added to the registry, with no repopulate step.
   */
  public void register(final AcknowledgmentHandler acknowledgmentHandler) {
    this.mReg.register(acknowledgmentHandler);
  }

  /**
   * Entry point for one incoming JSON: it is normalized in place, wrapped and routed with a fresh
   * event context; any conversion or routing error is logged and the record dropped.
   */
  public void route(final JSONObject messageJSON) {
    try {
      routeMessagingData(
          new MessagingData(convertMessageJSON(messageJSON, deviceIdentifiers)),
          new MessagingEventContext(modvarsManager.getAll()));
    } catch (Exception e) {
      LOGGER.w(e);
    }
  }

  public void routeAcknowledgmentSend(final JSONObject messageJSON, final GalnofenException e) {
    try {
      // The raw JSON is wrapped without convertMessageJSON, and a null callback lets the
      // acknowledgment handler choose its own send callback.
      routeAcknowledgmentSend(new MessagingEventContext(modvarsManager.getAll()), new MessagingData(messageJSON), e, null);
    } catch (MessageInvalidException mie) {
      LOGGER.e("Acknowledgment Error", e);
    }
  }

  public void routeMessageSend(final JSONObject messageJSON, final GalnofenException e) {
    try {
      // Like the acknowledgment variant: no normalization, a fresh event context, and a null
      // callback resolved by the message handler.
      this.routeMessageSend(new MessagingEventContext(modvarsManager.getAll()), new MessagingData(messageJSON), e, null);
    } catch (MessageInvalidException mie) {
      LOGGER.e("Message Error", e);
    }
  }

  /**
   * Chooses one of four routes: the acknowledgment flag picks acknowledgment or message, and
   * isOutGoing picks send or receive. All four are called with null callbacks and, for sends, no
   * send exception. Example: an incoming record that is not an acknowledgment goes to
   * routeMessageReceive. Exceptions from the routes are logged, not rethrown.
   */
  public void routeMessagingData(MessagingData messageData, MessagingEventContext messagingEventContext) {
    try {
      if (messageData.isAcknowledgment()) {
        if (messagingEventContext.isOutGoing(messageData)) {
          routeAcknowledgmentSend(messagingEventContext, messageData, null, null);
        }
        else {
          routeAcknowledgmentReceive(messagingEventContext, messageData, null);
        }
      }
      else {
        if (messagingEventContext.isOutGoing(messageData)) {
          routeMessageSend(messagingEventContext, messageData, null, null);
        }
        else {
          routeMessageReceive(messagingEventContext, messageData, null);
        }
      }
    } catch (Exception e) {
      LOGGER.w(e);
    }
  }

  /**
   * Send an acknowledgment.
   *
   * @param builderData  The acknowledgment builder data.
   * @param message The message.
   * @param callbackContext The callback context, supplying extra information to be returned to you
   *        during the callback process.
   * @param validationError The validation error happened during the builder.
   * @param <C> The callback class that you extract from the send messaging callback
   * @return An Acknowledgment.
   * @throws JSONException
   */
  public <A extends Acknowledgment<M>, M extends Message<A>, C extends SendMessagingCallback>
  A sendAcknowledgement(final MessagingDataBuilder builderData,
      final M message,
      final CallbackContext callbackContext,
      final GalnofenException validationError) throws JSONException {

    // The request is built with a fresh event context and the address registry; validationError is
    // only handed to the request here and is not checked in this method.
    final MessagingEventContext messagingEventContext =
        new MessagingEventContext(modvarsManager.getAll());

    AcknowledgmentSendRequest<M> acknowledgmentSendRequest =
        new AcknowledgmentSendRequest<M>(builderData, message, messagingEventContext,
            callbackContext, validationError, aReg);

    return sendAcknowledgement(acknowledgmentSendRequest);
  }

  /**
   * Send a message.
   *
   * @param builderData  The messaging data builder.
   * @param callbackContext The callback context, supplying extra information to be returned to you
   *        during the callback process.
   * @param validationError The validation error happened during the builder.
   * @param targetAddress The message target.
   * @param <C> The callback class that you extract from the send messaging callback
   * @return A message.
   * @throws JSONException
   */
  public <T extends Message, C extends SendMessagingCallback> T sendMessage(
      final MessagingDataBuilder builderData, final CallbackContext callbackContext,
      final GalnofenException validationError, TargetAddress targetAddress) throws JSONException {

    // The source is always the current user's address from the factory registered under "m", built
    // with a fresh event context; a null result makes the private sendMessage fail the send.
    final SourceAddress sourceAddress =
        aReg.<MemberGuidSourceAddressFactory>get("m")
            .createCurrentUserSourceAddress(new MessagingEventContext(modvarsManager.getAll()));

    MessageSendRequest<T> messageSendRequest =
        new MessageSendRequest<T>(builderData, callbackContext, validationError, sourceAddress,
            targetAddress);

    return sendMessage(messageSendRequest);
  }

  /**
   * Uses the member user type, the same one the network-online handler uses.
   */
  public void syncMessages() {
    syncMessages(SYNC_MESSAGES_USERTYPE_MEMBER);
  }

  public void syncMessages(String type) {
    // Each call builds and executes a new SyncMessagesCommand with the shared internal instance
    // and the given user type.
    new SyncMessagesCommand(GalnofenInternal.getInstance(), type).execute();
  }
}
