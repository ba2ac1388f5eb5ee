package shared;

/**
 * Thrown when bytes are not valid UTF-8.
 */
public class Utf8DecodeException extends Exception {
    public Utf8DecodeException(String message) {
        super(message);
    }

    /**
     * Each call builds a new exception with the same fixed message and its own stack trace.
     */
    public static Utf8DecodeException invalidUtf8() {
        return new Utf8DecodeException("Bytes are not valid UTF-8.");
    }
}
