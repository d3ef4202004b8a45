/*
 * Runtime field annotation with an optional name, empty by default, and an encoded flag, true by
 * default.
 */
package app.net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface EncodedField {

    String value() default "";

    boolean encoded() default true;
}
