// Stand-in for the framework's find field (not available): the value searched (the criterion
// holding it names the field; values are compared for equality).
package so.kernel.core;

public class FindItemStructure {
    private Object firstValue;

    public FindItemStructure(String name, String label, String type, int operator) {
    }

    public void setFirstValue(Object value) {
        firstValue = value;
    }

    public Object getFirstValue() {
        return firstValue;
    }
}
