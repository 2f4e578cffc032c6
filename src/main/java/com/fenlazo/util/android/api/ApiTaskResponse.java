/*
 * Plain mutable holder passed from ApiTask.onResponse to the callback; every field is public and
 * may be null.
 */
package com.fenlazo.util.android.api;

/**
 * What an ApiTask hands to its callback: the result code, the data (may be null) and an optional
 * message, such as the text of the failure behind the code.
 */
public class ApiTaskResponse<T> {

    public ResultCode resultCode;

    public T data;

    public String message;

    public ApiTaskResponse(ResultCode resultCode, T data) {
        this(resultCode, data, null);
    }

    public ApiTaskResponse(ResultCode resultCode, T data, String message) {
        this.resultCode = resultCode;
        this.data = data;
        this.message = message;
    }

    @Override
    public String toString() {
        // Joins all three fields in order, printing null for any that is unset.
        return "ApiTaskResponse[" + resultCode + ", " + data + ", " + message + "]";
    }
}
