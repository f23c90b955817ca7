// Stand-in for the framework's XML mapping of a document (not available): the top-level segments
// and fields a document's XML file carries (all of them when none is named).
package so.kernel.core.xml;

import java.util.Arrays;
import java.util.List;

public class Document2XMLSpec {
    private final List<String> parts;

    public Document2XMLSpec(String... parts) {
        this.parts = Arrays.asList(parts);
    }

    public boolean includes(String name) {
        return parts.isEmpty() || parts.contains(name);
    }
}
