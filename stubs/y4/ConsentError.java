/*
 * Stand-in for Google's User Messaging Platform consent SDK (com.google.android.ump), whose
 * classes the app names by their shrunk names (y4). ConsentError: FormError, the error of an update or a form.
 */
package y4;

public class ConsentError {
    private final String message;

    /**
     * Unlike FormError, this has a message but no error code.
     */
    public ConsentError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
