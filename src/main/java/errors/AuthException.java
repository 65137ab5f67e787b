/*
 * Authentication error that extends Throwable rather than Exception, so catch (Exception) does not
 * catch it.
 */
package errors;

public final class AuthException extends Throwable  {

    public final String error;

    public AuthException(String error)
    {
        super(error);
        this.error = error;
    }

    @Override public String getMessage() {
        return error;
    }
}
