// Stand-in for the shared library's document window base (not available).
package un.adtcommons.client.visual;

public class KVisualDocument extends so.kernel.client.KVisualDocument {
    public static String fmt_ANY35() {
        return "X35";
    }
}
