/*
 * Builds and runs a message search. Fluent setters collect message ids, address types, per-type
 * address ids, a date window, sort, grouping, offset and limit. execute turns them into a
 * MessageQuery on the MessagingData entity, and the messaging manager runs it, with results going
 * to the inferred callback. Subclasses supply the message type, which setupQuery uses as a type
 * filter. Every setter returns this cast to E, so calls chain on the concrete subclass, and a
 * failure anywhere in execute is still reported through the same callback.
 */
package galnofen.android.messaging.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import galnofen.android.Callback;
import galnofen.android.impl.Command;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.modules.MessagingModule;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.util.GalnofenUtil;
import galnofen.android.messaging.AddressType;
import galnofen.android.messaging.GroupDescriptor;
import galnofen.android.messaging.MessageException;
import galnofen.android.messaging.SortDescriptor;

/**
 * E is the concrete subclass returned by each chaining method. The command result is Void because
 * matches reach the caller only through the callback.
 */
public abstract class BaseFindMessageCommand<E extends BaseFindMessageCommand, C extends Callback> extends Command<E,C,Void> {
    protected static final Logger LOGGER = new Logger(BaseFindMessageCommand.class);
    
    /**
     * Becomes true once execute has added a group clause, so a later execute on the same instance
     * adds no grouping even when a group descriptor is set.
     */
    private boolean distinctConversationSet = false;
    private SortDescriptor sortDescriptor = null;
    private GroupDescriptor groupDescriptor = null;
    private Date startDate = null;
    private Date endDate = null;
    /**
     * An offset of 0 adds no offset clause, while the limit is always sent and is 100 unless
     * changed.
     */
    private int offset = 0;
    private int limit = 100;
    
    /**
     * These lists keep duplicates in insertion order, and an empty list adds no filter.
     */
    private final ArrayList<String> messageIds = new ArrayList<String>();
    private final ArrayList<AddressType> sourceTypes = new ArrayList<AddressType>();
    private final ArrayList<AddressType> targetTypes = new ArrayList<AddressType>();
    /**
     * Each address type maps to its own id list, and a type absent from the map adds no id filter.
     */
    private final HashMap<AddressType, ArrayList<String>> sourceIds = new HashMap<AddressType, ArrayList<String>>();
    private final HashMap<AddressType, ArrayList<String>> targetIds = new HashMap<AddressType, ArrayList<String>>();
    
    protected BaseFindMessageCommand(GalnofenInternal galnofen, Class<C> callbackType) {
        super(galnofen, callbackType);
    }

    public E addMessageIds(String... ids) {
        Collections.addAll(messageIds, ids);
        return (E) this;
    }
    
    /**
     * Appends to the list for this type and creates it on first use; setSourceIds replaces it
     * instead. For example, addSourceIds(T, "a") then addSourceIds(T, "b") leaves [a, b] for T.
     */
    public E addSourceIds(AddressType type, String... ids) {
        ArrayList<String> existing = sourceIds.get(type);
        if (existing == null) {
            sourceIds.put(type, new ArrayList<String>(Arrays.asList(ids)));
        } else {
            Collections.addAll(existing, ids);
        }
        return (E) this;
    }
    
    public E addSourceTypes(AddressType... types) {
        Collections.addAll(sourceTypes, types);
        return (E) this;
    }
   
    public E addTargetIds(AddressType type, String... ids) {
        ArrayList<String> existing = targetIds.get(type);
        if (existing == null) {
            targetIds.put(type, new ArrayList<String>(Arrays.asList(ids)));
        } else {
            Collections.addAll(existing, ids);
        }
        return (E) this;
    }

    public E addTargetTypes(AddressType... types) {
        Collections.addAll(targetTypes, types);
        return (E) this;
    }
    
    @Override
    public Void execute() {
        try {
            validate();
            GalnofenUtil.assertGalnofenReadyAndAuthorized();
            MessageQuery query = new MessageQuery(getMessageType());
            query.setCallbackContext(callbackContext);
            setupQuery(query);

            // messageIds
            if (messageIds.size() > 0) {
                query.andFilter(new MessageQuery.Predicate("MessagingData.id", messageIds, "in"));
            }
            // StartDate
            if (startDate != null) {
                // Dates compare as epoch milliseconds and both bounds are inclusive. Setting start
                // and end to the same instant therefore matches only messages created in that
                // millisecond.
                query.andFilter("createTs", Long.valueOf(startDate.getTime()), ">=");
            }
            // EndDate
            if (endDate != null) {
                query.andFilter("createTs", Long.valueOf(endDate.getTime()), "<=");
            }
            // SortBy
            if (sortDescriptor != null) {
                // Only CreationDate maps to a query field here, and the order starts as ASC before
                // the switch.
                String field = "";
                switch (sortDescriptor.getField()) {
                    case CreationDate:
                        field = "createTs";
                        break;
                }
                
                String order = "ASC";
                switch (sortDescriptor.getOrder()) {
                    case Ascending:
                        order = "ASC";
                        break;
                    case Descending:
                        order = "DESC";
                        break;
                }
                query.order(field, order);        
            }
            // GroupBy
            if (groupDescriptor != null && !distinctConversationSet) {
                switch (groupDescriptor.getField()) {
                    case Conversation:
                        query.groups( "conv" );
                        query.fields("max(createTs)");
                        break;
                    case SourceType:
                        query.groups( "srcTy" );
                        query.fields( "srcTy" );
                        break;
                    case TargetType:
                        query.groups( "tgtTy" );
                        query.fields( "tgtTy" );
                        break;
                }
                
                distinctConversationSet = true;
            }
            
            // sourceTypes
            if (sourceTypes.size() > 0) {
                // The listed types go into one "in" predicate, so a message matching any listed
                // type passes.
                ArrayList<String> names = new ArrayList<String>();
                for (int i = 0; i < sourceTypes.size(); i++) {
                    names.add(AddressTypeUtil.type2Name(sourceTypes.get(i)));
                }
                query.andOrFilter("custom", new MessageQuery.Predicate("srcTy", names, "in"));
            }

            // targetTypes
            if (targetTypes.size() > 0) {
                ArrayList<String> names = new ArrayList<String>();
                for (int i = 0; i < targetTypes.size(); i++) {
                    names.add(AddressTypeUtil.type2Name(targetTypes.get(i)));
                }
                query.andOrFilter("custom", new MessageQuery.Predicate("tgtTy", names, "in"));
            }

            // sourceIds
            for ( Map.Entry<AddressType, ArrayList<String>> pair : sourceIds.entrySet() ) {
                AddressType addressType = pair.getKey(); 
                ArrayList<String> addressIds = pair.getValue();
                // Each id becomes its own andOrFilter call that pairs a type equality with an id
                // equality. For example, setSourceIds(T, "a", "b") gives two calls: (srcTy = name
                // of T, srcId = a) and (srcTy = name of T, srcId = b).
                for ( String addressId: addressIds ) {
                    query.andOrFilter( "custom", new MessageQuery.Predicate("srcTy", AddressTypeUtil.type2Name(addressType), "="), new MessageQuery.Predicate("srcId", addressId, "=") );
                }
            }

            // targetIds
            for ( Map.Entry<AddressType, ArrayList<String>> pair: targetIds.entrySet() ) {
                AddressType addressType = pair.getKey(); 
                ArrayList<String> addressIds = pair.getValue();
                for ( String addressId: addressIds ) {
                    // The same per-id pairing as for sources, using the tgtTy and tgtId fields.
                    query.andOrFilter( "custom", new MessageQuery.Predicate("tgtTy", AddressTypeUtil.type2Name(addressType), "="), new MessageQuery.Predicate("tgtId", addressId, "=") );
                }
            }
            
            // Offset
            if (offset != 0) {
                query.offset( offset );
            }
            // Limit
            query.limit( limit );
            
            MessagingModule messagingModule = GalnofenInternal.getInstance().getModule(MessagingModule.class);
            this.executed();
            messagingModule.getManager().query(query, this.getInferredCallback());
        } catch (Exception e) {
            LOGGER.e("Failed to Execute MessageQueryBuilder: " + e.toString());
            // The callback is told of the failure as of a query that failed, with no messages.
            try {
                // This reporting path repeats the module lookup. If that lookup or the query
                // throws, the error is only logged and the callback is not called.
                MessageQuery failedQuery = new MessageQuery(getMessageType());
                failedQuery.setCallbackContext(callbackContext);
                failedQuery.setException(ExceptionManager.newException(MessageException.class, e));
                GalnofenInternal.getInstance().getModule(MessagingModule.class).getManager()
                        .query(failedQuery, this.getInferredCallback());
            } catch (Exception reportError) {
                LOGGER.e(reportError);
            }
        }
        return null;
    }

    @Override
    public C getCallback() {
        return super.getCallback();
    }

    public Date getEndDate() {
        return endDate;
    }

    public GroupDescriptor getGroupBy() {
        return groupDescriptor;
    }

    public int getLimit() {
        return limit;
    }
  
    public String[] getMessageIds() {
        // Returns a new array, so changing it leaves the command's list untouched.
        return messageIds.toArray(new String[messageIds.size()]);
    }

    protected abstract String getMessageType();
    
    public int getOffset() {
        return offset;
    }

    public SortDescriptor getSortBy() {
        return sortDescriptor;
    }

    /**
     * Returns null for a type that was never given ids, but an empty array for a type that was set
     * with no ids.
     */
    public String[] getSourceIds(AddressType type) {
        ArrayList<String> ids = sourceIds.get(type);
        return ids == null ? null : ids.toArray(new String[ids.size()]);
    }

    public AddressType[] getSourceTypes() {
        return sourceTypes.toArray(new AddressType[sourceTypes.size()]);
    }

    public Date getStartDate() {
        return startDate;
    }

    public String[] getTargetIds(AddressType type) {
        ArrayList<String> ids = targetIds.get(type);
        return ids == null ? null : ids.toArray(new String[ids.size()]);
    }

    public AddressType[] getTargetTypes() {
        return targetTypes.toArray(new AddressType[targetTypes.size()]);
    }

    @Override
    public E setCallback(C callback) {
        return (E) super.setCallback(callback);
    }

    public E setEndDate(Date date) {
        this.endDate = date;
        return (E) this;
    }

    public E setGroupBy(GroupDescriptor groupDescriptor) {
        this.groupDescriptor = groupDescriptor;
        return (E) this;
    }

    public E setLimit(int limit) {
        this.limit = limit;
        return (E) this;
    }
    
    /**
     * Replaces all earlier message ids, unlike addMessageIds, which appends.
     */
    public E setMessageIds(String... ids) {
        messageIds.clear();
        Collections.addAll(messageIds, ids);
        return (E) this;
    }

    public E setOffset(int offset) {
        this.offset = offset;
        return (E) this;
    }

    public E setSortBy(SortDescriptor sortDescriptor) {
        this.sortDescriptor = sortDescriptor;
        return (E) this;
    }

    /**
     * Replaces the id list for this type only; lists for other types stay as they are.
     */
    public E setSourceIds(AddressType type, String... ids) {
        sourceIds.put(type, new ArrayList<String>(Arrays.asList(ids)));
        return (E) this;
    }

    /**
     * Clears before adding, so calling it with no arguments removes the source type filter.
     */
    public E setSourceTypes(AddressType... types) {
        sourceTypes.clear();
        Collections.addAll(sourceTypes, types);
        return (E) this;
    }

    public E setStartDate(Date date) {
        this.startDate = date;
        return (E) this;
    }

    public E setTargetIds(AddressType type, String... ids) {
        targetIds.put(type, new ArrayList<String>(Arrays.asList(ids)));
        return (E) this;
    }

    public E setTargetTypes(AddressType... types) {
        targetTypes.clear();
        Collections.addAll(targetTypes, types);
        return (E) this;
    }

    /**
     * Restricts the query to MessagingData and the msg field. A message type of "unknown" skips
     * the ty filter, so messages of every type match. Overrides that still need these clauses must
     * call super.
     */
    protected void setupQuery( MessageQuery query ) {
        query.entities( "MessagingData" );
        query.fields( "msg" );
        if ( !getMessageType().equals( "unknown" ) ) {
            query.andFilter( "ty", getMessageType(), "=" );
        }
    }
}
