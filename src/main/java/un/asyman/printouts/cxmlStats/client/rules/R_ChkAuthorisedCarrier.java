/*
 * Checks, during data verify of the carrier code, that the code is one of the current user's
 * authorized carriers. It acts only for the Request Report operation with a non-empty code. It
 * fetches the comma-separated list from the server and sets an error on the code element when no
 * entry matches, ignoring case and surrounding spaces. An empty list or ALL allows any carrier.
 */
package un.asyman.printouts.cxmlStats.client.rules;

import java.util.StringTokenizer;

import so.i18n.IntlObj;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.TransactionEvent;

import un.asyman.printouts.cxmlStats.C_cxmlStats;
import un.asyman.printouts.cxmlStats.D_cxmlStats;
import un.kernel.core.Rule;

public class R_ChkAuthorisedCarrier extends Rule {

    private D_cxmlStats doc;

    public R_ChkAuthorisedCarrier(D_cxmlStats pDoc) {
        super();
        doc = pDoc;
    }

    @Override
    public void apply(KernelEvent pEVT) {
        if (doc == null) {
            return;
        }

        String carrier = doc.ds("CAR").de("COD").getString("");
        // An empty code is not checked here; R_DocumentVerify handles the empty case when the
        // whole document is verified.
        if ("".equals(carrier)) {
            return;
        }

        DataSet ds = null;
        if (doc.getOperationClassName().equals("Request Report")) {
            TransactionEvent te = doc.applyMiddleEvent(C_cxmlStats.GET_USR_AUTHORIZED_CAR, new DataSet());
            ds = te.getResult();

            // Without a server result the code is accepted.
            if (ds == null) {
                return;
            }

            boolean authorized = false;
            String usrAuthorizedCars = ds.de("user authorized carriers").getString("").trim();
            // an empty list or ALL means that any carrier may be used
            if (usrAuthorizedCars != null && !usrAuthorizedCars.equals("")
                    && !usrAuthorizedCars.equalsIgnoreCase("ALL")) {
                // For example, the list "AA, BB" and the code "bb" match on the second token after
                // trimming and case folding.
                StringTokenizer st = new StringTokenizer(usrAuthorizedCars, ",");
                while (st.hasMoreTokens()) {
                    String usrAuthorizedCar = st.nextToken().trim();
                    if (usrAuthorizedCar.equalsIgnoreCase(carrier.trim())) {
                        authorized = true;
                    }
                }

                if (!authorized) {
                    setError(doc.ds("CAR").de("COD"),
                            lng("Warning  You are not authorized to process reports with this airline"));
                    return;
                }
            }
        }
    }

    private static String lng(String pKey) {
        return IntlObj.createMessage("un.asyman", pKey);
    }

}
