/*
 * A message that carries a virtual item bundle alongside text and cargo. It reads text and cargo
 * from the "body" object of its JSON data. The bundle itself and the acknowledgment factory are
 * supplied at construction and are not read from the data. Its acknowledgment is produced by the
 * factory, and `sendAcknowledgment` wraps this message in a send command.
 */
package galnofen.android.messaging;

import galnofen.android.impl.CargoSupport;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.TextSupport;
import galnofen.android.impl.util.JsonHelper;
import galnofen.android.impl.util.Logger;
import galnofen.android.messaging.impl.assembler.AcknowledgmentFactory;
import galnofen.android.virtualitem.VirtualItemBundle;

import org.json.JSONObject;

/**
 * A VirtualItemBundle message containing virtual items bundle.
 */
public class VirtualItemBundleMessage extends Message<VirtualItemBundleAcknowledgment> implements TextSupport, CargoSupport {
    private static Logger LOGGER = new Logger(VirtualItemBundleMessage.class);

    //Factories
    private final AcknowledgmentFactory<VirtualItemBundleMessage, VirtualItemBundleAcknowledgment> acknowledgmentFactory;

    //Transient data
    private final VirtualItemBundle virtualItemBundle;

    public VirtualItemBundleMessage(JSONObject data, SourceAddress sourceAddress, TargetAddress targetAddress,
                                    AcknowledgmentFactory<VirtualItemBundleMessage, VirtualItemBundleAcknowledgment> acknowledgmentFactory,
                                    VirtualItemBundle virtualItemBundle) throws Exception {
        super(data, sourceAddress, targetAddress);

        this.acknowledgmentFactory = acknowledgmentFactory;
        // The bundle is stored exactly as given; the JSON data is not consulted for it.
        this.virtualItemBundle = virtualItemBundle;
    }

    @Override
    protected VirtualItemBundleAcknowledgment getAcknowledgmentFromDisk() {
        // Despite the method name, no reading happens here: the factory builds the acknowledgment
        // from this message.
        return acknowledgmentFactory.createAcknowledgment(this);
    }

    @Override
    public JSONObject getCargo() {
        // The value is read from body.cargo, with a fresh empty `JSONObject` passed as the default
        // for when that value is absent.
        return JsonHelper.traverse(getData(), "body", "cargo").asJSONObject(new JSONObject());
    }

    @Override
    public String getText() {
        // The same body.text lookup as the overload below, but without a caller-supplied default.
        return JsonHelper.traverse(getData(), "body", "text").asString();
    }

    @Override
    public String getText(String defaultString) {
        return JsonHelper.traverse(getData(), "body", "text").asString(defaultString);
    }

    /**
     * Virtual item bundle of this message.
     * @return Virtual item bundle
     */
    public VirtualItemBundle getVirtualItemBundle() {
        return virtualItemBundle;
    }

    /**
     * Send acknowledgement to server to signal that the message has been received.
     * @return Send message acknowledgement command
     */
    public SendVirtualItemBundleAcknowledgmentCommand sendAcknowledgment() {
        // Each call returns a new, separate command built on the shared internal instance.
        return new SendVirtualItemBundleAcknowledgmentCommand(GalnofenInternal.getInstance(), this);
    }

}
