package app.inventory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * What the confirmation screen says about the submitted count.
 */
public final class ConfirmationText {
    private ConfirmationText() {
    }

    public static String demo() {
        return "in demo mode: nothing was sent to the store";
    }

    /** When the count was accepted, e.g. "at 10:42 AM on Dec 17, 2026". */
    public static String format(Date orderConfirmation) {
        if (orderConfirmation == null) {
            return "";
        }
        return new SimpleDateFormat("'at' h:mm a 'on' MMM d, yyyy", Locale.US).format(orderConfirmation);
    }
}
