package un.asyman.transit;

import so.kernel.core.Document;

/**
 * A transit of waybills, opened by its class name from a waybill's write-off history.
 */
public class D_Transit extends Document {
}
