/*
 * Checks a B/L against the previous document it refers to. Once the customs office code, voyage,
 * departure date and previous-document reference are all filled in, it asks the middle tier (event
 * 1127) for that document. If that document has container details but this B/L has none, it raises
 * an error on the B/L's CTN field. A missing key, a null result or an empty read ends the rule
 * silently.
 */
package un.asyman.Bol.client.rules;

import java.util.Enumeration;

import so.i18n.IntlObj;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.SubDataSet;
import so.kernel.core.TransactionEvent;
import so.kernel.core.rules.DocumentRead_Item;

import un.asyman.Bol.D_Bol;
import un.asyman.Bol.client.VD_Bol;

/**
 * Verifies that container details are selected on the B/L when the previous document it refers to has container details.
 *
 *
 */
public class R_ChkMstContainerRequired
		   extends
		   Rule
{

	/** object view */
	private transient VD_Bol vd;
	/** document */
	private transient D_Bol doc = null;
	

	public R_ChkMstContainerRequired(D_Bol doc, VD_Bol vd) {
		this.doc = doc;
		this.vd = vd;
	}


	public void apply(KernelEvent e) {

		// A null or blank office code or voyage leaves the lookup key incomplete, so no check is
		// made.
		if ((this.doc.ds("IDE").ds("CUO").de("COD").getContent() == null) ||
				  this.doc.ds("IDE").ds("CUO").de("COD").getString("").trim().equals("") ||
				  (this.doc.ds("IDE").de("VOY").getContent() == null) ||
				  this.doc.ds("IDE").de("VOY").getString("").trim().equals(""))
		{ return; }

		if (this.doc.ds("IDE").de("DAT").getContent() == null) {
			return;
		}

		// Without a previous-document reference there is nothing to compare the containers
		// against.
		if ((this.doc.ds("BOL").de("PRV").getContent() == null) ||
				  this.doc.ds("BOL").de("PRV").getString("").trim().equals(""))
		{ return; }

		/* send event to obtain the previous document (container details, etc.) */
		DataSet source = new DataSet();

		// The key segment carries the PRV value under IDE/REF, with the voyage, date and office
		// code under the same names they have on the B/L.
		DataSet ide = source.seg("IDE");
		ide.add("REF");
		ide.add("VOY");
		ide.add("DAT");
		DataSet cuo = ide.seg("CUO");
		cuo.add("COD");

		source.ds("IDE").de("REF").tryToSetContent(this.doc.ds("BOL").de("PRV").getContent());
		source.ds("IDE").de("VOY").tryToSetContent(this.doc.ds("IDE").de("VOY").getContent());
		source.ds("IDE").de("DAT").tryToSetContent(this.doc.ds("IDE").de("DAT").getContent());
		source.ds("IDE").ds("CUO").de("COD").tryToSetContent(this.doc.ds("IDE").ds("CUO").de("COD").getContent());

		// The result's content is expected to be a DocumentRead_Item; a null result, item or data
		// set ends the rule without an error.
		TransactionEvent te = this.doc.applyMiddleEvent(1127, source);

		DataSet          dest = te.getResult();
		if (dest == null) {
			return;
		}

		DocumentRead_Item item = (DocumentRead_Item)dest.getContent();
		if ((item == null) || (item.getDataSet() == null)) {
			return;
		}

		SubDataSet ctn_from_bl   = (SubDataSet)item.getDataSet().ds("CTN");
		SubDataSet ctn_this_bl   = (SubDataSet)this.doc.ds("CTN");

		// Only emptiness is compared. A previous document with two containers and a B/L with none
		// gives the error, while any container on this B/L passes.
		Enumeration enume = ctn_from_bl.getAllElements();
		if (enume.hasMoreElements()) {
			/* if there are container details, but the container details in this BL are empty */
			Enumeration enume2 = ctn_this_bl.getAllElements();
			if (enume2.hasMoreElements()) {
				return;
			}

			setError(this.doc.ds("BOL").de("CTN"),
					lng("Missing container details! Please select the container(s) for this BL/AWB"));

			// The event is consumed only on this error path.
			e.consume();
		}

	}

	 private static String lng(String property) {
			return IntlObj.createMessage("un.asyman", property);
		}

}
