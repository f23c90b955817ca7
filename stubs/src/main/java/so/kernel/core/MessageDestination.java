// Stand-in for the framework's message target (not available): what a rule's error is attached to.
package so.kernel.core;

public interface MessageDestination {
    Object getShadowSource();

    void addMessage(String message, int eventId);
}
