package un.asyman.iata.LogIataSummary;

import so.kernel.core.Document;

/**
 * IATA messages log summary: the messages received, listed from the server, with no fields of its
 * own.
 */
public class D_LogIataSummary extends Document {

    /** Middle event: the logged messages. */
    public static final int LOG = 8036;

    /** Fired with the office, voyage, departure and waybill of a logged message to view its waybill. */
    public static final int VIEW_WAYBILL = 8038;
}
