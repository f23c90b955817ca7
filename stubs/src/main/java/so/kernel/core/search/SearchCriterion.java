// Stand-in for the framework's search criterion (not available): a field path and its value.
package so.kernel.core.search;

import so.kernel.core.FindItemStructure;

public class SearchCriterion {
    public final String name;
    public final FindItemStructure item;

    public SearchCriterion(String name, FindItemStructure item) {
        this.name = name;
        this.item = item;
    }
}
