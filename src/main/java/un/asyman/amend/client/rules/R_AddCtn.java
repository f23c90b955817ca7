/*
 * Adds a container row to the amendment's container list from a temporary data set. It first runs
 * the checks of R_UpdateCtn, then requires a non-blank IDT, then rejects an IDT already present in
 * the list.
 */
package un.asyman.amend.client.rules;

import java.util.Enumeration;

import so.i18n.IntlObj;
import so.kernel.core.DataSet;
import so.kernel.core.SubDataSet;

import un.asyman.amend.DS_AddCtn;
import un.asyman.amend.D_Amend;
import un.asyman.amend.client.VD_Amend;

public class R_AddCtn extends R_UpdateCtn {
	public R_AddCtn(VD_Amend vd) {
		super(vd);
	}

	@Override
	protected void apply(SubDataSet sds_ctn, int selectedRow, DataSet tmp_ctn) {
		DS_AddCtn newCtn = (DS_AddCtn) sds_ctn.createDocument();
		D_Amend.fillCtn(tmp_ctn, newCtn);
		sds_ctn.addDocument(newCtn);

		// FLG is set to the negation of tmp_ctn.hasOriginalContent(), after the new row is already
		// in the list.
		newCtn.ds("UPT").de("FLG").tryToSetContent(!tmp_ctn.hasOriginalContent());
	}

	@Override
	protected Object check(SubDataSet sds_ctn, DataSet tmp_ctn) {

		Object message = super.check(sds_ctn, tmp_ctn);

		// A blank IDT replaces any message from the parent check, so the user sees only this one.
		if (tmp_ctn.de("IDT").getString("").trim().length() == 0) {
			message = "Please complete container reference number and all required container fields";
		}

		// The duplicate scan runs only when no earlier check failed; it compares raw IDT content
		// with equals, so two string values that differ only in case count as distinct.
		if (message == null) {
			Object ctn_idt = tmp_ctn.de("IDT").getContent();
			for (Enumeration enume = sds_ctn.getAllElements(); enume.hasMoreElements();) {
				DataSet ctn = (DataSet) enume.nextElement();
				if (ctn_idt.equals(ctn.de("IDT").getContent())) {
					message = lng("This container already exists in the list");
					break;
				}
			}
		}

		return message;
	}

	private static String lng(String property) {
		return IntlObj.createMessage("un.asyman", property);
	}
}
