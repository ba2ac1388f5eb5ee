package shared;

/**
 * Something bytes can be read from for a {@link ReadRequest}; returns the number of bytes read.
 */
public interface ByteSource {
    /**
     * The result counts the bytes read; it is not a position in the source.
     */
    int readFrom(ReadRequest request, int length, boolean flag, int offset);
}
