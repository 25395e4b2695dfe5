/*
 * Wraps one received message parsed from JSON, keeping its source and target addresses, the
 * "cargo" object from the inherited body, and an optional attachment read from the top-level
 * "attachment" object. The acknowledgment is held only weakly, and getAcknowledgment reloads it
 * through the subclass's getAcknowledgmentFromDisk whenever the reference is empty. getText reads
 * body.text and interpolates it against the inherited data merged with its body fields.
 */
package galnofen.android.messaging;

import java.lang.ref.WeakReference;

import galnofen.android.impl.Attachment;
import galnofen.android.impl.util.JsonHelper;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.util.StringInterpolation;
import galnofen.android.messaging.impl.MessagingBase;

import org.json.JSONObject;

public abstract class Message<A extends Acknowledgment> extends MessagingBase {
	protected static final Logger LOGGER = new Logger(Message.class);
	
	private final SourceAddress source;
	private final TargetAddress target;
	
	protected final JSONObject cargo;
	protected final Attachment attachment;
	
	/**
	 * Weak, so the garbage collector may clear it at any time; callers go through
	 * getAcknowledgment, which reloads it.
	 */
	protected WeakReference<A> acknowledgment;
	
	protected Message(JSONObject json, SourceAddress sourceAddress, TargetAddress targetAddress) throws Exception {
		this(json, sourceAddress, targetAddress, null);
	}
	
	protected Message (JSONObject json, SourceAddress sourceAddress, TargetAddress targetAddress, A acknowledgment) throws Exception {
		super(json);
		
		// A null acknowledgment is still wrapped, so the reference itself is never null and the
		// first getAcknowledgment call falls through to the disk lookup.
		this.acknowledgment = new WeakReference<A>(acknowledgment);
		this.source = sourceAddress;
		this.target = targetAddress;
		this.cargo = this.body.optJSONObject("cargo");
		
		// The attachment exists only when the JSON carries an "attachment" object; otherwise the
		// field stays null and callers must check it.
		JSONObject attachmentJson = JsonHelper.traverse(json, "attachment").asJSONObject();		
		if (attachmentJson != null) {
			String fileName = JsonHelper.traverse(attachmentJson, "fileName").asString();
			String url = JsonHelper.traverse(attachmentJson, "url").asString();
			String checksum = JsonHelper.traverse(attachmentJson, "checksum").asString();
			JSONObject cargo = JsonHelper.traverse(attachmentJson, "cargo").asJSONObject();
			
			this.attachment = new Attachment(fileName, url, checksum, cargo);
		} else {
			this.attachment = null;
		}		
	}
	
	/**
	 * If getAcknowledgmentFromDisk returns null, the reference stays empty and every later call
	 * repeats the lookup.
	 */
	public A getAcknowledgment () {
		if (this.acknowledgment.get() == null) {
			this.acknowledgment = new WeakReference<A>(getAcknowledgmentFromDisk());
		}
		
		return this.acknowledgment.get();
	}
	
	protected abstract A getAcknowledgmentFromDisk ();
	
	protected JSONObject getCargo () {
		return this.cargo;
	}
	
	public String getMessageId () {
		return super.getId();
	}
	
	public SourceAddress getSource () {
		return this.source;
	}
	
	public TargetAddress getTarget () {
		return this.target;
	}
	
	protected String getText () {
		return getText(null);
	}
	
	protected String getText (String defaultValue) {
		// A missing "body" gives an empty object, so the merge below still works on messages with
		// no body fields.
		JSONObject form = JsonHelper.traverse(this.data, "body").asJSONObject(new JSONObject());		
		form = JsonHelper.mergeJSONObject(this.data, form);
		form.remove("text"); // remove the text, avoid recursive replacing
		
		StringInterpolation stringInterpolation = new StringInterpolation(form);		
		return stringInterpolation.interpolateString(getTextInternal(defaultValue));
	}
	
	/**
	 * Returns the raw, uninterpolated body.text, with defaultValue handed to JsonHelper as the
	 * fallback.
	 */
	protected String getTextInternal (String defaultValue) {
		return JsonHelper.traverse(this.data, "body", "text").asString(defaultValue);
	}
}
