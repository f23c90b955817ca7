/*
 * Rule on the operation-done event that builds a summary of the finished transaction, shows it in
 * a KEndOfTransactionDialog and then fires a DoCloseEvent to close the document. The text starts
 * with the operation's human name and adds the office and manifest registration only when a
 * registration number is set. It ends with validated waybill, container, package and gross totals
 * taken from the server result.
 */
package un.asyman.Gen.client.rules;

import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.client.KEndOfTransactionDialog;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.events.DoCloseEvent;
import so.kernel.core.events.OperationDoneEvent;

import un.asyman.Gen.D_Gen;
import un.kernel.util.AWUtil;

/**
 * R_EndOfColoaderValidation displays a message to inform the user that the end of transaction has been reached.
 */
public class R_EndOfColoaderValidation extends Rule {
	private D_Gen doc;

	/**
	 * Creates a new instance of R_EndOfColoaderValidation
	 */
	public R_EndOfColoaderValidation(D_Gen doc) {
		this.doc = doc;
	}

	public void apply( KernelEvent e) {
	   OperationDoneEvent ev = (OperationDoneEvent) e;

       JLabel labelInfo = new JLabel();
       labelInfo.setOpaque(true);
       StringBuilder sb = new StringBuilder();
       sb.append(ev.getFinalAction().getHumanName()).append(" ");
	   sb.append(lng("is done.")).append(" ");


	 // A registration number of 0 or absent skips the office and manifest part, so NBR 0 gives
	 // just the name, "is done." and the totals.
	 if (doc.ds ("GEN").ds ("REG" ).de("NBR").getInt(0)!=0)
	 sb.append(MessageFormat.format(lng("{0}, MANIFEST {1}/{2}"),
			doc.ds("IDE").ds("CUO").de("COD").getContent(),
			doc.ds("GEN").ds ("REG" ).de("YEA").getContent().toString(),
			doc.ds("GEN").ds ("REG" ).de("NBR").getContent().toString()));

	  // show validation totals
	 DataSet result = ev.getServerEvent().getDataSet();
	  sb.append('\n').append('\n');
	  sb.append(MessageFormat.format(lng("Waybills Validated: {0}"), result.de("BOL").getInt(0)));
	  sb.append('\n');
	  sb.append(MessageFormat.format(lng("Containers: {0}"), result.de("CTN").getInt(0)));
	  sb.append('\n');
	  // Packages and gross are formatted with the Pack_Nbr and WGT number formats, while waybill
	  // and container counts are passed as plain ints defaulting to 0.
	  sb.append(MessageFormat.format(lng("Packages: {0}"), AWUtil.getFormatNumber(result.de("PCK").getContentNumber(), "Pack_Nbr")));
	  sb.append('\n');
	  sb.append(MessageFormat.format(lng("Gross: {0}"), AWUtil.getFormatNumber(result.de("GRS").getContentNumber(), "WGT")));

	   // show standard message
	   KEndOfTransactionDialog dlg = new KEndOfTransactionDialog(DesktopMain.sharedInstance(),
	sb.toString(),
	JOptionPane.INFORMATION_MESSAGE,
	labelInfo);
	   dlg.add(labelInfo);
	   dlg.show();

       // closes the document
       doc.fire(new DoCloseEvent(ev.getDocument()));
	}

	private static String lng(String property) {
		return IntlObj.createMessage("un.asyman", property);
	}
}
