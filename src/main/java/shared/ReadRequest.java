package shared;

/**
 * A read handed to a {@link ByteSource}; it carries nothing of its own.
 */
public class ReadRequest {
}
