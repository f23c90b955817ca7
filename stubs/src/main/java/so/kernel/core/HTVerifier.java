// Stand-in for the framework's reference-table verifier (not available): the code only declares
// fields of this type.
package so.kernel.core;

public class HTVerifier {
}
