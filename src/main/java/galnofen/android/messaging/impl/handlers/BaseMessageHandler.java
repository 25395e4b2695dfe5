/*
 * Shared base for message handlers. It holds the AcknowledgmentFactory that subclasses give to
 * each message they build, and it offers repopulateData to rebuild a per-type table from stored
 * messaging data. repopulateData runs only when getTable names a table: it calls createTable,
 * removes rows whose id is gone from MessagingData, and then feeds each missing row of this
 * handler's type to handleHistory. By default getTable returns null and handleHistory does
 * nothing, so a subclass must override both to take part.
 */
package galnofen.android.messaging.impl.handlers;

import android.database.Cursor;

import galnofen.android.Callback;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.services.Store;
import galnofen.android.impl.util.Logger;
import galnofen.android.messaging.Acknowledgment;
import galnofen.android.messaging.Message;
import galnofen.android.messaging.impl.BaseMessagingHandler;
import galnofen.android.messaging.impl.MessageHandler;
import galnofen.android.messaging.impl.MessagingContext;
import galnofen.android.messaging.impl.MessagingData;
import galnofen.android.messaging.impl.ReceiveMessagingCallback;
import galnofen.android.messaging.impl.SendMessagingCallback;
import galnofen.android.messaging.impl.assembler.AcknowledgmentFactory;

import org.json.JSONObject;

public abstract class BaseMessageHandler<M extends Message<A>, A extends Acknowledgment<M>, RC extends ReceiveMessagingCallback, SC extends SendMessagingCallback, QC extends Callback>
        extends BaseMessagingHandler<RC, SC>
        implements MessageHandler<M, RC, SC, QC> {

    /**
     * Each subclass constructor creates this factory around its matching acknowledgment handler,
     * and createMessage uses it.
     */
    protected final AcknowledgmentFactory<M, A> acknowledgmentFactory;

    protected final Logger                      LOGGER  = new Logger(BaseMessageHandler.class);

    public BaseMessageHandler(final MessagingContext messagingContext,
                              final CallbackCenter callbackCenter,
                              final Class<RC> receiveCallbackType,
                              final Class<SC> sendCallbackType,
                              final AcknowledgmentFactory<M, A> acknowledgmentFactory) {
        super(receiveCallbackType, sendCallbackType, messagingContext, callbackCenter);
        this.acknowledgmentFactory = acknowledgmentFactory;
    }

    /**
     * Called just before the table is pruned and refilled; by default it does nothing.
     */
    protected void createTable() {
    }
    
    /**
     * Null means this handler keeps no table of its own, and then repopulateData does nothing at
     * all.
     */
    protected String getTable() {
        return null;
    }
    
    @Override
    public void handleHistory(final MessagingData messagingData) throws Exception {
        // This no-op default drops every row that repopulateData decrypts unless a subclass
        // overrides it.
        ;
    }
    
    @Override
    public void repopulateData() {
        // All failures, whether from the SQL, the cursor or the lookup, are logged and swallowed,
        // so callers never see an exception.
        try {
            final Store store = getStore();
            final String table = getTable();
            if (null != table) {
                createTable();
                // The first pass deletes rows whose id no longer exists in MessagingData, so the
                // table has no orphans before missing entries are looked for.
                String sql = String.format("DELETE FROM %s WHERE id NOT IN (SELECT id FROM %s);",
                        table, "MessagingData");
                store.sql(sql);
                
                // The second pass selects the msg payloads of this handler's type that the table
                // does not yet hold. For example, ChatMessageHandler gives ty == 'i'.
                sql = String.format("SELECT msg FROM %s WHERE ty == '%s' AND id NOT IN (SELECT id FROM %s)",
                        "MessagingData", getType(), table);

                final Cursor cur = store.query(sql);
                // The loop runs getCount times, and moveToNext advances the cursor from before the
                // first row on each pass before any read.
                for (int i = 0; i < cur.getCount(); i++) {
                    try {
                        cur.moveToNext();
                        // Column 0 is msg, which is stored encrypted, so it goes through the
                        // store's encryptor before JSON parsing.
                        final String msgDataStr = store.getEncryptor().decrypt(cur.getString(0));
                        final JSONObject jsonData = new JSONObject(msgDataStr);
                        handleHistory(new MessagingData(jsonData));
                    } catch (final Exception e) {
                        LOGGER.e(e);
                    }
                }
                cur.close();
            }
        } catch (final Exception e) {
            LOGGER.e(e);
        }
    }
}
