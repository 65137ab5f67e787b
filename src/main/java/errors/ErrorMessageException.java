/*
 * Message-carrying error that extends Throwable directly, so catch (Exception) does not catch it.
 */
package errors;

public final class ErrorMessageException extends Throwable {

    public final String error;

    public ErrorMessageException(String error) {
        super(error);
        this.error = error;
    }

    @Override
    public String getMessage() {
        return error;
    }
}
