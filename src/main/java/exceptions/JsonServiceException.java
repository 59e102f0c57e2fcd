package exceptions;

import R0.b_2;

/**
 * An error of a restJson1 service (aws-sdk-kotlin LocationException).
 */
public class JsonServiceException extends b_2 {
    public JsonServiceException(String message) {
        super(message);
    }

    public JsonServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
