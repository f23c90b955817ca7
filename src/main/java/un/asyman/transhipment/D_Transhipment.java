package un.asyman.transhipment;

import so.kernel.core.Document;

/**
 * A transhipment of waybills, opened by its class name from a waybill's write-off history.
 */
public class D_Transhipment extends Document {
}
