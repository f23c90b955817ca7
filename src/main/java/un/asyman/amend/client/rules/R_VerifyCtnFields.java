/*
 * Checks the container edit area TMP_CTN for mandatory fields while the add-container form is
 * selected, attaching a DATA_VERIFY error to each field that is missing a value. Checks run only
 * when a container id has been entered. Earlier verify messages on the listed fields are cleared
 * first, so a field that has since been filled loses its error on the next run. R_UpdateCtn calls
 * isCtnMandatory directly and refuses to save while it returns true.
 */
package un.asyman.amend.client.rules;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.Rule;
import so.kernel.core.rules.KR_DataMandatory;

import un.asyman.amend.C_Amend;
import un.asyman.amend.D_Amend;
import un.asyman.amend.client.VD_Amend;
import un.asyman.amend.client.VF_AddContainer;
import un.globalConfig.util.GlobalConfigUtilities;

public class R_VerifyCtnFields extends Rule {

    private D_Amend doc;
    private VD_Amend vd;


    public R_VerifyCtnFields(D_Amend doc, VD_Amend vd) {
        this.doc = doc;
        this.vd = vd;
    }

    public void apply(KernelEvent e) {
        VisualForm selectedForm = vd.getSelectedForm();

        if (selectedForm instanceof VF_AddContainer) {
            DataSet data;
            // The document comes from the event data when that is an amendment document; otherwise
            // it comes from the document of the event's data field.
            if (e.getData() instanceof D_Amend) {
                data = (D_Amend) e.getData();

            } else {
                DataField d = e.getDataField();
                data = d.getDocument();
            }
            // The result is ignored here; only the field errors set as a side effect matter.
            isCtnMandatory((Document) data);
        }
    }

    /**
     * Returns true when at least one mandatory container field was marked in error. With a blank
     * id the old messages are still cleared and false is returned.
     */
    public boolean isCtnMandatory(Document doc_) {
        boolean sendmessage = false;
        clearCtnMessages(doc_);
        if (!doc_.ds("TMP_CTN").de("IDT").getString("").trim().equals("")) {
            sendmessage = checkCtnMandatory(doc_);
        }
        return sendmessage;
    }

    private void clearCtnMessages(Document doc_) {
        for (String fieldPath : C_Amend.CTN_MANDATORY_FIELDS) {
            DataField df = doc_.findDataField(fieldPath);
            // Clearing stops at the first path that resolves to no field, so fields listed after
            // it keep their messages.
            if (df == null)
                return;
            df.clearMessages(KernelEventConstants.DATA_VERIFY);
        }
    }

    private boolean checkCtnMandatory(Document doc_) {
        boolean sendmessage = false;

        // Container types for which the min/max temperatures are mandatory
        String temp_min_max_ = GlobalConfigUtilities.getProperty("Client.un.asyman.Bol.Ctn.TempMinMax.Code.List");
        String[] temp_min_max = null;
        if (temp_min_max_ != null) {
            temp_min_max = temp_min_max_.split(",");
        }


        for (String fieldPath : C_Amend.CTN_MANDATORY_FIELDS) {
            DataField df = doc_.findDataField(fieldPath);
            DataSet tmp_ctn = doc_.ds("TMP_CTN");

            // The error text uses the field's human name, falling back to its internal name.
            Object name = df.getHumanName();
            if (name == null)
                name = df.getName();
            // A string counts as missing when it is blank after trimming; any other non-null
            // content passes.
            if (df.getContent() instanceof String) {
                if (df.getString("").trim().length() == 0) {
                    setError(df, KR_DataMandatory.lng(name).getTranslation(), KernelEventConstants.DATA_VERIFY);
                    sendmessage = true;
                }
            } else if (df.getContent() == null) {
                // Every other null field is required outright. MIN and MAX are required only when
                // the trimmed container type equals one of the trimmed listed codes. For example,
                // with the list "R1, R2" and type "R2", both temperature fields get an error.
                if (!(fieldPath.equals("TMP_CTN.MIN") || fieldPath.equals("TMP_CTN.MAX"))) {
                    setError(df, KR_DataMandatory.lng(name).getTranslation(), KernelEventConstants.DATA_VERIFY);
                    sendmessage = true;
                } else if (tmp_ctn.de("TYP").getString("").trim().length() > 0 && temp_min_max_ != null) {
                    for (String element : temp_min_max) {
                        if (tmp_ctn.de("TYP").getString("").trim().equals(element.trim())) {
                            setError(df, KR_DataMandatory.lng(name).getTranslation(), KernelEventConstants.DATA_VERIFY);
                            sendmessage = true;
                            break;
                        }
                    }

                }
            }
        }
        return sendmessage;
    }


    private static String lng(String property) {
        return IntlObj.createMessage("un.asyman", property);
    }

}
