/*
 * Single-method callback type, so lambdas and method references fit it without java.util.function.
 */
package pl.jaldevan.integration.lib.other;

/**
 * Accepts one value; the library's own copy of java.util.function.Consumer, usable with lambdas
 * below API 24. In Nvp.sendCommand the call blocks until the client has handled the response.
 */
public interface Consumer<T> {
    void accept(T t);
}
