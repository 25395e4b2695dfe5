package galnofen.android.messaging.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import galnofen.android.App;
import galnofen.android.GalnofenException;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.util.CompleteListener;
import galnofen.android.impl.util.regulator.CollectorListener;
import galnofen.android.messaging.Channel;
import galnofen.android.messaging.ChannelSource;
import galnofen.android.messaging.ChannelTarget;
import galnofen.android.messaging.MessageException;
import galnofen.android.messaging.SourceAddress;
import galnofen.android.messaging.TargetAddress;
import galnofen.android.messaging.impl.regulators.ChannelRegulator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps channel addresses ("c" type) to and from JSON and message address data. Creating an address
 * from data is asynchronous, because the channel has to be looked up through the regulator first.
 */
public class ChannelAddressFactory
        extends
        BaseAddressFactory<ChannelSource, ChannelTarget>
        implements
        AddressFactory<ChannelSource, ChannelTarget> {

    /**
     * The channel regulator instance.
     */
    private final ChannelRegulator channelRegulator;

    /**
     * Constructor.
     * 
     * @param channelRegulator
     *            The Channel regulator to use.
     */
    public ChannelAddressFactory(ChannelRegulator channelRegulator) {
        this.channelRegulator = channelRegulator;
    }

    /**
     * Convert target address into source address.
     * 
     * @param target
     *            The target address.
     * @return The source address.
     */
    @Override
    public ChannelSource convertToSourceAddress(ChannelTarget target) {
        // Channel, install id and app are carried across unchanged, so converting to a target and
        // back yields an equal address.
        return new ChannelSourceImpl(target.getChannel(), target.getInstallId(), target.getApp());
    }

    /**
     * Convert source address to target address.
     * 
     * @param source
     *            the source address.
     * @return The target address.
     */
    @Override
    public ChannelTarget convertToTargetAddress(ChannelSource source) {
        return new ChannelTarget(source.getChannel(), source.getInstallId(), source.getApp());
    }

    /**
     * Create JSONObject from source address.
     * 
     * @param address
     *            The source address.
     * @return JSON representation of source address.
     * @throws JSONException
     */
    @Override
    public JSONObject createJsonFromSourceAddress(ChannelSource address) throws JSONException {
        JSONObject jsonObject = createJsonWithAppAndInstallId(address);

        // The "channelId" key is written here and read back by MessageAddressData, so the two
        // names must stay in step.
        jsonObject.put("channelId", address.getChannel().getChannelId());
        return jsonObject;
    }

    /**
     * Create JSONObject from target address.
     * 
     * @param address
     *            The target address.
     * @return JSON representation of the target address.
     * @throws JSONException
     */
    @Override
    public JSONObject createJsonFromTargetAddress(ChannelTarget address) throws JSONException {
        JSONObject jsonObject = createJsonWithAppAndInstallId(address);

        jsonObject.put("channelId", address.getChannel().getChannelId());
        return jsonObject;
    }

    /**
     * Create message address from JSONObject.
     * 
     * @param messageAddress
     *            The JSONObject representation of source address.
     * @param listener
     *            The listener for completion.
     */
    @Override
    public void createSourceMessageAddress(final MessageAddressData messageAddress,
            final CompleteListener<SourceAddress, Exception> listener) {
        try {
            final String channelId = messageAddress.getChannelId();
            // The lookup is by channel id alone. The loop below still re-checks each id, because
            // the collector may hand back more than one channel.
            channelRegulator.findChannelByChannelId(messageAddress.getChannelId(),
                    new CollectorListener<String, Channel>() {
                        @Override
                        public void onComplete(ArrayList<Channel> channels, HashMap<String, GalnofenException> errors) {
                            // Any error at all is reported as "Channel not found", even if some
                            // channels were returned.
                            if (errors != null && !errors.isEmpty()) {
                                listener.onComplete(
                                        null,
                                        ExceptionManager.newException(MessageException.class,
                                                "Channel not found"));
                            }
                            else {
                                // If no returned channel matches channelId, or the list is empty,
                                // the listener receives a "Channel not found" error.
                                for (Channel channel : channels) {
                                    if (channel.getChannelId().equals(channelId)) {
                                        ChannelSourceImpl channelSource = new ChannelSourceImpl(
                                                channel);

                                        fillInAppAndInstallIdForAddress(messageAddress,
                                                channelSource);

                                        // The return ensures the listener fires at most once, even
                                        // if two channels share the id.
                                        listener.onComplete(channelSource, null);
                                        return;
                                    }
                                }
                                listener.onComplete(
                                        null,
                                        ExceptionManager.newException(MessageException.class,
                                                "Channel not found"));
                            }
                        }
                    });
        }
        catch (Exception e) {
            // This catches only failures thrown while starting the lookup. Errors raised inside
            // the asynchronous callback do not come here.
            listener.onComplete(null, e);
        }
    }

    /**
     * Create target message address from a json object.
     * 
     * @param messageAddress
     *            The json object representation of tartget address.
     * @param listener
     *            The listener for completion.
     */
    @Override
    public void createTargetMessageAddress(final MessageAddressData messageAddress,
            final CompleteListener<TargetAddress, Exception> listener) {

        try {
            final String channelId = messageAddress.getChannelId();
            channelRegulator.findChannelByChannelId(messageAddress.getChannelId(),
                    new CollectorListener<String, Channel>() {
                        @Override
                        public void onComplete(ArrayList<Channel> channels, HashMap<String, GalnofenException> errors) {
                            // This mirrors the source path: any error becomes a single "Channel
                            // not found" exception.
                            if (errors != null && !errors.isEmpty()) {
                                listener.onComplete(
                                        null,
                                        ExceptionManager.newException(MessageException.class,
                                                "Channel not found"));
                            }
                            else {
                                // As with the source path, the listener receives an error if
                                // nothing matches.
                                for (Channel channel : channels) {
                                    if (channel.getChannelId().equals(channelId)) {
                                        ChannelTarget channelTarget = new ChannelTarget(channel);

                                        fillInAppAndInstallIdForAddress(messageAddress,
                                                channelTarget);

                                        listener.onComplete(channelTarget, null);
                                        return;
                                    }
                                }
                                listener.onComplete(
                                        null,
                                        ExceptionManager.newException(MessageException.class,
                                                "Channel not found"));
                            }
                        }
                    });
        }
        catch (Exception e) {
            listener.onComplete(null, e);
        }
    }

    /**
     * Get the class of the source address types that this factory can handle.
     * 
     * @return the Class list of the source address types that this factory can
     *         handle.
     */
    @Override
    public Class<? extends ChannelSource>[] getSourceClass() {
        // The private subclass is listed as well, so instances built by this factory resolve to
        // this factory by their exact class.
        return new Class[] {ChannelSource.class, ChannelSourceImpl.class};
    }

    /**
     * Get the class of the target address types that this factory can handle.
     * 
     * @return the Class list of the target address types that this factory can
     *         handle.
     */
    @Override
    public Class<? extends ChannelTarget>[] getTargetClass() {
        return new Class[] {
            ChannelTarget.class
        };
    }

    /**
     * Get the type of addresses that this factory can handle.
     * 
     * @return the type of addresses that this factory can handle.
     */
    @Override
    public String getType() {
        // This short type tag identifies channel addresses and must match the one AddressTypeUtil
        // expects.
        return "c";
    }

    /**
     * The internal implementation of channel source.
     */
    static final class ChannelSourceImpl
            extends
            ChannelSource {

        /**
         * Constructor.
         * 
         * @param channel
         *            The channel.
         */
        protected ChannelSourceImpl(Channel channel) {
            super(channel);
        }

        /**
         * Constructor.
         * 
         * @param channel
         *            The channel.
         * 
         * @param installId
         *            The install id
         * 
         * @param app The app.
         */
        protected ChannelSourceImpl(Channel channel, String installId, App app) {
            super(channel, installId, app);
        }
    }
}
