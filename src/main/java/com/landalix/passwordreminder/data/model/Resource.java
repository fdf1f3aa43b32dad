/*
 * Lets screens switch on getStatus for a request's state. The private constructor leaves the three
 * factories as the only way to build one, and each factory sets only the fields of its state, so
 * loading carries neither data nor error and error carries no data.
 */
package com.landalix.passwordreminder.data.model;

/**
 * One state of a request as the screens observe it: loading, its data, or its error.
 */
public class Resource<T> {

    public enum Status {
        LOADING, SUCCESS, ERROR
    }

    private final Status status;
    private final T data;
    private final CustomError error;

    private Resource(Status status, T data, CustomError error) {
        this.status = status;
        this.data = data;
        this.error = error;
    }

    public static <T> Resource<T> loading() {
        return new Resource<>(Status.LOADING, null, null);
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(Status.SUCCESS, data, null);
    }

    public static <T> Resource<T> error(CustomError error) {
        return new Resource<>(Status.ERROR, null, error);
    }

    public Status getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    public CustomError getError() {
        return error;
    }
}
