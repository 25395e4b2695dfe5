/*
 * Common base for every acknowledgment handler. It fixes the generic link between an
 * acknowledgment type A and the message type M that it answers. It also passes the callback
 * classes, the messaging context and the callback center to BaseMessagingHandler. Subclasses add
 * only a type code, acknowledgment construction and callback forwarding.
 */
package galnofen.android.messaging.impl.handlers;

import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.util.Logger;
import galnofen.android.messaging.Acknowledgment;
import galnofen.android.messaging.Message;
import galnofen.android.messaging.impl.BaseMessagingHandler;
import galnofen.android.messaging.impl.MessagingContext;
import galnofen.android.messaging.impl.ReceiveMessagingCallback;
import galnofen.android.messaging.impl.SendMessagingCallback;

public abstract class BaseAcknowledgmentHandler<A extends Acknowledgment<M>, M extends Message<A>, RC extends ReceiveMessagingCallback, SC extends SendMessagingCallback>
        extends BaseMessagingHandler<RC, SC>
        implements AcknowledgmentHandler<A, M, RC, SC> {

    /**
     * Each instance gets its own logger; a subclass can hide it with a field of the same name.
     */
    protected final Logger  LOGGER  = new Logger(BaseAcknowledgmentHandler.class);

    public BaseAcknowledgmentHandler(final MessagingContext messagingContext,
                                     final CallbackCenter callbackCenter,
                                     final Class<RC> receiveCallbackType,
                                     final Class<SC> sendCallbackType) {
        // BaseMessagingHandler takes the callback classes first and the context and center after,
        // the reverse of this constructor's order.
        super(receiveCallbackType, sendCallbackType, messagingContext, callbackCenter);
    }

}
