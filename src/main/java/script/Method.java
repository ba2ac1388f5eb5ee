package script;

import java.util.List;

import interp.Interpreter;

/**
 * A callable value; it is true.
 */
public abstract class Method extends Value {
    /**
     * args arrive already evaluated; Interpreter.evaluate hands values back as they are.
     */
    public abstract Value call(Interpreter interpreter, List<Value> args);

    @Override
    public Boolean asBoolean() {
        return true;
    }
}
