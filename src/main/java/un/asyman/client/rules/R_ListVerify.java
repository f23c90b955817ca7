package un.asyman.client.rules;

import so.kernel.client.DesktopMain;
import so.kernel.core.Document;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.swing.KOptionPane;

/**
 * For the waybill list documents, before validation: waybills must be selected (TEMP). Consuming
 * the event stops the validation.
 */
public class R_ListVerify extends Rule {

	protected final Document doc;
	private final String none;

	public R_ListVerify(Document doc, String none) {
		this.doc = doc;
		this.none = none;
	}

	public void apply(KernelEvent e) {
		if (((KNumberedSubDataSet) doc.ds("TEMP")).countDocuments() == 0) {
			KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), R_ListDone.lng(none), R_ListDone.lng("Warning"), KOptionPane.INFORMATION_MESSAGE);
			e.consume();
		}
	}
}
