package app.model;

/**
 * Outcome of a submit or upload: code 0 is success, other codes name the failure; errorCode
 * carries the HTTP status where there was one.
 */
public class InventoryStatus {
    public final int code;
    private final int errorCode;

    public InventoryStatus(int code) {
        this(code, 0);
    }

    public InventoryStatus(int code, int errorCode) {
        this.code = code;
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
