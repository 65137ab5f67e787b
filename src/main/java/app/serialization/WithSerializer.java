package app.serialization;

import app.serialization.c;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation that names the serializer class to use
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface WithSerializer {

    /**
     * When with is omitted, the annotation reports c.class as the serializer.
     */
    Class with() default c.class;
}
