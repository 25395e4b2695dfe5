// Stand-in for the Google Play billing service client (outside code, which cannot be had here).
// It only carries the response code and message the stand-in IabHelper answers with.
package galnofen.android.iap.google.impl.util;

/**
 * The outcome of a billing operation: a response code (0 is success, negative codes come from
 * the helper itself, e.g. -1005 user cancelled) and a message.
 */
public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        // The message is kept as given. The real IabResult adds a description of the response code
        // to the message.
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
