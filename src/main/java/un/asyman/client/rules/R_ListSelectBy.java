package un.asyman.client.rules;

import java.util.Enumeration;

import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.SubDataSet;

/**
 * For the waybill list documents: moves the first SEL row that matches the field to the end of
 * TEMP, then clears the field. With no match, nothing changes. The B/L reference is matched here.
 */
public class R_ListSelectBy extends Rule {

	private final Document doc;
	private final String field;

	public R_ListSelectBy(Document doc, String field) {
		this.doc = doc;
		this.field = field;
	}

	public void apply(KernelEvent e) {
		DataField value = doc.de(field);
		SubDataSet sel = (SubDataSet) doc.ds("SEL");
		for (Enumeration<Object> en = sel.getAllElements(); value.getContent() != null && en.hasMoreElements();) {
			DataSet row = (DataSet) en.nextElement();
			if (matches(value, row.ds("normal"))) {
				R_ListMove.move(sel, row, (KNumberedSubDataSet) doc.ds("TEMP"));
				value.tryToSetContentNull();
				return;
			}
		}
	}

	protected boolean matches(DataField value, DataSet row) {
		return value.getString("").equals(row.ds("IDE").de("REF").getString(""));
	}
}
