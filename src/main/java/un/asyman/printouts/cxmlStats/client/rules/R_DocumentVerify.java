/*
 * Runs on document verify and acts only when the carrier code is empty. It asks the server for the
 * user's authorized carriers. An empty list or ALL leaves the code empty, so reporting covers all
 * airlines. A single code is filled into the element, and a longer list raises an error asking the
 * user to pick an airline.
 */
package un.asyman.printouts.cxmlStats.client.rules;

import so.i18n.IntlObj;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.TransactionEvent;

import un.asyman.printouts.cxmlStats.C_cxmlStats;
import un.asyman.printouts.cxmlStats.D_cxmlStats;
import un.kernel.core.Rule;

public class R_DocumentVerify extends Rule {

    private D_cxmlStats doc;

    public R_DocumentVerify(D_cxmlStats pDoc) {
        super();
        doc = pDoc;
    }

    @Override
    public void apply(KernelEvent pKEVT) {

        if (doc == null) {
            return;
        }
        String carrier = doc.ds("CAR").de("COD").getString("");

        // A chosen carrier is checked by R_ChkAuthorisedCarrier instead.
        if (!"".equals(carrier)) {
            return;
        }

        TransactionEvent te = doc.applyMiddleEvent(C_cxmlStats.GET_USR_AUTHORIZED_CAR, new DataSet());
        DataSet ds = te.getResult();

        // A null result leaves the empty code unchanged.
        if (ds != null) {

            String usrAuthorizedCarriers = ds.de("user authorized carriers").getString("").trim();
            if (usrAuthorizedCarriers.equals("") || usrAuthorizedCarriers.equalsIgnoreCase("ALL")) {
                //No carrier given or ALL means that any carrier may be used
                return;
            }
            String[] mAuthCarriers = usrAuthorizedCarriers.split(",");

            //mAuthCarriers holds the carrier codes that the current
            //user may use, taken from the field "user authorized carriers"
            if (mAuthCarriers != null) {
                // For example, "AA" yields one entry and becomes the code, while "AA,BB" yields
                // two and triggers the error, which is attached to the code element under
                // DATA_VERIFY.
                if (mAuthCarriers.length != 1) {

                    String strMess = lng("You are not authorized to view all airlines") + "\n"
                            + lng("Kindly choose an airline");
                    setError(doc.ds("CAR").de("COD"), strMess
                            , doc.ds("CAR").de("COD"), KernelEventConstants.DATA_VERIFY);

                    return;
                } else {
                    doc.ds("CAR").de("COD").tryToSetContent(mAuthCarriers[0]);
                }

            }
        }
    }

    private static String lng(String pKey) {
        return IntlObj.createMessage("un.asyman", pKey);
    }

}
