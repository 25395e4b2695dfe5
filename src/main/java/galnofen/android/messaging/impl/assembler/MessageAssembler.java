/*
 * Builds one Message from stored MessagingData by gathering its source address, its target address
 * and the apps those addresses name, all in parallel, then handing them to a MessageHandler. Four
 * tasks go into one Scatter: source address, target address, and two app lookups that share the
 * App.class slot. When the gather finishes, errors are checked in a fixed order, found apps are
 * attached to addresses that are BaseAddress instances, and messageHandler.createMessage produces
 * the result. Every outcome after scheduling reaches the caller through the listener.
 */
package galnofen.android.messaging.impl.assembler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import galnofen.android.App;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.app.AppRegulator;
import galnofen.android.impl.util.CompleteListener;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.util.parallel.Gather;
import galnofen.android.impl.util.parallel.Scatter;
import galnofen.android.messaging.Message;
import galnofen.android.messaging.SourceAddress;
import galnofen.android.messaging.TargetAddress;
import galnofen.android.messaging.UnsupportedMessageException;
import galnofen.android.messaging.impl.AddressFactoryRegistry;
import galnofen.android.messaging.impl.BaseAddress;
import galnofen.android.messaging.impl.MessageHandler;
import galnofen.android.messaging.impl.MessagingData;

public final class MessageAssembler {

    private static final Logger LOGGER = new Logger(MessageAssembler.class,
            "MESSAGE");

    private final MessagingData messagingData;
    private final AddressFactoryRegistry addressFactoryRegistry;
    private final MessageHandler messageHandler;
    private final AppRegulator appRegulator;

    public MessageAssembler(MessagingData messagingData,
            AddressFactoryRegistry addressFactoryRegistry,
            MessageHandler messageHandler, AppRegulator appRegulator) {
        this.messagingData = messagingData;
        this.addressFactoryRegistry = addressFactoryRegistry;
        this.messageHandler = messageHandler;
        this.appRegulator = appRegulator;
    }

    /**
     * A null listener or a null message handler throws synchronously, before any task is
     * scheduled. Failures after that point arrive through the listener instead.
     */
    public void assemble(Timer timer, final long duration, TimeUnit unit,
            final CompleteListener<Message, Exception> listener)
            throws Exception {
        if (listener == null) {
            throw new IllegalArgumentException("Complete Listener not set");
        }
        if (this.messageHandler == null) {
            throw ExceptionManager
                    .newException(UnsupportedMessageException.class);
        }
        LOGGER.d("Assembling Message " + messagingData.getMessageId());
        final Scatter scatter = new Scatter(timer);

        scatter.add(new GatherSourceAddressTask(this.messagingData,
                this.addressFactoryRegistry));
        scatter.add(new GatherTargetAddressTask(this.messagingData,
                this.addressFactoryRegistry));

        // Both app tasks report under App.class, so their values are read back together with
        // getValues and told apart by app id.
        GatherAppTask srcAppTask = new GatherAppTask(
                this.messagingData.getSrcAddressData(), this.appRegulator);
        scatter.add(srcAppTask);

        GatherAppTask tgtAppTask = new GatherAppTask(
                this.messagingData.getTgtAddressData(), this.appRegulator);
        scatter.add(tgtAppTask);

        scatter.execute(new CompleteListener<Gather, TimeoutException>() {

            @Override
            public void onComplete(Gather result, TimeoutException error) {
                // Errors are checked in the order app, then target, then source. If several slots
                // failed, only the first failure in that order is reported.
                if (result.hasError(App.class)) {
                    listener.onComplete(null, result.getError(App.class));
                    LOGGER.d("Assemble Error, App Not Found");
                } else if (result.hasError(TargetAddress.class)) {
                    listener.onComplete(null,
                            result.getError(TargetAddress.class));
                    LOGGER.d("Assemble Error, Target Not Found");
                } else if (result.hasError(SourceAddress.class)) {
                    listener.onComplete(null,
                            result.getError(SourceAddress.class));
                    LOGGER.d("Assemble Error, Source Not Found");
                } else {
                    // Apps are indexed by app id so that each address can pick its own. If both
                    // addresses name the same id, the second put replaces an App with that same
                    // id.
                    ArrayList<App> appList = result.getValues(App.class);
                    HashMap<String, App> appMap = new HashMap<String, App>();
                    if (appList != null) {
                        for (int i = 0; i < appList.size(); i++) {
                            appMap.put(appList.get(i).getAppId(),
                                    appList.get(i));
                        }
                    }

                    SourceAddress src = result.getValue(SourceAddress.class);
                    // An app is attached only when the address data has an app id and the created
                    // address is a BaseAddress; otherwise the address is passed on without one.
                    // appMap.get gives null when no App with that id came back.
                    if (messagingData.getSrcAddressData().hasAppId()
                            && (src instanceof BaseAddress)) {
                        ((BaseAddress) src).setApp(appMap.get(messagingData
                                .getSrcAddressData().getAppId()));
                    }
                    TargetAddress tgt = result.getValue(TargetAddress.class);
                    if (messagingData.getTgtAddressData().hasAppId()
                            && (tgt instanceof BaseAddress)) {
                        ((BaseAddress) tgt).setApp(appMap.get(messagingData
                                .getTgtAddressData().getAppId()));
                    }
                    // Exceptions from createMessage are turned into a listener error rather than
                    // escaping the scatter callback.
                    try {
                        Message msg = messageHandler.createMessage(
                                messagingData, src, tgt);
                        listener.onComplete(msg, null);
                        LOGGER.d("Assemble Complete");
                    } catch (Exception e) {
                        listener.onComplete(null, e);
                    }
                }
            }
        }, duration, unit);
    }

}
