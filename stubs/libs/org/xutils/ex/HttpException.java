// A small stand-in for the xUtils3 library (org.xutils), written for this project.
// It holds only what the project's code calls.
package org.xutils.ex;

import java.io.IOException;

/**
 * A reply whose status is not 2xx. The message is the status line's reason phrase, or
 * "Could not obtain response message" when the reply has none; toString() gives
 * "org.xutils.ex.HttpException: " followed by that message.
 */
public class HttpException extends IOException {

    private final int code;

    public HttpException(int code, String message) {
        super(message == null || message.isEmpty() ? "Could not obtain response message" : message);
        this.code = code;
    }

    /** The HTTP status code of the reply. */
    public int getCode() {
        return code;
    }
}
