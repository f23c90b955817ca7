// Stand-in for the framework's background rule (not available); the stand-in runs perform() at once.
package so.kernel.core;

public abstract class AsynchronousRule extends Rule {
    public void perform(KernelEvent e) {
    }

    @Override
    public void execute(KernelEvent e) {
        perform(e);
    }
}
