/*
 * Checks a commodity code through middle event 1132, sending the code and the waybill's WDE date.
 * A code that finds no description is marked in error. A found description is written into the
 * neighbouring DSC field only when that field is blank. One shared instance serves every caller.
 */
package un.asyman.Bol.client.rules;

import so.i18n.IntlObj;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;

import un.asyman.Bol.C_Bol;

/**
 * Checks a commodity (HS) code against the tariff valid at the waybill date and, when no
 * description was entered yet, gives the entry its tariff description.
 */
public class R_GetTariff extends Rule implements C_Bol {

    /** Singleton */
    private static R_GetTariff instance;

    private R_GetTariff() {
    }

    /**
     * Created on the first call and reused after that.
     */
    public static R_GetTariff sharedInstance() {
        if (instance == null) {
            instance = new R_GetTariff();
        }
        return instance;
    }

    public void apply(KernelEvent e) {
        DataField cod = e.getDataField();
        // The code is trimmed, so a code made only of spaces counts as empty and is never looked
        // up.
        String code = cod.getString("").trim();
        if (code.equals("")) {
            return;
        }
        Document doc = cod.getDocument();
        DataSet source = new DataSet();
        source.add(COD).tryToSetContent(code);
        // R_Init_Document_Client fills WDE with the server date when the waybill opens, so lookups
        // use the tariff valid on that date.
        source.add(DAT).tryToSetContent(doc.de("WDE").getContent());
        TransactionEvent te = doc.applyMiddleEvent(1132, source);
        DataSet result = te.getResult();
        // A failed call, a null result, a missing DSC or a blank description all give "", and each
        // leads to the same error.
        String description = te.getException() == null && result != null && result.de(DSC) != null
                ? result.de(DSC).getString("").trim() : "";
        if (description.equals("")) {
            setError(cod, lng("Unknown tariff code") + ": " + code, e);
            return;
        }
        // DSC is read from the code field's parent, so the code must sit beside a DSC field, as
        // TMP.HS6.COD does with TMP.HS6.DSC.
        DataField dsc = cod.getParent().de(DSC);
        // A description the user already typed is kept.
        if (dsc.getString("").trim().equals("")) {
            dsc.tryToSetContent(description);
        }
    }

    private static String lng(String property) {
        return IntlObj.createMessage("un.asyman", property);
    }
}
