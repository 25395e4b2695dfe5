/*
 * Each factory serves one address type in both directions: it recasts a sender as a receiver and
 * back, writes either one to JSON, and builds either one from message data. The build methods
 * report through a CompleteListener instead of returning a value, so an implementation may resolve
 * the address asynchronously. Callers must act on the address inside the listener and must not
 * expect it once the call returns.
 */
package galnofen.android.messaging.impl;

import galnofen.android.impl.util.CompleteListener;
import galnofen.android.messaging.SourceAddress;
import galnofen.android.messaging.TargetAddress;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps one type of address ("ty" in message data) between address objects, their JSON form and
 * {@link MessageAddressData}. Factories are registered in {@link AddressFactoryRegistry} by type
 * and by the address classes they handle.
 *
 * @param <S> the source address class
 * @param <T> the target address class
 */
public interface AddressFactory<S extends SourceAddress, T extends TargetAddress> {

    /**
     * @return the short type name, as in {@link AddressTypeUtil}
     */
    String getType();

    /**
     * @return the exact source address classes this factory handles
     */
    Class<? extends S>[] getSourceClass();

    /**
     * @return the exact target address classes this factory handles
     */
    Class<? extends T>[] getTargetClass();

    /**
     * The same address recast as a sender; the member factory copies memberId, install id and app
     * unchanged.
     */
    S convertToSourceAddress(T target);

    /**
     * The inverse of convertToSourceAddress, for the same pair of classes.
     */
    T convertToTargetAddress(S source);

    /**
     * Serialises a sender; JSONException can come from the JSONObject.put calls.
     */
    JSONObject createJsonFromSourceAddress(S address) throws JSONException;

    /**
     * Serialises a receiver the same way a sender is serialised.
     */
    JSONObject createJsonFromTargetAddress(T address) throws JSONException;

    /**
     * Builds a source address from message data and hands it, or the error, to the listener; this
     * may happen later on another thread.
     */
    void createSourceMessageAddress(MessageAddressData messageAddress,
            CompleteListener<SourceAddress, Exception> listener);

    /**
     * Builds a target address from message data and hands it, or the error, to the listener; this
     * may happen later on another thread.
     */
    void createTargetMessageAddress(MessageAddressData messageAddress,
            CompleteListener<TargetAddress, Exception> listener);

    /**
     * @return the address of the current user as a sender, or {@code null} when this factory
     *         cannot make one
     */
    SourceAddress createCurrentUserSourceAddress(MessagingEventContext mec);
}
