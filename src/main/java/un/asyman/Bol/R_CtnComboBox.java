package un.asyman.Bol;

import java.util.Enumeration;

import so.i18n.IntlObj;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.Rule;
import so.kernel.core.SubDataSet;

/**
 * When a dangerous goods line is clicked, its container must be one of the waybill's containers;
 * otherwise the container number of the entry record is marked until the next click or until
 * that line is removed.
 */
public class R_CtnComboBox extends Rule {
	private final D_Bol doc;
	private DataSet marked;

	public R_CtnComboBox(D_Bol doc) {
		this.doc = doc;
		SubDataSet lines = (SubDataSet) doc.ds("DGL");
		lines.addChangeListener(() -> {
			for (int i = 0; i < lines.countAll(); i++) {
				if (lines.getAllAt(i) == marked) {
					return;
				}
			}
			doc.ds("TMP").ds("DGL").de("CTN").clearMessages(KernelEventConstants.IMPOSSIBLE_EVENT);
		});
	}

	protected void apply(KernelEvent e) {
		DataSet row = e.getCurrentDataSet();
		marked = row;
		String ctn = row == null ? "" : row.de("CTN").getString("").trim();
		if (ctn.isEmpty()) {
			return;
		}
		for (Enumeration<?> lines = ((SubDataSet) doc.ds("CTN")).getAllElements(); lines.hasMoreElements();) {
			SubDataSet containers = (SubDataSet) ((DataSet) lines.nextElement()).ds("CTN");
			for (int i = 0; i < containers.countAll(); i++) {
				if (ctn.equals(((DataSet) containers.getAllAt(i)).de("IDT").getString("").trim())) {
					return;
				}
			}
		}
		setError(doc.ds("TMP").ds("DGL").de("CTN"), lng("This container is not declared in the waybill"),
				KernelEventConstants.IMPOSSIBLE_EVENT);
	}

	private static String lng(String s) {
		return IntlObj.createMessage("un.asyman", s);
	}
}
