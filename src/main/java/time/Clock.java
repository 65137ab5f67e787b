/*
 * Stamps the current instant twice from the same Date, once in the device's zone with its numeric
 * offset and once in UTC with a literal Z, so both strings name one moment.
 */
package time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import model.Timestamp;

/**
 * The current time, as events are stamped with it.
 */
public final class Clock {
    private Clock() {
    }

    public static Timestamp now() {
        Date now = new Date();
        SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return new Timestamp(local.format(now), utc.format(now));
    }
}
