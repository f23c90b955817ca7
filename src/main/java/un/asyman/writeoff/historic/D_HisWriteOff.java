package un.asyman.writeoff.historic;

import so.kernel.core.Document;

/**
 * A document of a waybill's write-off history, opened by its class name from the history list.
 */
public class D_HisWriteOff extends Document {
}
