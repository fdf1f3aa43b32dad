/*
 * Method-level annotation carrying a preference key, a default value as text, and a Converter
 * class, kept in class files but not visible at runtime.
 */
package io.t28.shade.annotation;

import io.t28.shade.converter.Converter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface Property {
    String key() default "";
    String value() default "";
    String defValue() default "";
    Class<? extends Converter> converter() default Converter.class;
}
