/*
 * Keeps message and acknowledgment handlers in two pairs of maps, one keyed by type string and one
 * by callback class. Each register call files a handler under its type and under both its send and
 * receive callback classes, so either key finds the same handler. A later handler with the same
 * type or class replaces the earlier entry, and null handlers are ignored.
 */
package galnofen.android.messaging.impl;

import java.util.Collection;
import java.util.HashMap;

import galnofen.android.messaging.impl.handlers.AcknowledgmentHandler;

public class MessagingHandlerRegistry {

	private final HashMap<String, MessageHandler> messageHandlers;
	private final HashMap<String, AcknowledgmentHandler> acknowledgmentHandlers;
	/**
	 * Holds two entries per registered handler, or one when its send and receive callback classes
	 * are the same.
	 */
	private final HashMap<Class, MessageHandler> classMessageHandlerHashMap;
	private final HashMap<Class, AcknowledgmentHandler> classAcknowledgmentHandlerHashMap;

	public MessagingHandlerRegistry() {
		this.messageHandlers = new HashMap<String, MessageHandler>();
		this.acknowledgmentHandlers = new HashMap<String, AcknowledgmentHandler>();
		this.classMessageHandlerHashMap = new HashMap<Class, MessageHandler>();
		this.classAcknowledgmentHandlerHashMap = new HashMap<Class, AcknowledgmentHandler>();
	}

	protected AcknowledgmentHandler getAcknowledgmentHandler(Class callbackType) {
		return this.classAcknowledgmentHandlerHashMap.get(callbackType);
	}

	protected AcknowledgmentHandler getAcknowledgmentHandler(String type) {
		return this.acknowledgmentHandlers.get(type);
	}

	protected Collection<AcknowledgmentHandler> getAcknowledgmentHandlers() {
		// Returns the map's live values view, so handlers registered later show up in it.
		return this.acknowledgmentHandlers.values();
	}

	public MessageHandler getMessageHandler(Class callbackType) {
		return this.classMessageHandlerHashMap.get(callbackType);
	}

	public MessageHandler getMessageHandler(String type) {
		return this.messageHandlers.get(type);
	}

	protected Collection<MessageHandler> getMessageHandlers() {
		return this.messageHandlers.values();
	}

	public void register(MessageHandler handler) {
		if (handler != null) {
			// Replacing a handler by type leaves the old handler in the class map under any
			// callback class the new one does not reuse.
			this.messageHandlers.put(handler.getType(), handler);
			this.classMessageHandlerHashMap.put(handler.getSendCallbackClass(), handler);
			this.classMessageHandlerHashMap.put(handler.getReceiveCallbackClass(), handler);
		}
	}

	public void register(AcknowledgmentHandler handler) {
		if (handler != null) {
			this.acknowledgmentHandlers.put(handler.getType(), handler);
			this.classAcknowledgmentHandlerHashMap.put(handler.getSendCallbackClass(), handler);
			this.classAcknowledgmentHandlerHashMap.put(handler.getReceiveCallbackClass(), handler);
		}
	}

}
