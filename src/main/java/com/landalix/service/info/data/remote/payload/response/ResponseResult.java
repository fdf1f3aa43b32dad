package com.landalix.service.info.data.remote.payload.response;

/**
 * A payload that the server may leave out: with no result, isError is true.
 */
public class ResponseResult<T> {

    private final T result;

    public ResponseResult(T result) {
        this.result = result;
    }

    public boolean isError() {
        return result == null;
    }

    public T getResult() {
        return result;
    }
}
