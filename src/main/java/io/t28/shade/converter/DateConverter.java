package io.t28.shade.converter;

import java.util.Date;

/**
 * Converter that converts from/to {@link Date} to/from {@link Long}.
 * {@link Date} will be converted to a timestamp.
 */
public class DateConverter implements Converter<Date, Long> {

    /**
     * A null timestamp becomes the current time, while toSupported maps a null Date to 0, so null
     * does not round-trip.
     */
    private static final long DEFAULT_TIMESTAMP = 0;

    @Override
    public Date toConverted(Long supported) {
        if (supported == null) {
            return new Date();
        }
        return new Date(supported);
    }

    @Override
    public Long toSupported(Date original) {
        if (original == null) {
            return DEFAULT_TIMESTAMP;
        }
        return original.getTime();
    }
}
