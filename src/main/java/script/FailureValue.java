package script;

/**
 * The result of a failed evaluation; it is false.
 */
public class FailureValue extends Value {
    /**
     * The message may be null; toString then gives "Failure(null)".
     */
    public final String message;

    public FailureValue(String message) {
        this.message = message;
    }

    @Override
    public Boolean asBoolean() {
        return false;
    }

    @Override
    public String toString() {
        return "Failure(" + message + ")";
    }
}
