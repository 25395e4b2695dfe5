/*
 * Validator that passes exactly when the shared GalnofenContext reports the device as online; its
 * error message is empty.
 */
package galnofen.android.impl.validation;

import galnofen.android.impl.GalnofenContext;

public class IsOnlineValidator implements Validator {
    private final GalnofenContext context;

    public IsOnlineValidator(GalnofenContext context) {
        this.context = context;
    }

    @Override
    public boolean validate() {
        return context.isOnline();
    }

    @Override
    public String getErrorMessage() {
        return "";

    }

}
