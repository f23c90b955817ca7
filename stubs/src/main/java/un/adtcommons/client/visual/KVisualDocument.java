// Stand-in for the shared library's document window base (not available).
package un.adtcommons.client.visual;

public class KVisualDocument extends so.kernel.client.KVisualDocument {
}
