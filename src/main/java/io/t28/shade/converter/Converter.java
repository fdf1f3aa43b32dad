package io.t28.shade.converter;

/**
 * An interface defines methods to convert a supported object to (from) another object.
 *
 * @param <A> The type of converted object.
 * @param <B> The type of supported object.
 */
public interface Converter<A, B> {

    /**
     * Converts the supported object to an object of the converted type.
     */
    A toConverted(B supported);

    /**
     * Converts the original object to an object of the supported type.
     */
    B toSupported(A original);
}
