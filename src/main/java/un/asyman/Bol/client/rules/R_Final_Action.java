/*
 * The rule totals the package count and gross weight over the numbered lines and compares each
 * total with the waybill's own figure. Both mismatches, if present, are gathered into a single
 * error dialog before the event is consumed, and BOL.SPL is set only when both totals agree.
 */
package un.asyman.Bol.client.rules;

import java.math.BigDecimal;

import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.swing.KOptionPane;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;
import un.kernel.util.AWUtil;

/**
 * The last step before a split waybill is sent: its lines must share out exactly the packages and
 * the gross weight of the waybill, which is then marked as split (BOL.SPL = 1). Consuming the event
 * cancels the sending.
 */
public class R_Final_Action extends Rule implements C_Bol {
	/**
	 * The waybill is fixed at construction; the event's own source is not read.
	 */
	private D_Bol doc;

	public R_Final_Action(D_Bol doc) {
		this.doc = doc;
	}

	public void apply(KernelEvent e) {
		// In any other operation class the event passes on and SPL is left untouched.
		if (!"Split BL".equals(doc.getOperationClassName())) {
			return;
		}
		KNumberedSubDataSet lines = (KNumberedSubDataSet) doc.ds(LIN);
		BigDecimal pckLines = BigDecimal.ZERO;
		BigDecimal grsLines = BigDecimal.ZERO;
		// Lines are numbered from 1 to countDocuments inclusive.
		for (int i = 1; i <= lines.countDocuments(); i++) {
			DataSet line = lines.at(i);
			// A blank package count or weight counts as zero, so an empty line adds nothing.
			pckLines = pckLines.add(line.ds("PCK").de(NBR).getBigDecimal(BigDecimal.ZERO));
			grsLines = grsLines.add(line.de("GRS").getBigDecimal(BigDecimal.ZERO));
		}
		BigDecimal pck = doc.ds(BOL).ds("PCK").de(NBR).getBigDecimal(BigDecimal.ZERO);
		BigDecimal grs = doc.ds(BOL).de("GRS").getBigDecimal(BigDecimal.ZERO);

		String message = "";
		// compareTo is used instead of equals, so 10 and 10.0 match even though their scales
		// differ.
		if (pckLines.compareTo(pck) != 0) {
			message += lng("The total number of packages of the split lines")
					+ " (" + AWUtil.getFormatNumber(pckLines, "Pack_Nbr") + ") "
					+ lng("does not match the number of packages declared in the BL")
					+ " (" + AWUtil.getFormatNumber(pck, "Pack_Nbr") + ")\n";
		}
		if (grsLines.compareTo(grs) != 0) {
			message += lng("The total gross weight of the split lines")
					+ " (" + AWUtil.getFormatNumber(grsLines, "WGT") + ") "
					+ lng("does not match the gross weight declared in the BL")
					+ " (" + AWUtil.getFormatNumber(grs, "WGT") + ")";
		}
		if (!message.equals("")) {
			// The package message ends in a newline, and trim removes it when it is the only
			// mismatch.
			KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), message.trim(), lng("Error"), JOptionPane.ERROR_MESSAGE);
			e.consume();
			return;
		}
		// This is reached only when both totals match.
		doc.ds(BOL).de("SPL").tryToSetContent(Integer.valueOf(1));
	}

	private static String lng(String property) {
		return IntlObj.createMessage("un.asyman", property);
	}
}
