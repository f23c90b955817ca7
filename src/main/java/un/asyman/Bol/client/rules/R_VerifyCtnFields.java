/*
 * Validates the container fields of the TMP scratch block while the container form is shown, and
 * attaches verify errors to each mandatory field that is empty. apply finds the document from the
 * event's data or from its data field. isCtnMandatory then clears earlier messages on every field
 * in C_Bol.CTN_MANDATORY_FIELDS and runs checkCtnMandatory only when TMP.IDT is filled.
 * Temperature minimum and maximum are required only for container types listed in a global
 * configuration property. The other listed fields are required whenever IDT is set, and the
 * returned boolean tells whether any error was set.
 */
package un.asyman.Bol.client.rules;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;
import so.kernel.core.rules.KR_DataMandatory;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;
import un.asyman.Bol.client.VD_Bol;
import un.asyman.Bol.client.VF_BolCtn;
import un.globalConfig.util.GlobalConfigUtilities;

public class R_VerifyCtnFields extends Rule {
    private D_Bol doc;
    private VD_Bol vd;

    public R_VerifyCtnFields(D_Bol doc, VD_Bol vd) {
        this.doc = doc;
        this.vd = vd;
    }

    /**
     * Events that arrive while a different form is selected pass through with no check and no
     * message changes.
     */
    public void apply (KernelEvent e) {

        DataSet tmp_ctn=null;
        Document doc = null;
        VisualForm selectedForm = vd.getSelectedForm();

        if(selectedForm instanceof VF_BolCtn){

            // The event may carry the whole document as its data or come from a single field; both
            // branches end with a TMP data set taken from the owning document.
            if(e.getData() instanceof D_Bol){
                doc = (D_Bol) e.getData();
                tmp_ctn = doc.ds("TMP");
            }else{
                DataField d = e.getDataField();
                doc = d.getDocument();
                tmp_ctn = doc.ds("TMP");
            }

            // Re-reads the document from the TMP data set, so the checks run against the document
            // that owns the scratch block.
            doc = tmp_ctn.getDocument();
            isCtnMandatory(doc, e);

        }


    }

    /**
     * When IDT is blank, the old messages are still cleared and false is returned, so emptying the
     * identifier removes all container errors.
     */
    public boolean isCtnMandatory(Document doc, KernelEvent e){
        boolean sendmessage=false;
        clearCtnMessages(doc);
        // The value is trimmed, so an IDT of only spaces counts as blank.
        if(!doc.ds("TMP").de("IDT").getString("").trim().equals("")){
            sendmessage=checkCtnMandatory(doc, e);
        }

        return sendmessage;

    }

    /**
     * Only DATA_VERIFY messages are removed, so messages of other kinds stay; this runs before the
     * check so that errors fixed since the last run disappear.
     */
    private void clearCtnMessages(Document doc){
        for(String fieldPath: C_Bol.CTN_MANDATORY_FIELDS){
            DataField df = doc.findDataField(fieldPath);
            df.clearMessages(KernelEventConstants.DATA_VERIFY);
        }
    }

    private boolean checkCtnMandatory(Document doc, KernelEvent e){
        boolean sendmessage=false;
        // The property is a comma-separated list of container type codes. With "X1,X2" and TYP "X2
        // ", trimming gives a match, so an empty MIN or MAX is flagged. When the property is
        // absent, temperatures are never required.
        String temp_min_max_ = GlobalConfigUtilities.
            getProperty(
                "Client.un.asyman.Bol.Ctn.TempMinMax.Code.List");
        String[] temp_min_max=null;
        if(temp_min_max_!=null){
             temp_min_max = temp_min_max_.split(",");
        }
        for(String fieldPath: C_Bol.CTN_MANDATORY_FIELDS){

            DataField df = doc.findDataField(fieldPath);
            DataSet tmp_ctn = doc.ds("TMP");
            // The human name is preferred in the error text; the internal name is used when it has
            // none.
            Object name = df.getHumanName();
            if (name == null)
                name = df.getName();

            // The destination is the field itself, so the error is shown on that field.
            MessageDestination md = getList(new MessageDestination[] {df});

            if (fieldPath.equals("TMP.MIN") || fieldPath.equals("TMP.MAX")) {

                // temperature limits are only required for the configured container types
                if(df.getContent()==null &&
                    tmp_ctn.de("TYP").getString("").trim().length()>0 && temp_min_max_!=null){
                    for(String element:temp_min_max){
                        if(tmp_ctn.de("TYP").getString("").trim().
                            equals(element.trim())){

                            setError(md,
                                     KR_DataMandatory.lng(name).getTranslation(),
                                     md,
                                     e);
                            sendmessage=true;
                            break;
                        }
                    }
                }
            } else {
                // Text content counts as empty after trimming, and null content is always an
                // error; non-null content that is not a String always passes.
                if ( (df.getContent() != null) && (df.getContent() instanceof String)) {
                    if (df.getString("").trim().length() == 0) {
                        setError(md,
                                 KR_DataMandatory.lng(name).getTranslation(),
                                 md,
                                 e);
                        sendmessage=true;
                    }
                } else if (df.getContent() == null) {
                    setError(md,
                             KR_DataMandatory.lng(name).getTranslation(),
                             md,
                             e);
                    sendmessage=true;
                }
            }
        }
    // The loop does not stop at the first failure, so every empty mandatory field is marked in one
    // pass.
    return sendmessage;

    }

    private static String lng(String property) {
        return IntlObj.createMessage("un.asyman", property);
    }
}
