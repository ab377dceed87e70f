/*
 * Holds a server call's outcome as plain public fields that callers set and read directly, with a
 * generic payload.
 */
package com.wellaren.manager;

/**
 * The outcome of one call to a server: success, the server's message, and the payload.
 */
public final class ServiceResult<T> {
    public boolean success;
    public String message;
    public T result;
}
