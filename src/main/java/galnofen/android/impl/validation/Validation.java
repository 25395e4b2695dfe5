/*
 * Checks arguments in one of two ways. The assert methods check a value and throw at once. The
 * delayAssert methods only queue validators, and validate() later runs them in the order they were
 * added. Each failure becomes an exception of the class given at construction, which
 * ExceptionManager builds from the validator's message.
 */
package galnofen.android.impl.validation;

import java.util.ArrayList;

import galnofen.android.GalnofenException;
import galnofen.android.impl.ExceptionManager;

import org.json.JSONObject;

/**
 * Runs validators and throws an exception of the given GalnofenException type with the first
 * failing validator's message.
 */
public class Validation<T extends GalnofenException> {
    private final Class<T> exceptionClass;
    /**
     * Nothing removes entries from this queue, so calling validate() again re-runs everything
     * queued so far.
     */
    private final ArrayList<Validator> validators = new ArrayList<Validator>();

    public Validation(Class<T> exceptionClass) {
        this.exceptionClass = exceptionClass;
    }

    /**
     * The immediate variants build a throwaway validator and leave the queue untouched.
     */
    public final void assertJsonNotNullAndKeyExists(JSONObject jsonObject, String key) throws T {
        JsonObjectValidator validator = new JsonObjectValidator(jsonObject, key);
        if (!validator.validate()) {
            throw ExceptionManager.newException(exceptionClass, validator.getErrorMessage());
        }
    }

    public final void assertStringNotReservedNamespace(String string) throws T {
        ReservedNamespaceValidator validator = new ReservedNamespaceValidator(string);
        if (!validator.validate()) {
            throw ExceptionManager.newException(exceptionClass, validator.getErrorMessage());
        }
    }

    public final void assertVariableNotEmptyOrThrow(Object object, String argumentName) throws T {
        NullObjectValidator validator = new NullObjectValidator(object, argumentName);
        if (!validator.validate()) {
            throw ExceptionManager.newException(exceptionClass, validator.getErrorMessage());
        }
    }

    public final void delayAssertJsonNotNullAndKeyExists(JSONObject jsonObject, String key) {
        validators.add(new JsonObjectValidator(jsonObject, key));
    }

    public final void delayAssertVariableNotEmptyOrThrow(Object object, String argumentName) {
        validators.add(new NullObjectValidator(object, argumentName));
    }

    public final void validate() throws T {

        // Stops at the first failing validator and does not evaluate later ones, so only one
        // message reaches the caller; an empty queue passes.
        for (Validator validator : validators) {
            if (!validator.validate()) {
                throw ExceptionManager.newException(exceptionClass, validator.getErrorMessage());
            }
        }
    }
}
