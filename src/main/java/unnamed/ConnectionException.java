/*
 * Wraps a failed server connection and keeps the underlying exception as its cause.
 */
package unnamed;

/**
 * The connection to the server failed. Unchecked: the screens catch it around their server
 * calls.
 */
public class ConnectionException extends RuntimeException {

    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
