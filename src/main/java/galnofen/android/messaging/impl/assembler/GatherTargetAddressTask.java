/*
 * Creates the TargetAddress for a message the same way the source side does, but from the target
 * address data. The type string picks an AddressFactory from the registry, and the factory's
 * callback fills the TargetAddress.class gather slot.
 */
package galnofen.android.messaging.impl.assembler;

import galnofen.android.GalnofenException;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.util.CompleteListener;
import galnofen.android.impl.util.parallel.GatherTask;
import galnofen.android.messaging.TargetAddress;
import galnofen.android.messaging.impl.AddressFactory;
import galnofen.android.messaging.impl.AddressFactoryRegistry;
import galnofen.android.messaging.impl.MessagingData;

class GatherTargetAddressTask extends GatherTask<TargetAddress> implements
        CompleteListener<TargetAddress, Exception> {

    private final MessagingData messagingData;
    private final AddressFactoryRegistry addressFactoryRegistry;

    public GatherTargetAddressTask(MessagingData messagingData,
            AddressFactoryRegistry addressFactoryRegistry) {
        this.messagingData = messagingData;
        this.addressFactoryRegistry = addressFactoryRegistry;

    }

    /**
     * If the registry has no factory for the type, the task completes with a GalnofenException
     * instead of throwing. MessageAssembler then finds it through hasError(TargetAddress.class)
     * and reports it to its listener.
     */
    @Override
    public void execute() throws Exception {
        String addressType = this.messagingData.getTgtAddressData()
                .getTypeString();
        AddressFactory addressFactory = this.addressFactoryRegistry
                .get(addressType);
        if (addressFactory == null) {
            setException(ExceptionManager.newException(
                    GalnofenException.class, "Address factory for "
                            + addressType + " not found"));
        } else {
            addressFactory.createTargetMessageAddress(
                    this.messagingData.getTgtAddressData(), this);
        }
    }

    @Override
    public Class<TargetAddress> getGatherTaskClass() {
        return TargetAddress.class;
    }

    /**
     * The error decides first; the value is stored only when no error came back.
     */
    @Override
    public void onComplete(TargetAddress value, Exception error) {
        if (error == null) {
            this.setValue(value);
        } else {
            this.setException(error);
        }
    }

}
