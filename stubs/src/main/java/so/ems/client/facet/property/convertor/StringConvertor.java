// Stand-in for the attachment service's text convertor of a property (not available): a property
// is kept as its text.
package so.ems.client.facet.property.convertor;

public class StringConvertor {
    private static final StringConvertor INSTANCE = new StringConvertor();

    public static StringConvertor getInstance() {
        return INSTANCE;
    }
}
