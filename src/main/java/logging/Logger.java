package logging;

import android.text.TextUtils;

import timber.log.Timber;

/**
 * The app's log facade over Timber. Trees are planted through {@link #plant}; every other call
 * goes to the planted trees.
 */
public final class Logger {

    public static final Logger instance = new Logger();

    public static Logger getInstance() {
        return instance;
    }

    public static void plant(Timber.Tree tree) {
        Timber.plant(tree);
    }

    /**
     * A message without format placeholders is followed by its arguments, since callers pass a
     * tag and a message as well as a format and its values.
     */
    public static void log(String message, Object... args) {
        if (args.length == 0) {
            Timber.d(message);
        } else if (message.contains("%")) {
            Timber.d(message, args);
        } else {
            Timber.tag(message).d(TextUtils.join(" ", args));
        }
    }

    public void log(String tag, String message) {
        Timber.tag(tag).d(message);
    }

    public static void d(String tag, String message) {
        Timber.tag(tag).d(message);
    }

    public static void d(String tag, String message, Throwable throwable) {
        Timber.tag(tag).d(throwable, message);
    }

    public static void i(String tag, String message) {
        Timber.tag(tag).i(message);
    }

    public static void warn(String message) {
        Timber.w(message);
    }

    public static void error(String tag, String message) {
        Timber.tag(tag).e(message);
    }

    public static void e(String message) {
        Timber.e(message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Timber.tag(tag).e(throwable, message);
    }
}
