// Stand-in for the framework's find operation (not available): the operation a search runs under.
package so.kernel.core;

public class FindOperation extends AbstractOperation {
    public FindOperation(int id, String humanName) {
        super(id, "Find", "Find", humanName);
    }
}
