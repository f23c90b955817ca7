// Stand-in for the shared kernel's reference-table access (not available): the verifier of a
// document's reference tables.
package un.kernel.core;

import so.kernel.core.Document;

public class VerifierDelegator {
    public static ArefHTCompatible getVerifier(Document doc) {
        return new ArefHTCompatible();
    }
}
