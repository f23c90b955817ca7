// Stand-in for the framework's rule contract (not available).
package so.kernel.core;

public interface RuleInterface {
    void execute(KernelEvent e);
}
