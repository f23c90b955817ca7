// Stand-in for the attachment service's property column (not available): a column of the
// attached files whose value is chosen with the given builder.
package so.ems.client.facet;

import so.ems.client.facet.property.convertor.StringConvertor;
import un.adtcommons.client.ems.facets.ATDFacetBuilder;

public class PropertyColumnWithVisualFacet {
    final String name;
    final ATDFacetBuilder builder;

    public PropertyColumnWithVisualFacet(String name, String key, Object defaultValue, StringConvertor convertor,
            ATDFacetBuilder builder) {
        this.name = name;
        this.builder = builder;
    }
}
