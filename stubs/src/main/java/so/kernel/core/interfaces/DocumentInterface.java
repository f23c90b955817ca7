// Stand-in for the framework's sub-document interface (not available): a row of a sub data set.
package so.kernel.core.interfaces;

public interface DocumentInterface {
}
