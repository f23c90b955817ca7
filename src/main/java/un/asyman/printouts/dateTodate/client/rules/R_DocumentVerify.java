/*
 * Checks the date-to-date report request and attaches a localized DATA_VERIFY error to each field
 * that fails. Every check runs, so several fields can be flagged in one pass; this rule does not
 * consume the event.
 */
package un.asyman.printouts.dateTodate.client.rules;

import java.util.Date;

import so.i18n.IntlObj;
import so.kernel.core.DataField;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.Rule;

import un.asyman.printouts.dateTodate.C_DateToDate;
import un.asyman.printouts.dateTodate.D_DateToDate;

/**
 * Requires the office, both dates in order and one of the three listing choices.
 */
public class R_DocumentVerify extends Rule implements C_DateToDate {
    private D_DateToDate doc;

    public R_DocumentVerify(D_DateToDate doc) {
        this.doc = doc;
    }

    public void apply(KernelEvent e) {
        DataField ref = doc.ds("NBR").ds("REG").de("REF");
        DataField end = doc.ds("DAT").de("END");
        // These errors do not clear by themselves when another field changes.
        ref.clearMessages(KernelEventConstants.DATA_VERIFY);
        end.clearMessages(KernelEventConstants.DATA_VERIFY);
        if (doc.ds("CUO").de("COD").getContent() == null) {
            setError(doc.ds("CUO").de("COD"), lng("Customs office, input required"), KernelEventConstants.DATA_VERIFY);
        }
        Object beg = doc.ds("DAT").de("BEG").getContent();
        if (beg == null) {
            setError(doc.ds("DAT").de("BEG"), lng("Date from, input required"), KernelEventConstants.DATA_VERIFY);
        }
        if (end.getContent() == null) {
            setError(end, lng("Date to, input required"), KernelEventConstants.DATA_VERIFY);
        } else if (beg instanceof Date && end.getContent() instanceof Date && ((Date) beg).after((Date) end.getContent())) {
            setError(end, lng("Date to must not be before date from"), KernelEventConstants.DATA_VERIFY);
        }
        // The choice error is placed on REF, which is why REF's earlier DATA_VERIFY message is
        // cleared first; getBoolean(false) treats an empty flag as unchecked.
        if (!ref.getBoolean(false) && !doc.ds("NBR").ds("REG").de("VOY").getBoolean(false)
                && !doc.ds("NBR").de("STO").getBoolean(false)) {
            setError(ref, lng("Choose registered by reference, by voyage number or stored"), KernelEventConstants.DATA_VERIFY);
        }
    }

    private static String lng(String pKey) {
        return IntlObj.createMessage("un.asyman", pKey);
    }
}
