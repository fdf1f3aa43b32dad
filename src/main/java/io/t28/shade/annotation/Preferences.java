/*
 * Class-level annotation naming a preferences file and its open mode, kept in class files but not
 * visible at runtime.
 */
package io.t28.shade.annotation;

import android.content.Context;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Preferences {
    String name() default "";
    String value() default "";
    int mode() default Context.MODE_PRIVATE;
}
