package app.inventory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Whether a "yyyy-MM-dd" expiry date has passed.
 */
public final class InventoryExpiry {
    private InventoryExpiry() {
    }

    /** A date before today has passed; no date or an unreadable one has not. */
    public static boolean isExpired(String expiryDate) {
        if (expiryDate == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            return format.parse(expiryDate).before(format.parse(format.format(new Date())));
        } catch (ParseException e) {
            return false;
        }
    }
}
