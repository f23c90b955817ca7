// Stand-in for the framework's operation (not available): a name ("New", "View", ...), its
// operation class, its id and a label.
package so.kernel.core;

public class AbstractOperation {
    private final int id;
    private final String name;
    private final String className;
    private final String humanName;

    public AbstractOperation(int id, String name, String className, String humanName) {
        this.id = id;
        this.name = name;
        this.className = className;
        this.humanName = humanName;
    }

    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOperationClassName() {
        return className;
    }

    public String getHumanName() {
        return humanName;
    }

}
