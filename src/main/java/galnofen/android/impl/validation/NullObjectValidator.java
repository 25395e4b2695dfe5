/*
 * Rejects a null object or an empty array, and names the argument in the error message that
 * Validation passes on.
 */
package galnofen.android.impl.validation;

public class NullObjectValidator implements Validator {
    private final Object object;
    private final String argumentName;

    public NullObjectValidator(Object obj, String argumentName) {
        this.object = obj;
        this.argumentName = argumentName;
    }

    @Override
    public  boolean validate(){
        // Example: null and new String[0] fail, while new String[]{"a"} and any object that is not
        // an array pass.
        if(object == null)
            return false;
        else if(object != null && object.getClass().isArray() &&  ((Object[])object).length < 1)
            return false;
        else
            return true;
    }

    @Override
    public String getErrorMessage() {
        return new StringBuilder().append("Invalid argument ")
                .append(argumentName).toString();
    }

}
