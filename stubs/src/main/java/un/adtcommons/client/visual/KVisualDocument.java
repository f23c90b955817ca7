// Stand-in for the shared library's document window base (not available).
package un.adtcommons.client.visual;

public class KVisualDocument extends so.kernel.client.KVisualDocument {

    /** The text format of up to 35 characters of any kind. */
    public static String fmt_ANY35() {
        return "X35";
    }
}
