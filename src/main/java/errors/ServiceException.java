/*
 * Service error that extends Throwable rather than Exception, so catch (Exception) misses it.
 */
package errors;

public final class ServiceException extends Throwable {

    public final String error;

    public ServiceException(String error)
    {
        super(error);
        this.error = error;
    }

    @Override public String getMessage() {
        return error;
    }
}
