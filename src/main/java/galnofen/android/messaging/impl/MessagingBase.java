/*
 * Base for objects backed by one message JSON object. The constructor reads each field once, with
 * defaults for all but id, and subclasses reach the raw data and body through the protected
 * getters. Identity is the id string, compared only between objects of the same concrete class.
 */
package galnofen.android.messaging.impl;

import java.util.Date;

import galnofen.android.impl.util.JsonHelper;
import galnofen.android.impl.util.Logger;

import org.json.JSONObject;

public abstract class MessagingBase {

	protected static final Logger LOGGER = new Logger(MessagingBase.class);

	private final String id;
	protected final JSONObject data;
	private final String type;
	protected final JSONObject body;
	private final boolean inOutbox;
	private final Date expiryDate;
	private final Date creationDate;

	/**
	 * A missing id makes getString throw. A missing creats gives the epoch, and a missing expts
	 * gives Long.MAX_VALUE, a date far in the future.
	 */
	protected MessagingBase(JSONObject data) throws Exception {
		this.id = data.getString("id");
		this.data = data;

		// type
		this.type = JsonHelper.traverse(getData(),"ty").asString("unknown");

		// body
		this.body = JsonHelper.traverse(data, "body").asJSONObject(new JSONObject());

		// in outbox
		this.inOutbox = JsonHelper.traverse(data, "inOutbox").asBoolean(false);

		// creation date
		this.creationDate = new Date(data.optLong("creats", 0));
		// expired date
		this.expiryDate = new Date(data.optLong("expts", Long.MAX_VALUE));
	}
	/**
	 * Objects of different subclasses with the same id are unequal, because getClass is compared
	 * first.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (other == null || getClass() != other.getClass())
			return false;

		MessagingBase that = (MessagingBase) other;

		return id.equals(that.id);

	}
	protected JSONObject getBody(){
		return body;
	}
	public Date getCreationDate() {
		return creationDate;
	}

	protected JSONObject getData(){
		return data;
	}

	public Date getExpiryDate() {
		return expiryDate;
	}

	protected String getId(){
		return id;
	}
	public String getType(){
		return type;
	}
	@Override
	public int hashCode() {
		return id.hashCode();
	}

	public boolean isInOutbox(){
		return inOutbox;
	}
	@Override
	public String toString() {
		return getData().toString();
	}

}
