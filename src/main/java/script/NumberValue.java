/*
 * Wraps one double as a script value, and takes its truth, its equality and its text from that
 * number.
 */
package script;

/**
 * A number; zero and NaN are false.
 */
public class NumberValue extends Value {
    public final double value;

    public NumberValue(double value) {
        this.value = value;
    }

    @Override
    public Boolean asBoolean() {
        return value != 0 && !Double.isNaN(value);
    }

    @Override
    public boolean equals(Object o) {
        // Double.compare makes NaN equal to NaN and keeps 0.0 apart from -0.0, which agrees with
        // Double.hashCode below.
        return o instanceof NumberValue && Double.compare(value, ((NumberValue) o).value) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
