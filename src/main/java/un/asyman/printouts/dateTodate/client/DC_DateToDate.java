/*
 * Registers the date-to-date manifest report's rules. The one-argument initRules adds the
 * R_DateToDate rule and a document-verify rule. The two-argument form adds a lookup connector on
 * the office code and the close and end-of-transaction rules for operation done. It also adds a
 * language check that runs when the GUI initializes the document.
 */
package un.asyman.printouts.dateTodate.client;

import so.kernel.client.ClientDocument;
import so.kernel.core.Data;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.Rule;
import so.kernel.core.client.rules.KR_Close;

import un.asyman.printouts.dateTodate.C_DateToDate;
import un.asyman.printouts.dateTodate.D_DateToDate;
import un.asyman.printouts.dateTodate.client.rules.R_ChkLanguage;
import un.asyman.printouts.dateTodate.client.rules.R_DateToDate;
import un.asyman.printouts.dateTodate.client.rules.R_DocumentVerify;
import un.asyman.printouts.dateTodate.client.rules.R_EndOfTransaction;
import un.kernel.core.rules.KR_HTConnectorFactory;

public class DC_DateToDate extends ClientDocument implements C_DateToDate {

    /**To init AR document rules*/
    void initRules(D_DateToDate doc) {
        doc.addRule(new R_DateToDate(2044, doc), 1042);
        doc.addRule(new R_DocumentVerify(doc), KernelEventConstants.DOCUMENT_VERIFY);
    }

    void initRules(D_DateToDate doc, VD_DateToDate vDoc) {

        String Tab_Id = "UN_CUO_TAB";
        // The connector searches UN_CUO_TAB by CUO_COD and copies column CUO_NAM into the office
        // name element. The two arrays pair up by index, so they must keep the same length and
        // order.
        Data[] destinationData = {doc.ds("CUO").de("NAM")};
        String[] destinationFormat = {"CUO_NAM"};
        Rule r = KR_HTConnectorFactory.getHTConnectorRule(doc, Tab_Id, 0, "CUO_COD", destinationData,
                destinationFormat);
        doc.ds("CUO").de("COD").addRule(r, KernelEventConstants.DATA_VERIFY);

        //Action applied at the end of this document (close)
        doc.addRule(new KR_Close(), KernelEventConstants.OPERATION_DONE);
        //Rule after closing the report
        doc.addRule(new R_EndOfTransaction(vDoc), KernelEventConstants.OPERATION_DONE);

        //Rules aplied to document comming from GUI
        doc.addRule(new R_ChkLanguage(vDoc, doc), KernelEventConstants.GUI_DOCUMENT_INIT);
    }

}
