// Stand-in for the framework's numbered row (not available).
package so.kernel.core;

public class KNumberedSubDocument extends SubDocument {
    @Override
    SubDocument newRow() {
        return new KNumberedSubDocument();
    }
}
