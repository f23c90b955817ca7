// Stand-in for the shared kernel's rule base (not available): the framework's rule.
package un.kernel.core;

public abstract class Rule extends so.kernel.core.Rule {
}
