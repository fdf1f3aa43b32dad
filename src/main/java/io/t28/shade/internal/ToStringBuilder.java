/*
 * Collects named values as strings and renders them as SimpleName{key=value, key=value}. The class
 * name comes from the object given to the public constructor. The appends fill the map, and build
 * walks the map once to produce the text.
 */
package io.t28.shade.internal;

import java.util.HashMap;
import java.util.Map;

public class ToStringBuilder {

    private static final int INITIAL_CAPACITY = 32;

    private final String className;
    /**
     * The public constructor supplies a HashMap, so build lists entries in the map's iteration
     * order, not in the order of the append calls.
     */
    private final Map<String, String> values;

    /**
     * object must be non-null, because getClass is called on it.
     */
    public ToStringBuilder(Object object) {
        this(object.getClass().getSimpleName(), new HashMap<String, String>());
    }

    /* package */ ToStringBuilder(String className, Map<String, String> values) {
        this.className = className;
        this.values = values;
    }

    public ToStringBuilder append(String key, boolean value) {
        // Every append stores String.valueOf of its value under the key. Appending the same key
        // twice keeps only the last value.
        values.put(key, String.valueOf(value));
        return this;
    }

    public ToStringBuilder append(String key, byte value) {
        values.put(key, String.valueOf(value));
        return this;
    }

    public ToStringBuilder append(String key, char value) {
        values.put(key, String.valueOf(value));
        return this;
    }

    public ToStringBuilder append(String key, double value) {
        values.put(key, String.valueOf(value));
        return this;
    }

    public ToStringBuilder append(String key, float value) {
        values.put(key, String.valueOf(value));
        return this;
    }

    public ToStringBuilder append(String key, short value) {
        values.put(key, String.valueOf(value));
        return this;
    }

    public ToStringBuilder append(String key, int value) {
        values.put(key, String.valueOf(value));
        return this;
    }

    public ToStringBuilder append(String key, long value) {
        values.put(key, String.valueOf(value));
        return this;
    }

    public ToStringBuilder append(String key, Object value) {
        // A null value is stored as the four-letter text null, because String.valueOf(Object) is
        // used.
        values.put(key, String.valueOf(value));
        return this;
    }

    public String build() {
        StringBuilder builder = new StringBuilder(INITIAL_CAPACITY);
        builder.append(className);
        builder.append("{");
        // Nothing is written before the first entry and a comma-space before each later one, so
        // separators fall only between entries. For example, a=1 and b=x give Name{a=1, b=x} in
        // map order, and no entries give Name{}.
        String delimiter = "";
        for (Map.Entry<String, String> entry : values.entrySet()) {
            builder.append(delimiter);
            builder.append(entry.getKey());
            builder.append("=");
            builder.append(entry.getValue());
            delimiter = ", ";
        }
        return builder.append("}").toString();
    }
}
