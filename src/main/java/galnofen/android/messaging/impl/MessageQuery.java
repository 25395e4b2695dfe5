/*
 * Builds a message lookup as a JSON document holding fields, entities, named filter groups, named
 * join groups, orders, groups and an optional offset and limit, then renders it as a SQL select
 * string. Callers change the document through the filter, join, order and paging methods. Each of
 * these logs a JSONException and carries on rather than throwing. compileToSql then walks the
 * document in a fixed order: select list, from, where (joins before filters), group by, order by,
 * limit. Every instance starts with dataTy = 'm' and an OR of srcTy = 's' and tgtTy = 'c' in the
 * default filter group, and setMessageEventContext adds more OR alternatives to that group.
 */
package galnofen.android.messaging.impl;

import android.database.DatabaseUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import galnofen.android.CallbackContext;
import galnofen.android.impl.util.JsonHelper;
import galnofen.android.impl.util.Logger;
import galnofen.android.messaging.MessageException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageQuery {
	
	/**
	 * Seed document with every section that compileToSql reads, all empty. Offset and limit are
	 * absent, so no limit clause is emitted until one of them is set.
	 */
	private static final String TEMPLATE = "{ \"fields\":[],\"entities\":[],\"filters\":{},\"joins\":{},\"orders\":{},\"groups\":[]}";
	
	private static final Logger LOGGER = new Logger(MessageQuery.class);
	
	
	/**
	 * One comparison stored as JSON with key k, value v and operator op. Filter groups hold this
	 * same shape, and compileToSql turns it back into SQL.
	 */
	public static final class Predicate {
	    protected final JSONObject json;
	    
	    /**
	     * A List value is copied item by item into a JSONArray so that compileToSql sees an array
	     * and emits an IN clause. Any other value is stored as given.
	     */
	    public Predicate(String key, Object value, String op) throws JSONException{
	        this(new JSONObject());
	        
	        json.put("k", key);
            
            if (value instanceof List) {
                JSONArray arr = new JSONArray();
                for (Object item : ((List<?>)value))
                    arr.put(item);
                value = arr;
            }
            
            json.put("v", value);
            
	        json.put("op", op);
	    }
	    
		/**
		 * Chosen at compile time when the caller already holds a JSONArray. The array is stored
		 * unchanged and later rendered as IN.
		 */
		public Predicate(String key, JSONArray value, String op) throws JSONException {
			this(new JSONObject());
			json.put("k", key);
			json.put("v", value);
			json.put("op", op);
		}
	    
	    
	    /**
	     * Wraps JSON already stored in a filter group without copying it; the compile step uses
	     * this to rebuild predicates.
	     */
	    public Predicate(JSONObject json){
	        this.json = json;
	    }
	    /**
	     * String values are quoted and escaped by sqlEscapeString, so it's becomes 'it''s'. Other
	     * values are passed through as the wrapped object.
	     */
	    private static final JsonHelper.JSONArrayMappingFunc<Object> DEFAULT_PREDICATE_MAPPING_FUNC = new JsonHelper.JSONArrayMappingFunc<Object>() {
            @Override
            public Object map(JsonHelper.JsonValue value) {
                return value.isString() ? DatabaseUtils.sqlEscapeString(value.asString()) : value.getObj();
            }
        };
	    /**
	     * An array value ignores op and renders as k in (a,b), so key tgtId with ["x","y"] gives
	     * tgtId in ('x','y'). A scalar value renders as k op v, such as dataTy = 'm'. The key and
	     * operator are inserted as given.
	     */
	    private String compileToSql() throws JSONException {
	        StringBuilder sql = new StringBuilder();
	        String k = json.getString("k");
	        String op = json.getString("op");
	        Object v = json.get("v");
	        // if the value is a JSONArray, then it must be an IN predicate
	        if (v instanceof JSONArray) {
	            sql.append(k);
	            sql.append(" in ");
	            JsonHelper.JSONArrayCollection<Object> iterable = new JsonHelper.JSONArrayCollection<Object>((JSONArray) v,
                        DEFAULT_PREDICATE_MAPPING_FUNC
                    );
	            sql.append("(");
                sql.append(TextUtils.join(",", iterable));
                sql.append(")");
	        } else {
	            sql.append(k);
	            sql.append(" "+op+" ");
	            sql.append(DEFAULT_PREDICATE_MAPPING_FUNC.map(new JsonHelper.JsonValue(v)));
	        }
	        return sql.toString();
	    }
	}
	private CallbackContext callbackContext;
	private MessageException exception;
	/**
	 * Only stored here and read back through isAlsoInvokeCallbackCenter; starts as true.
	 */
	private boolean alsoInvokeCallbackCenter = true;
	private final String messageType;
	/**
	 * Not final because withJson replaces the whole document.
	 */
	private JSONObject query;
	
	/**
	 * The default OR alternatives are added before the dataTy AND filter. compileToSql still
	 * places a group's AND predicates before its combined OR block, giving dataTy = 'm' and ((
	 * srcTy = 's' ) or ( tgtTy = 'c' )).
	 */
	public MessageQuery(String messageType) throws JSONException {
		this.messageType = messageType;
		query = new JSONObject(TEMPLATE);
		enableDefaultSrcTgt();
		andFilter("dataTy", "m", "=");
	}
	
	/**
	 * Each call adds a separate single-predicate OR entry, so the two become alternatives of each
	 * other rather than both being required.
	 */
	private void enableDefaultSrcTgt() throws JSONException {
		andOrFilter(new Predicate("srcTy", "s", "="));
		andOrFilter(new Predicate("tgtTy", "c", "="));
	}

	public void alsoInvokeCallbackCenter(boolean alsoInvokeCallbackCenter) {
		this.alsoInvokeCallbackCenter = alsoInvokeCallbackCenter;
	}
	
	/**
	 * Adds to the default group. If building the predicate throws a JSONException, it is logged
	 * and nothing is added.
	 */
	public void andFilter(String k, Object v, String op) {
		try {
			andFilter(new Predicate(k, v, op));
		} catch (JSONException e) {
			LOGGER.d(e);
		}
	}
	
	public void andFilter(String name, String k, Object v, String op) {
		try {
			andFilter(name, new Predicate(k, v, op));
		} catch (JSONException e) {
			LOGGER.d(e);
		}
	}
	
	/**
	 * Appends an entry of type and to the named group, creating the group on first use through
	 * getFilter.
	 */
	public void andFilter(String name, Predicate p) {
        try {
            JSONArray filter = getFilter(name);
            JSONObject filterObj = new JSONObject();
            filterObj.put("ty", "and");
            filterObj.put("p", p.json);
            filter.put(filterObj);
        } catch (JSONException e) {
            LOGGER.d("fail creating query", e);
        }
    }

	public void andFilter(Predicate p) {
		andFilter("default", p);
	}
	
	/**
	 * Adds one OR entry holding all the given predicates. At compile time, predicates inside one
	 * entry are joined with and, and a group's separate OR entries are joined with or. For
	 * example, andOrFilter(p1, p2) followed by andOrFilter(p3) yields (( p1 and p2 ) or ( p3 )).
	 */
	public void andOrFilter(String name, Predicate...predicates){
		try {
			JSONArray filter = getFilter(name);
			JSONObject filterObj = new JSONObject();
			JSONArray predicateArray = new JSONArray();
			for (Predicate p : predicates)
				predicateArray.put(p.json);
			filterObj.put("ty", "or");
			filterObj.put("p", predicateArray);
			filter.put(filterObj);
		} catch (JSONException e){
			LOGGER.d("fail creating query", e);
		}
	}
	
	public void andOrFilter(Predicate...predicates){
		andOrFilter("default",predicates);
	}
	
	/**
	 * Appends a clause only for sections that are non-empty. After construction, fields * and
	 * entity msg give select * from msg where dataTy = 'm' and (( srcTy = 's' ) or ( tgtTy = 'c'
	 * )).
	 */
	public String compileToSql() throws JSONException{
		StringBuilder sql = new StringBuilder("select ");
		JSONArray arr = query.getJSONArray("fields");
		// With no fields, nothing follows select.
		if (arr.length() > 0) {
			for (int i = 0; i < arr.length(); i++) {
				if (i > 0)
					sql.append(", ");
				sql.append(arr.getString(i));
			}
		}
		
		arr = query.getJSONArray("entities");
		if (arr.length() > 0) {
			
			sql.append(" from ");
			
			for (int i = 0 ; i < arr.length(); i++) {
				if (i != 0)
					sql.append(",");
				sql.append(arr.getString(i));
				sql.append("");
			}
		}
		
		// Each named group compiles to its own condition string, and the groups are then joined
		// with and, so all named groups must hold together.
		final JSONObject filters = query.optJSONObject("filters");
		JsonHelper.JSONObjectReducer<String> filtersReducer = new JsonHelper.JSONObjectReducer<String>(
		    filters,
		    new JsonHelper.JSONObjectMappingFunc<String>() {
		        @Override
		        public String map(Map.Entry<String, JsonHelper.JsonValue> kv) {
		            List<String> filterList = new ArrayList<String>();
		            List<String> orFilterList = new ArrayList<String>();
		            
		            JSONArray arr = kv.getValue().asJSONArray();
					// Entries are compiled in array order. An entry that fails to parse is logged
					// and skipped while the rest still compile.
					for(int j = 0; j < arr.length();j++) {
		
					    try {
                            JSONObject json = arr.getJSONObject(j);
                            String ty = json.getString("ty");
                            
                            if (ty.equals("and")) {
                                JSONObject p = json.getJSONObject("p");
                                filterList.add(new Predicate(p).compileToSql());
                            }
                            
                            if (ty.equals("or")) {
                                final JSONArray p = json.getJSONArray("p");
                                if (p != null) {
                                    JsonHelper.JSONArrayCollection<String> coll = new JsonHelper.JSONArrayCollection<String>(p,
                                        new JsonHelper.JSONArrayMappingFunc<String>() {
                                            @Override
                                            public String map(JsonHelper.JsonValue value) {
                                                try {
                                                    return new Predicate(value.asJSONObject()).compileToSql();
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                
                                                return "";
                                            }
                                        }
                                    );
                                    
                                    // Predicates inside one OR entry are joined with and. A
                                    // predicate that fails to compile contributes an empty string.
                                    orFilterList.add("( "+TextUtils.join(" and ",coll)+" )");
                                }
                            }
					    } catch (JSONException e) {
					        LOGGER.e(e);
		            }
					}
					
					// All OR entries of the group collapse into one parenthesised list of
					// alternatives, appended after the group's AND predicates.
					if (orFilterList.size() > 0)
					    filterList.add("(" + TextUtils.join(" or ", orFilterList) + ")");
		            
		            return TextUtils.join(" and ", filterList);
		        }
		    }
		);
		
		final JSONObject joins = query.optJSONObject("joins");
		JsonHelper.JSONObjectReducer<String> joinsReducer = new JsonHelper.JSONObjectReducer<String>(
		    joins,
		    new JsonHelper.JSONObjectMappingFunc<String>() {
		        @Override
		        public String map(Map.Entry<String, JsonHelper.JsonValue> kv) {
		            // Each join renders as k1 = k2, so join("m.id", "r.mid") gives m.id = r.mid.
		            // Joins within one group, and across groups, are joined with and.
		            JSONArray joinArr = kv.getValue().asJSONArray();
		            List<String> joinList = new ArrayList<String>();
					for(int j = 0; j < joinArr.length(); j++){
					    try {
                            JSONObject join = joinArr.getJSONObject(j);
                            joinList.add(join.getString("k1")+" = "+join.getString("k2"));
                        } catch (JSONException e) {
                            LOGGER.e(e);
                        }
					}
					return TextUtils.join(" and ", joinList);
		        }
		    }
		);
		
		// Joins come before filters in the where clause. where is written only if the filters or
		// joins section has at least one named group.
		if(filters.length() > 0 && joins.length() > 0){
		    sql.append(" where ");
			sql.append(TextUtils.join(" and ",joinsReducer));
			sql.append(" and ");
			sql.append(TextUtils.join(" and ",filtersReducer));
		} else if(filters.length() > 0){
            sql.append(" where ");
		    sql.append(TextUtils.join(" and ",filtersReducer));
		} else if(joins.length() > 0){
		    sql.append(" where ");
			sql.append(TextUtils.join(" and ",joinsReducer));
		}
		
		final JSONArray groups = query.optJSONArray("groups");
		// Group columns are emitted in array order, separated by commas with no spaces.
		if(groups.length() > 0){
		    JsonHelper.JSONArrayCollection<String> coll = new JsonHelper.JSONArrayCollection<String>(groups,
		        new JsonHelper.JSONArrayMappingFunc<String>() {
                    @Override
                    public String map(JsonHelper.JsonValue value) {
                        return value.asString();
                    }
                }
		    );
		    
			sql.append(" group by ");
			sql.append(TextUtils.join(",", coll));
		}
		
		final JSONObject orders = query.optJSONObject("orders");
		// Each key is a column and its value the direction, so ordering the same column again
		// replaces its direction. order(by) with no direction gives the column followed by a
		// space.
		if(orders.length() > 0){
		    JsonHelper.JSONObjectReducer<String> orderReducer = new JsonHelper.JSONObjectReducer<String>(
		        orders,
		        new JsonHelper.JSONObjectMappingFunc<String>() {
                    @Override
                    public String map(Map.Entry<String, JsonHelper.JsonValue> kv) {
                        return kv.getKey() + " " + kv.getValue().asString();
                    }
                }
		    );
		    
		    sql.append(" order by ");
		    sql.append(TextUtils.join(",",orderReducer));
		}
		
		// Either key triggers the clause, and the missing one takes a default. limit(20) alone
		// gives limit 0,20, and offset(40) alone gives limit 40,100.
		if(query.has("offset") || query.has("limit")){
			sql.append(String.format(" limit %s,%s",query.optInt("offset", 0),query.optInt("limit", 100)));
		}
		return sql.toString();
	}
	
	/**
	 * Appends to the from list; entities are comma-joined and duplicates are kept.
	 */
	public void entities(String e){
		try {
			query.getJSONArray("entities").put(e);
		} catch (JSONException e1) {
			LOGGER.d("fail creating query", e1);
		}
	}
	
	public void fields(String f){
		try {
			query.getJSONArray("fields").put(f);
		} catch (JSONException e) {
			LOGGER.d("fail creating query", e);
		}
	}
	
	public CallbackContext getCallbackContext() {
		return callbackContext;
	}


	public MessageException getException() {
		return exception;
	}

	
	/**
	 * Returns the live array inside the document, creating an empty one under name on first use,
	 * so entries put into it become part of the query.
	 */
	public JSONArray getFilter(String name) throws JSONException{
		JSONObject filters = query.getJSONObject("filters");
		if(!filters.has(name))
			filters.put(name, new JSONArray());
		return filters.getJSONArray(name);
	}
	
	/**
	 * Same lazy creation as getFilter, applied to the joins section.
	 */
	public JSONArray getJoin(String name) throws JSONException{
		JSONObject joins = query.getJSONObject("joins");
		if(!joins.has(name))
			joins.put(name, new JSONArray());
		return joins.getJSONArray(name);
	}

	public String getMessageType() {
		return messageType;
	}

	/**
	 * Returns the live document, so changes made to it affect later compileToSql calls.
	 */
	public JSONObject getQuery() {
		return query;
	}
	
	public void groups(String f){
		try {
			query.getJSONArray("groups").put(f);
		} catch (JSONException e) {
			LOGGER.d("fail creating query", e);
		}
	}

	public boolean isAlsoInvokeCallbackCenter() {
		return alsoInvokeCallbackCenter;
	}
	
	/**
	 * Adds to the join group named default.
	 */
	public void join(String left, String right){
		join("default", left, right);
	}
	
	public void join(String name, String left, String right){
		try {
			JSONArray joins = getJoin(name);
			JSONObject joinObj = new JSONObject();
			joinObj.put("k1", left);
			joinObj.put("k2", right);
			joins.put(joinObj);
		} catch (JSONException e) {
			LOGGER.d(e);
		}
	}
	
	public void limit(int limit){
		try {
			query.put("limit", limit);
		} catch (JSONException e) {
			LOGGER.d("fail creating query", e);
		}
	}
	
	public void offset(int offset){
		try {
			query.put("offset", offset);
		} catch (JSONException e) {
			LOGGER.d("fail creating query", e);
		}
	}
	
	public void order(String by){
		order(by, "");
	}
	
	public void order(String by, String dir){
		try {
			query.getJSONObject("orders").put(by, dir);
		} catch (JSONException e) {
			LOGGER.d("fail creating query", e);
		}
	}
	
	public void setCallbackContext(CallbackContext callbackContext) {
		this.callbackContext = callbackContext;
	}

	public void setException(MessageException exception) {
		this.exception = exception;
	}
	
	/**
	 * Adds one OR alternative for each side of each known identity. For install id X this gives (
	 * srcTy = 'i' and srcId = 'X' ) and ( tgtTy = 'i' and tgtId = 'X' ) as alternatives. A null
	 * install or member id adds nothing.
	 */
	public void setMessageEventContext(MessagingEventContext context){
		String installId = context.getInstallId();
		String memberId = context.getCurrentMemberId();
		ArrayList<String> communityIds = context.getCurrentMemberCommunityIds();
		
		try {
			if(installId != null){
				andOrFilter(new Predicate("srcTy", "i", "="), new Predicate("srcId", installId, "="));
				andOrFilter(new Predicate("tgtTy", "i", "="), new Predicate("tgtId", installId, "="));
			}
			if(memberId != null){
				andOrFilter(new Predicate("srcTy", "m", "="), new Predicate("srcId", memberId, "="));
				andOrFilter(new Predicate("tgtTy", "m", "="), new Predicate("tgtId", memberId, "="));
			}
			// The list goes through the Object constructor, which turns it into an array, so this
			// renders as tgtId in (...) whatever op says.
			if(communityIds.size()>0){
				andOrFilter(new Predicate("tgtTy", "k", "="), new Predicate("tgtId", communityIds, "in"));
			}
		} catch (JSONException e) {
			LOGGER.e(e);
		}
	}
	
	/**
	 * Rebuilds the document from o, keeping only the names the current document already has. New
	 * keys in o are ignored, and current keys missing from o are dropped. Offset and limit are not
	 * in the seed, so they are copied from o only if they were set beforehand. A null o leaves the
	 * document unchanged.
	 */
	public void withJson(JSONObject o){
		if(o != null){
			try {
				// Sized by query.length(), the number of top-level names, so the iterator fills
				// the array exactly.
				String[] keys = new String[query.length()];
				int i = 0;
				Iterator<String> it = query.keys();
				while(it.hasNext())
					keys[i++] = it.next();
				query = new JSONObject(o, keys);
			} catch (JSONException e) {
				LOGGER.d("fail copying query", e);
			}
		}
	}
}
