/*
 * Builds an Acknowledgment by running a single GatherMessageTask inside a Scatter, then asking an
 * AcknowledgmentHandler to combine the acknowledgment's own data with the gathered Message. The
 * message is either handed in ready-made, in which case the task returns it at once, or assembled
 * from stored data through a MessageAssembler that the task owns. The timer, duration and unit
 * given to assemble are pushed into the task before the scatter runs, so the inner assembly uses
 * the same time limit as the outer one. Every result and failure reaches the caller only through
 * the CompleteListener.
 */
package galnofen.android.messaging.impl.assembler;

import java.util.Timer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import galnofen.android.impl.app.AppRegulator;
import galnofen.android.impl.util.CompleteListener;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.util.parallel.Gather;
import galnofen.android.impl.util.parallel.Scatter;
import galnofen.android.messaging.Acknowledgment;
import galnofen.android.messaging.Message;
import galnofen.android.messaging.MessageException;
import galnofen.android.messaging.impl.AddressFactoryRegistry;
import galnofen.android.messaging.impl.MessageHandler;
import galnofen.android.messaging.impl.MessagingData;
import galnofen.android.messaging.impl.handlers.AcknowledgmentHandler;

public class AcknowledgmentAssembler {

    private static final Logger LOGGER = new Logger(
            AcknowledgmentAssembler.class, "MESSAGE");
    private final MessagingData messagingData;
    private final AcknowledgmentHandler acknowledgmentHandler;
    private final Message message;
    private final GatherMessageTask messageGatherTask;

    /**
     * Used when the Message is already built. The gather task then completes at once with it, and
     * no address or app lookups run.
     */
    public AcknowledgmentAssembler(MessagingData messagingData,
            Message message,
            AcknowledgmentHandler acknowledgmentHandler) throws MessageException {
        this.messagingData = messagingData;
        this.acknowledgmentHandler = acknowledgmentHandler;
        this.message = message;
        this.messageGatherTask = new GatherMessageTask(message);
    }

    /**
     * Used when the Message must first be assembled from msgData. messagingData is kept apart as
     * the acknowledgment's own data, and it is what createAcknowledgment later receives.
     */
    public AcknowledgmentAssembler(MessagingData messagingData,
            MessagingData msgData, AddressFactoryRegistry addressFactoryReg,
            MessageHandler messageHandler, AppRegulator appRegulator,
            AcknowledgmentHandler acknowledgmentHandler) throws MessageException {
        this.messagingData = messagingData;
        this.acknowledgmentHandler = acknowledgmentHandler;
        this.message = null;
        this.messageGatherTask = new GatherMessageTask(msgData,
                addressFactoryReg, messageHandler, appRegulator);

    }

    public void assemble(Timer timer, final long duration, TimeUnit unit,
            final CompleteListener<Acknowledgment, Exception> listener) throws Exception {
        // A null listener is rejected before anything is scheduled, because every later outcome,
        // errors included, is delivered through it.
        if (listener == null) {
            throw new IllegalArgumentException("CompleteListener not set");
        }

        final Scatter scatter = new Scatter(timer);
        // The task reads its timer, duration and unit only when the scatter executes it, so they
        // must be set before scatter.execute.
        this.messageGatherTask.setTimer(timer);
        this.messageGatherTask.setDuration(duration);
        this.messageGatherTask.setUnit(unit);
        scatter.add(this.messageGatherTask);

        // A TimeoutException is passed on to the listener first; otherwise the Message error slot
        // of the gather decides failure.
        scatter.execute(new CompleteListener<Gather, TimeoutException>() {
            @Override
            public void onComplete(Gather result, TimeoutException error) {
                if (error != null) {
                    listener.onComplete(null, error);
                } else if (result.hasError(Message.class)) {
                    listener.onComplete(null, result.getError(Message.class));
                } else {
                    try {
                        Acknowledgment ack = AcknowledgmentAssembler.this.acknowledgmentHandler
                                .createAcknowledgment(messagingData, result
                                        .getValue(Message.class));
                        listener.onComplete(ack, null);
                    } catch (Exception e) {
                        listener.onComplete(null, e);
                    }
                }
            }
        }, duration, unit);

    }

}
