// Stand-in for the framework's find field (not available): a field path, its type and operator,
// and the value searched.
package so.kernel.core;

public class FindItemStructure {
    public final String name;
    public final String type;
    public final int operator;
    private Object firstValue;

    public FindItemStructure(String name, String label, String type, int operator) {
        this.name = name;
        this.type = type;
        this.operator = operator;
    }

    public void setFirstValue(Object value) {
        firstValue = value;
    }

    public Object getFirstValue() {
        return firstValue;
    }
}
