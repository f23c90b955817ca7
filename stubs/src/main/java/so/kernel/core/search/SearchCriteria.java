// Stand-in for the framework's search request (not available): criteria, all of which a found
// document must meet.
package so.kernel.core.search;

import java.util.ArrayList;
import java.util.List;

import so.kernel.core.FindOperation;

public class SearchCriteria {
    public final List<SearchCriterion> criteria = new ArrayList<>();

    public SearchCriteria() {
    }

    public SearchCriteria(FindOperation operation) {
    }

    public void addCriterion(SearchCriterion c) {
        criteria.add(c);
    }
}
