// Stand-in for the framework's XML error (not available): a file that is not a document's XML.
package so.kernel.core.xml;

public class XmlParseException extends Exception {
    public XmlParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
