package interp;

import script.Value;

/**
 * Evaluates script values. Values reach it already evaluated, so each evaluates to itself.
 */
public class Interpreter {
    /**
     * The same instance comes back, not a copy.
     */
    public Value evaluate(Value value) {
        return value;
    }
}
