package galnofen.android.impl;

import java.util.concurrent.atomic.AtomicBoolean;

import galnofen.android.Callback;
import galnofen.android.CallbackContext;
import galnofen.android.IllegalCommandStateException;
import galnofen.android.GalnofenException;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.callback.storage.CommandStorage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for commands with fluent setters returning the subtype E; each instance runs once.
 */
public abstract class Command<E extends Command, C extends Callback, R> {

    protected C callback;
    /**
     * Defaults to invoking all callbacks.
     */
    protected boolean invokeAllCallbacks = true;
    protected JSONObject cargo;
    private AtomicBoolean executed;
    protected final GalnofenInternal galnofenInternal;
    protected CallbackContext callbackContext;
    protected final CallbackCenter callbackCenter;
    protected final CommandStorage commandStorage;
    protected final Class<C> callbackClass;

    protected Command(GalnofenInternal galnofen, Class<C> callbackClass) {

        this.cargo = new JSONObject();
        // Atomic so the executed flag is seen across threads.
        executed = new AtomicBoolean(false);
        this.galnofenInternal = galnofen;

        // Each command starts with its own fresh callback context.
        this.callbackContext = new CallbackContext();
        this.callbackCenter = galnofenInternal.getGalnofenServices().getCallbackCenter();
        this.commandStorage = galnofenInternal.getGalnofenServices().getCommandStorage();
        this.callbackClass = callbackClass;
    }

    protected void attachCommandToCargo() throws JSONException, GalnofenException {
        // Stores this command and writes its key into the cargo so callbacks can find it.
        commandStorage.storeCommand(this).bindKeyToCargo(this.cargo);

    }

    protected void attachInferredCallbackToCargo() throws JSONException, GalnofenException {
        // Stores the inferred callback and writes its key into the cargo.
        callbackCenter.storeCallback(getInferredCallback()).bindKeyToCargo(this.cargo);

    }

    /**
     * Executes the command.
     * 
     * @return The return value any subclasses may specify, or {@code null} should the command not specify one.
     */
    public abstract R execute();

    /**
     * Makes sure that any command can only be executed once.
     */
    protected void executed() {
        // Only sets the flag; enforcement happens in validate, which subclasses must call first.
        executed.compareAndSet(false, true);
    }

    /**
     * Returns the callback that has been set for this command, or {@code null} should none have been set.
     * 
     * @return The callback that has been set for this command.
     */
    protected C getCallback() {
        return callback;
    }

    /**
     * <p>
     * Returns a callback context that was created implicitly should no callback (or context) be provided at the time of command
     * setup. Otherwise, the callback context that the user provided is returned.
     * </p>
     * 
     */
    public CallbackContext getCallbackContext() {
        return this.callbackContext;
    }

    /**
     * Returns a cargo to be delivered with the command's callback.
     */
    protected JSONObject getCargo() {
        return cargo;
    }

    /**
     * Retrieves the inferred callback for this command; that is, the callback instance that the Galnofen developer would like to flag for
     * receiving a callback as being the default callback.
     * 
     */
    protected C getInferredCallback() {
        // Combines the explicitly set callback, possibly null, with default and system channel
        // callbacks per invokeAllCallbacks.
        return callbackCenter.getCallbackOnDefaultAndSystemChannel(callbackClass, callback,
                invokeAllCallbacks);
    }

    /**
     * A flag for the command to indicate whether to invoke all callbacks, both default and remote (if any)
     */
    protected boolean isInvokeAllCallbacks() {
        return invokeAllCallbacks;
    }

    /**
     * Sets a callback for this command.
     * 
     * @param callback
     *            The callback to be set.
     * @return The instance with this operation applied.
     */
    protected E setCallback(C callback) {
        this.callback = callback;
        // Unchecked cast; correct only when E is the concrete subclass.
        return (E) this;
    }

    /**
     * <p>
     * Sets a callback context for this command. A callback context is a way to classify different callbacks on the same call.
     * </p>
     * 
     * @param callbackContext
     *            The context to set.
     * @return The instance with this operation applied.
     */
    public E setCallbackContext(CallbackContext callbackContext) {

        // Replaces the implicit context; null is accepted as is.
        this.callbackContext = callbackContext;
        return (E) this;
    }

    /**
     * A flag to indicate whether to invoke all callbacks (i.e. both default and remote callbacks). This is set by default to {@code true}
     * 
     * @param toInvokeAllCallbacks
     */
    protected E setInvokeAllCallbacks(boolean toInvokeAllCallbacks) {
        this.invokeAllCallbacks = toInvokeAllCallbacks;
        return (E) this;
    }

    public void validate() throws GalnofenException {
        // Check then act: two threads validating at once can both pass before either calls
        // executed().
        if (executed.get()) {
            throw ExceptionManager.newException(IllegalCommandStateException.class,
                    "Command already executed.");
        }
    }
}
