// Stand-in for the framework's message (not available): an error text and the event it was set on.
package so.kernel.core;

public class Message {
    private final String message;
    final int eventId;
    final MessageDestination destination;

    public Message(String message, int eventId, MessageDestination destination) {
        this.message = message;
        this.eventId = eventId;
        this.destination = destination;
    }

    public String getMessage() {
        return message;
    }
}
