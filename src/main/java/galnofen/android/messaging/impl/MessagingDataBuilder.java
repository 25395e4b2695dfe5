/*
 * Assembles one outgoing message as JSON and checks it before sending. Expiry, generic resources,
 * history and outbox id are written straight into the shared message object. The type, addresses,
 * body, cargo and acknowledgment fields stay in fields until build() validates them and copies
 * them into that same object. build() returns a detached copy for the send API. buildForOutbox()
 * reads the shared object, so it holds the type, addresses and body only if build() has already
 * run.
 */
package galnofen.android.messaging.impl;

import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.util.JsonHelper;
import galnofen.android.impl.util.Logger;
import galnofen.android.messaging.MessageBodyEmptyException;
import galnofen.android.messaging.MessageException;
import galnofen.android.messaging.MessageSourceIdNotFoundException;
import galnofen.android.messaging.MessageTargetIdNotFoundException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message data builder
 * 
 */
public class MessagingDataBuilder {

	private static final Logger LOGGER = new Logger(MessageSendRequest.class);

	/**
	 * Starts as an empty object, but setBody may replace it, even with null, which build() rejects
	 * for any type not starting with "a:".
	 */
	private JSONObject body;
	private JSONObject cargo;

	private final String type;
	private String ackType;
	private String relatedMessageId;
	/**
	 * Shared target of every setter and of build(), so repeated build() calls overwrite the same
	 * keys rather than starting over.
	 */
	private final JSONObject message = new JSONObject();

	public MessagingDataBuilder(String type) {
		this.body = new JSONObject();
		this.type = type;
	}
	
	public void addGenRes(String genRes) {
		getGenRes().put(genRes);
	}

	protected JSONObject build() throws MessageException {
		// A type such as "a:read" marks an acknowledgment, which may have a null body and gains
		// the related id and acknowledgment type.
		boolean isAck = this.getType().startsWith("a:");
		if (this.srcAddress == null) {
			throw ExceptionManager.newException(MessageSourceIdNotFoundException.class);
		} else if (this.tgtAddress == null) {
			throw ExceptionManager.newException(MessageTargetIdNotFoundException.class);
		} else if (!isAck && this.body == null) {
			throw ExceptionManager.newException(MessageBodyEmptyException.class);
		}

		try {
			this.message.put("ty", this.type);
			this.message.put("src", this.srcAddress);
			this.message.put("tgt", this.tgtAddress);
			this.message.put("ccreats", System.currentTimeMillis());

			// Cargo is nested inside the body at build time, so setting cargo after build has no
			// effect on an earlier result. An acknowledgment's body carries only its cargo.
			if (this.cargo != null) {
				this.body.put("cargo", this.cargo);
			}
			if (isAck) {
				this.message.put("relId", this.relatedMessageId);
				this.message.put("ackty", this.ackType);
			}
			this.message.put("body", this.body);
		} catch (JSONException e) {
			LOGGER.e(e);
		}

		try {
			// Serialising and reparsing yields an independent copy, so a caller's edits to the
			// result do not reach the builder's message.
			return new JSONObject(this.message.toString());
		} catch (Exception e) {
			throw ExceptionManager.newException(MessageException.class, e);
		}
	}

	/**
	 * Throws JSONException when setOutboxId was never called, because getString requires the key.
	 */
	public JSONObject buildForOutbox() throws JSONException, MessageException {
		JSONObject out = JsonHelper.mergeJSONObject(new JSONObject(), this.message);
		// The outbox id becomes the record's "id", while "creats" is stamped at this call,
		// separate from the "ccreats" stamped in build().
		out.put("id", this.message.getString("outboxId"));
		out.put("creats", System.currentTimeMillis());
		return out;
	}

	public JSONObject buildForSendApi() throws MessageException {
		return this.build();
	}

	public JSONObject getBody() {
		return this.body;
	}

	public JSONObject getCargo() {
		return this.cargo;
	}

	public long getExpiryTs() {
		// Returns -1 when no expiry has been set.
		return this.message.optLong("expts", -1);
	}

	public JSONArray getGenRes() {
		JSONArray result = null;
		// On first use an empty array is stored in the message, so later addGenRes calls append to
		// the stored array.
		if (!this.message.has("genRes")) {
			try {
				result = new JSONArray();
				this.message.putOpt("genRes", result);
			} catch (JSONException e) {
				LOGGER.e(e);
			}
		} else {
			result = this.message.optJSONArray("genRes");
		}
		// If "genRes" holds something other than an array, a fresh unattached array is returned,
		// and additions to it never reach the message.
		if (result == null) {
			result = new JSONArray();
		}
		return result;
	}

	protected String getType() {
		return this.type;
	}

	public void setAcknowledgmentType(String type) {
		this.ackType = type;
	}

	public void setBody(JSONObject body) {
		this.body = body;
	}

	public void setCargo(JSONObject cargo) {
		this.cargo = cargo;
	}

	public void setExpiryTs(long expiryTs) {
		try {
			this.message.put("expts", expiryTs);
		} catch (JSONException e) {
			LOGGER.e(e);
		}
	}

	/**
	 * Replaces any existing list; calling with no arguments stores an empty array.
	 */
	public void setGenRes(String... args) {
		try {
			JSONArray array = new JSONArray();
			for (String arg : args) {
				array.put(arg);
			}
			this.message.put("genRes", array);
		} catch (JSONException e) {
			LOGGER.e(e);
		}
	}

	public void setHistory(boolean isHistory) {
		try {
			this.message.put("hist", isHistory);
		} catch (JSONException e) {
			LOGGER.e(e);
		}
	}

	protected void setOutboxId(String outboxId) throws JSONException {
		this.message.put("outboxId", outboxId);
	}

	public void setRelatedMessageId(String msgId) {
		this.relatedMessageId = msgId;
	}

	private JSONObject srcAddress;

	public void setSrcAddress(JSONObject srcAddress) {
		this.srcAddress = srcAddress;
	}

	private JSONObject tgtAddress;

	protected void setTargetAddress(JSONObject tgtAddress) {
		this.tgtAddress = tgtAddress;
	}

}
