package un.asyman.Bol.client.rules;

import javax.swing.JOptionPane;

import so.i18n.IntlFormat;
import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.AbstractOperation;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.Operation;
import so.kernel.core.Rule;
import so.kernel.core.events.OperationDoneEvent;
import so.swing.KOptionPane;

import un.asyman.Bol.C_Bol;

/**
 * Tells which waybill an operation run directly on a stored waybill (delete, block, unblock,
 * cancel discharge, agent release and its undo) was done on.
 */
public class R_DirectOperationDone extends Rule implements C_Bol {

	protected void apply(KernelEvent e) {
		OperationDoneEvent event = (OperationDoneEvent) e;
		Operation op = event.getFinalAction();
		Document doc = event.getDocument();
		AbstractOperation started = doc.getStartedOperation();
		String startedName = started != null ? started.getName() : null;

		// 285 cancels a discharge; 292 and 293 release and undo the release of the sub B/Ls of a
		// master B/L, 307 and 299 of one B/L.
		if (op.getID() == 285 || op.getID() == 292 || op.getID() == 293 || op.getID() == 299 || op.getID() == 307
				|| "Delete".equals(startedName) || "Block".equals(startedName) || "Unblock".equals(startedName)) {
			KOptionPane.showMessageDialog(DesktopMain.sharedInstance(),
					IntlFormat.createIntlMessageObject("un.asyman",
							lng("{0} is done : OFFICE {1}, VOYAGE {2}, B/L {3}"),
							new Object[] { lng(op.getName()),
									doc.ds("IDE").ds("CUO").de("COD").getString(""),
									doc.ds("IDE").de("VOY").getString(""),
									doc.ds("IDE").de("REF").getString("") }).getTranslation(),
					lng("Information"),
					JOptionPane.INFORMATION_MESSAGE,
					null);
		}
	}

	private static String lng(String property) {
		return IntlObj.createMessage("un.asyman", property);
	}
}
