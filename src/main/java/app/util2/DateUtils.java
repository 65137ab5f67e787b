package app.util2;

import java.util.Calendar;
import java.util.GregorianCalendar;

public abstract class DateUtils {
    public static final byte[] EMPTY_BYTES = new byte[0];
    public static final int NONE = -1;

    /**
     * Converts a local date and time (month 1-12) to epoch milliseconds, with the millisecond
     * field set to zero.
     */
    public static final long toMillis(int year, int month, int day, int hour, int minute,
                                      int second) {
        // Starts from the current time in the default time zone; the set below overwrites every
        // field except milliseconds.
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.set(Calendar.MILLISECOND, 0);
        // Calendar months are zero-based, so month 1 becomes January (0).
        calendar.set(year, month - 1, day, hour, minute, second);
        return calendar.getTime().getTime();
    }

    public static final int getNone() {
        return NONE;
    }

    public static final byte[] getEmptyBytes() {
        return EMPTY_BYTES;
    }
}
