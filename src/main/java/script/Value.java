package script;

/**
 * A value of the script language.
 */
public abstract class Value {
    /** The value's truth in a condition. */
    public abstract Boolean asBoolean();
}
