// Stand-in for the framework's document window base (not available).
package so.kernel.client;

public class KVisualDocument extends VisualDocument {
}
