package un.asyman.manual;

import so.kernel.core.Document;

/**
 * A manual discharge record: its reference and description, opened in View by INSTANCE_ID from a
 * waybill's write-off history.
 */
public class D_Manual extends Document {
	public void define_DataModel() {
		add("REF");
		add("DES");
		add("LNG");
	}
}
