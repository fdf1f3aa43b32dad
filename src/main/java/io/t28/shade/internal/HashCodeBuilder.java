/*
 * Folds a sequence of values into one int hash. Starting from initialValue, each append multiplies
 * the running value by constantValue and adds the value's hashCode. Because of this, the order of
 * appends changes the result.
 */
package io.t28.shade.internal;

public class HashCodeBuilder {

    private static final int DEFAULT_INITIAL_VALUE = 1;
    private static final int DEFAULT_CONSTANT_VALUE = 31;

    private final int constantValue;
    private int hashCode;

    public HashCodeBuilder() {
        this(DEFAULT_INITIAL_VALUE, DEFAULT_CONSTANT_VALUE);
    }

    /* package */ HashCodeBuilder(int initialValue, int constantValue) {
        this.constantValue = constantValue;
        hashCode = initialValue;
    }

    public HashCodeBuilder append(boolean value) {
        // Each primitive overload boxes its value and goes through the Object path, so it adds its
        // wrapper type's hashCode.
        return append(Boolean.valueOf(value));
    }

    public HashCodeBuilder append(byte value) {
        return append(Byte.valueOf(value));
    }

    public HashCodeBuilder append(char value) {
        return append(Character.valueOf(value));
    }

    public HashCodeBuilder append(double value) {
        return append(Double.valueOf(value));
    }

    public HashCodeBuilder append(float value) {
        return append(Float.valueOf(value));
    }

    public HashCodeBuilder append(short value) {
        return append(Short.valueOf(value));
    }

    public HashCodeBuilder append(int value) {
        return append(Integer.valueOf(value));
    }

    public HashCodeBuilder append(long value) {
        return append(Long.valueOf(value));
    }

    public HashCodeBuilder append(Object value) {
        if (value == null) {
            // A null still shifts the running value but adds nothing, so it counts as a hash of
            // zero.
            hashCode = constantValue * hashCode;
            return this;
        }
        // Int arithmetic wraps silently on overflow. With the defaults, appending 5 then 7 gives
        // 31*1+5 = 36, then 31*36+7 = 1123.
        hashCode = constantValue * hashCode + value.hashCode();
        return this;
    }

    public int build() {
        return hashCode;
    }
}
