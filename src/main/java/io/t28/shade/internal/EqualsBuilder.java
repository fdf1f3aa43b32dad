/*
 * Accumulates one equality result over a chain of append calls, one call per pair of compared
 * fields. Once any pair differs the flag stays false for the rest of the chain, and build returns
 * it.
 */
package io.t28.shade.internal;

public class EqualsBuilder {

    private boolean isEquals = true;

    public EqualsBuilder append(boolean lhs, boolean rhs) {
        isEquals = (lhs == rhs) && isEquals;
        return this;
    }

    public EqualsBuilder append(byte lhs, byte rhs) {
        isEquals = (lhs == rhs) && isEquals;
        return this;
    }

    public EqualsBuilder append(char lhs, char rhs) {
        isEquals = (lhs == rhs) && isEquals;
        return this;
    }

    public EqualsBuilder append(double lhs, double rhs) {
        // Primitive == is used, so NaN never equals NaN and 0.0 equals -0.0, which differs from
        // Double.equals.
        isEquals = (lhs == rhs) && isEquals;
        return this;
    }

    public EqualsBuilder append(float lhs, float rhs) {
        isEquals = (lhs == rhs) && isEquals;
        return this;
    }

    public EqualsBuilder append(short lhs, short rhs) {
        isEquals = (lhs == rhs) && isEquals;
        return this;
    }

    public EqualsBuilder append(int lhs, int rhs) {
        isEquals = (lhs == rhs) && isEquals;
        return this;
    }

    public EqualsBuilder append(long lhs, long rhs) {
        isEquals = (lhs == rhs) && isEquals;
        return this;
    }

    public EqualsBuilder append(Object lhs, Object rhs) {
        // Identical references match, including two nulls. A null lhs matches nothing else;
        // otherwise lhs.equals decides, so the result follows lhs's equals implementation.
        isEquals = ((lhs == rhs) || (lhs != null && lhs.equals(rhs))) && isEquals;
        return this;
    }

    public boolean build() {
        return isEquals;
    }
}
