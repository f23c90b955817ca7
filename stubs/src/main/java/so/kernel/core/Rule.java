// Stand-in for the framework's rule base (not available): execute() runs apply(); setError()
// attaches an error message to a field, which stops a final action until the field changes.
package so.kernel.core;

public abstract class Rule implements RuleInterface {

    public Rule() {
    }

    protected void apply(KernelEvent e) {
    }

    @Override
    public void execute(KernelEvent e) {
        apply(e);
    }

    /** One destination standing for all the given ones. */
    public static MessageDestination getList(MessageDestination[] list) {
        return new MessageDestination() {
            public Object getShadowSource() {
                return list.length == 0 ? null : list[0].getShadowSource();
            }

            public void addMessage(String message, int eventId) {
                for (MessageDestination d : list) {
                    d.addMessage(message, eventId);
                }
            }
        };
    }

    public void setError(MessageDestination dest, String msg) {
        setError(dest, msg, KernelEventConstants.DATA_VERIFY);
    }

    public void setError(MessageDestination dest, String msg, int eventId) {
        dest.addMessage(msg, eventId);
    }

    public void setError(MessageDestination dest, String msg, KernelEvent e) {
        setError(dest, msg, e.getID());
    }

    public void setError(MessageDestination dest, String msg, MessageDestination cleanCheck, int eventId) {
        setError(dest, msg, eventId);
    }

    public void setError(MessageDestination dest, String msg, MessageDestination cleanCheck, KernelEvent e) {
        setError(dest, msg, e.getID());
    }
}
