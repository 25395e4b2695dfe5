/*
 * Validator used by Validation.assertStringNotReservedNamespace to keep caller strings out of the
 * library's own prefix.
 */
package galnofen.android.impl.validation;

/**
 * Rejects strings that begin with the reserved "galnofen:" prefix after trimming; null passes.
 */
public class ReservedNamespaceValidator implements Validator {
    private String string;

    public ReservedNamespaceValidator(String string) {
        this.string = string;
    }

    @Override
    public boolean validate() {
        if ( string != null){
            // The trimmed value is stored back into the field, so getErrorMessage shows it without
            // surrounding whitespace; for example, "  galnofen:x" fails and is reported as
            // "galnofen:x".
            string = string.trim();
            if( string.startsWith("galnofen:")){
                return false;
            }
        }
        return true;
    }

    @Override
    public String getErrorMessage() {
        return new StringBuilder().append("Invalid argument ")
                .append(string ).append(". Prefix 'galnofen:' is reserved.").toString();
    }
}
