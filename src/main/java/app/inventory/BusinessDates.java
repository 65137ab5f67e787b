package app.inventory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The business date as the store header shows it, e.g. "Thu, Dec 17, 2026".
 */
public final class BusinessDates {
    private BusinessDates() {
    }

    private static String display(Date date) {
        return new SimpleDateFormat("EEE, MMM d, yyyy", Locale.US).format(date);
    }

    /** Demo mode counts today. */
    public static String demoDate() {
        return display(new Date());
    }

    /** A "yyyy-MM-dd" date for display; anything else is shown as given, and null as "". */
    public static String format(String businessDate) {
        if (businessDate == null) {
            return "";
        }
        try {
            return display(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(businessDate));
        } catch (ParseException e) {
            return businessDate;
        }
    }
}
