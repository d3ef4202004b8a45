/*
 * An exception whose message comes either from the given text or from the wrapped IOException's
 * message, with a flag that tells callers which kind of failure occurred.
 */
package app.request;

import java.io.IOException;

/**
 * A failed call: ioFailure is true for I/O failures and false when there is no network.
 */
public class RequestException extends Exception {
    private final boolean ioFailure;

    public RequestException(boolean ioFailure, String message) {
        super(message);
        this.ioFailure = ioFailure;
    }

    public RequestException(boolean ioFailure, IOException cause) {
        super(cause.getMessage(), cause);
        this.ioFailure = ioFailure;
    }

    public boolean isIoFailure() {
        return ioFailure;
    }
}
