// Stand-in for the framework's final action (not available).
package so.kernel.core;

public class Operation extends AbstractOperation {
    public Operation(int id, String name, String humanName) {
        super(id, name, name, humanName);
    }
}
