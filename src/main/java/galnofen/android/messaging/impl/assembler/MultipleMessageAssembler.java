/*
 * Assembles many Messages at once by putting one GatherMessageTask into a single Scatter for each
 * entry of the data list that is not an acknowledgment. Each task runs its own MessageAssembler
 * with the handler registered for that entry's type. When the gather completes, a Message error
 * fails the whole batch; otherwise the assembled messages are filtered against the message ids of
 * the input list and delivered together.
 */
package galnofen.android.messaging.impl.assembler;

import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import galnofen.android.impl.app.AppRegulator;
import galnofen.android.impl.util.CompleteListener;
import galnofen.android.impl.util.parallel.Gather;
import galnofen.android.impl.util.parallel.Scatter;
import galnofen.android.messaging.Message;
import galnofen.android.messaging.impl.AddressFactoryRegistry;
import galnofen.android.messaging.impl.MessageHandler;
import galnofen.android.messaging.impl.MessagingData;
import galnofen.android.messaging.impl.MessagingHandlerRegistry;

public class MultipleMessageAssembler {

    private final AddressFactoryRegistry addressFactoryRegistry;
    private final MessagingHandlerRegistry messageHandlerReg;
    private final AppRegulator appRegulator;
    private final ArrayList<MessagingData> messagingDataList;

    public MultipleMessageAssembler(
            ArrayList<MessagingData> messagingDataList,
            AddressFactoryRegistry addressFactoryRegistry,
            MessagingHandlerRegistry messageHandlerReg,
            AppRegulator appRegulator) {
        this.addressFactoryRegistry = addressFactoryRegistry;
        this.messageHandlerReg = messageHandlerReg;
        this.appRegulator = appRegulator;
        this.messagingDataList = messagingDataList;
    }

    public void assemble(Timer timer, final long duration, TimeUnit unit,
            final CompleteListener<ArrayList<Message>, Exception> listener)
            throws Exception {
        final Scatter scatter = new Scatter(timer);

        for (MessagingData messagingData : this.messagingDataList) {
            // Acknowledgment entries are skipped, so they never produce a task or a result. Each
            // remaining task gets the shared timer, duration and unit.
            if (!messagingData.isAcknowledgment()) {
                MessageHandler msgHandler = this.messageHandlerReg
                        .getMessageHandler(messagingData.getType());
                GatherMessageTask msgTask = new GatherMessageTask(
                        messagingData, this.addressFactoryRegistry, msgHandler,
                        this.appRegulator, timer, duration);
                msgTask.setUnit(unit);
                scatter.add(msgTask);
            }
        }

        // This execute call passes no duration or unit, unlike the calls made inside each task's
        // own assembler.
        scatter.execute(new CompleteListener<Gather, TimeoutException>() {

            @Override
            public void onComplete(Gather result, TimeoutException error) {
                // A single failed message fails the batch: the listener receives that Message
                // error and no partial list.
                if (result.hasError(Message.class)) {
                    listener.onComplete(null, result.getError(Message.class));
                } else {
                    ArrayList<Message> assembledMessages = result
                            .getValues(Message.class);

                    // Only messages whose id is non-null and equal to some input entry's id are
                    // kept. The id list is built from every entry, acknowledgments included.
                    // contains scans the list, so the check costs roughly inputs times results;
                    // for example, 10 inputs and 8 results give up to 80 comparisons.
                    ArrayList<Message> matchedMessages = new ArrayList<Message>();
                    ArrayList<String> messageIdList = new ArrayList<String>();
                    for (MessagingData data : messagingDataList) {
                        messageIdList.add(data.getMessageId());
                    }
                    for (Message msg : assembledMessages) {
                        if (msg.getMessageId() != null
                                && messageIdList.contains(msg.getMessageId())) {
                            matchedMessages.add(msg);
                        }
                    }
                    listener.onComplete(matchedMessages, null);
                }
            }
        });
    }
}
