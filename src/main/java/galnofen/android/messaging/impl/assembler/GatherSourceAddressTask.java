/*
 * Creates the SourceAddress for a message by picking an AddressFactory from the registry with the
 * type string of the source address data. It then fills the SourceAddress.class gather slot
 * through the factory's callback.
 */
package galnofen.android.messaging.impl.assembler;

import galnofen.android.GalnofenException;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.util.CompleteListener;
import galnofen.android.impl.util.parallel.GatherTask;
import galnofen.android.messaging.SourceAddress;
import galnofen.android.messaging.impl.AddressFactory;
import galnofen.android.messaging.impl.AddressFactoryRegistry;
import galnofen.android.messaging.impl.MessagingData;

class GatherSourceAddressTask extends GatherTask<SourceAddress> implements
        CompleteListener<SourceAddress, Exception> {

    private final MessagingData messagingData;
    private final AddressFactoryRegistry addressFactoryRegistry;

    GatherSourceAddressTask(MessagingData messagingData,
            AddressFactoryRegistry addressFactoryRegistry) {
        this.messagingData = messagingData;
        this.addressFactoryRegistry = addressFactoryRegistry;
    }

    /**
     * An unknown type string is not thrown. It is set on the task as a GalnofenException, so the
     * scatter still sees this slot complete and MessageAssembler finds it through
     * hasError(SourceAddress.class). The factory is handed the same source address data that
     * supplied the type.
     */
    @Override
    public void execute() throws Exception {
        String addressType = this.messagingData.getSrcAddressData()
                .getTypeString();
        AddressFactory addressFactory = this.addressFactoryRegistry
                .get(addressType);
        if (addressFactory == null) {
            setException(ExceptionManager.newException(
                    GalnofenException.class, "Address factory  for "
                            + addressType + " not found"));
        } else {
            addressFactory.createSourceMessageAddress(
                    this.messagingData.getSrcAddressData(), this);
        }
    }

    @Override
    public Class<SourceAddress> getGatherTaskClass() {
        return SourceAddress.class;
    }

    /**
     * The error decides first; the value is stored only when no error came back.
     */
    @Override
    public void onComplete(SourceAddress value, Exception error) {
        if (error == null) {
            this.setValue(value);
        } else {
            this.setException(error);
        }

    }

}
