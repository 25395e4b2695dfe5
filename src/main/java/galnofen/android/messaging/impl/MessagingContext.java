/*
 * Holds the single messaging store that the handlers share, fixed at construction.
 */
package galnofen.android.messaging.impl;

/**
 * What the messaging handlers share: the store of messaging data.
 */
public class MessagingContext {

    /**
     * Final, so every holder of this context sees the same store.
     */
    private final MessagingStore messagingStore;

    public MessagingContext(MessagingStore messagingStore) {
        this.messagingStore = messagingStore;
    }

    public MessagingStore getMessagingStore() {
        return messagingStore;
    }
}
