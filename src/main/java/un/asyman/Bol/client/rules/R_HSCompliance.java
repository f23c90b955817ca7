/*
 * The rule gathers the identifiers of every container on the waybill into one list, then walks the
 * numbered HS6 items once. Along the way it records the numbers of items with an empty code, and
 * of items whose filled container reference is not in that list. It raises at most two errors,
 * both on the TMP HS6 entry fields, and both can come from the same pass.
 */
package un.asyman.Bol.client.rules;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import so.i18n.IntlObj;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.SubDataSet;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;

/**
 * Before a waybill is stored, checks its commodity list in the operations that edit it: every
 * commodity needs its HS code, and a container reference must be one of the waybill's containers.
 */
public class R_HSCompliance extends Rule implements C_Bol {
    private D_Bol doc;

    public R_HSCompliance(D_Bol doc) {
        this.doc = doc;
    }

    public void apply(KernelEvent e) {
        String opClass = doc.getOperationClassName();
        // The reg. manifest operation is recognised by the started operation's name, and the other
        // three by the operation class name.
        boolean addBlToRegMan = doc.getStartedOperation() != null
                && "Add BL to reg. manifest".equals(doc.getStartedOperation().getName());
        if (!addBlToRegMan && !"New".equals(opClass) && !"Modification".equals(opClass)
                && !"Complete Waybill".equals(opClass)) {
            return;
        }
        KNumberedSubDataSet hs_sds = (KNumberedSubDataSet) doc.ds("HS6");
        // Without items nothing is checked, and the container list is not even built.
        if (hs_sds.countDocuments() == 0) {
            return;
        }

        List<String> containers = new ArrayList<String>();
        // Each container line holds its own sub-list of containers; these are flattened, trimmed,
        // into a single list, and duplicates do no harm because the list is only searched.
        for (Enumeration enume = ((SubDataSet) doc.ds(CTN)).getAllElements(); enume.hasMoreElements();) {
            SubDataSet line = (SubDataSet) ((DataSet) enume.nextElement()).ds(CTN);
            for (int j = 0; j < line.countAll(); j++) {
                containers.add(((DataSet) line.getAllAt(j)).de(IDT).getString("").trim());
            }
        }

        // Items are numbered from 1; the messages list the faulty ones, e.g. "2, 5".
        String missingCodes = "";
        String unknownContainers = "";
        for (int i = 1; i <= hs_sds.countDocuments(); i++) {
            DataSet hs = hs_sds.at(i);
            if (hs.de(COD).getString("").trim().equals("")) {
                // A separator goes before every item number except the first.
                missingCodes += (missingCodes.equals("") ? "" : ", ") + i;
            }
            String ctn = hs.de(CTN).getString("").trim();
            // A blank reference is allowed; a filled one must match exactly, with case counting,
            // after trimming.
            if (!ctn.equals("") && !containers.contains(ctn)) {
                unknownContainers += (unknownContainers.equals("") ? "" : ", ") + i;
            }
        }
        if (!missingCodes.equals("")) {
            // The errors point at the TMP entry fields, not at the faulty items themselves.
            setError(doc.ds(TMP).ds("HS6").de(COD), lng("Harmonized system code cannot be empty for items") + ": " + missingCodes, e);
        }
        if (!unknownContainers.equals("")) {
            setError(doc.ds(TMP).ds("HS6").de(CTN), lng("Container reference is not a container of this B/L for items") + ": " + unknownContainers, e);
        }
    }

    private static String lng(String property) {
        return IntlObj.createMessage("un.asyman", property);
    }
}
