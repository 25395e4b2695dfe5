/*
 * Pairs a boolean check with the message to show when it fails.
 */
package galnofen.android.impl.validation;

/**
 * One check; getErrorMessage() describes why validate() returned false.
 */
public interface Validator {

    boolean validate();

    String getErrorMessage();
}
