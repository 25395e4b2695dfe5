/*
 * An acknowledgment tied to a `VirtualItemBundleMessage`, built entirely by the `Acknowledgment`
 * constructor from JSON data.
 */
package galnofen.android.messaging;

import org.json.JSONObject;

/**
 * Virtual item bundle acknowledgment.
 */
public class VirtualItemBundleAcknowledgment extends Acknowledgment<VirtualItemBundleMessage>{

    public VirtualItemBundleAcknowledgment(JSONObject data, VirtualItemBundleMessage relatedMessage) throws Exception {
        super(data, relatedMessage);
    }
}
