package un.asyman.Bol;

import java.util.Enumeration;

import so.i18n.IntlObj;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.Rule;
import so.kernel.core.SubDataSet;

/**
 * When a dangerous goods line is loaded for update, its container must be one of the waybill's
 * containers; otherwise the container number of the entry record is marked until the next load
 * (VP_Bol.resetCtnComboField).
 */
public class R_CtnComboBox extends Rule {
	private final D_Bol doc;

	public R_CtnComboBox(D_Bol doc) {
		this.doc = doc;
	}

	protected void apply(KernelEvent e) {
		DataSet row = e.getCurrentDataSet();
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
