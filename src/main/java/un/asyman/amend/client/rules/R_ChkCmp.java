/*
 * Validates the company code of the triggering field against the reference service and fills
 * CMP/NAM. The lookup passes the document's WDE date, so validity is judged as of that date.
 * Errors tell apart a missing, expired, inactive or otherwise invalid company. On success the name
 * is stored as content and original content, and CMP/USR gets the desktop user name if it is
 * blank. The finally block clears NAM's original content for a blank code and refreshes the
 * company name on the first page of the Request form.
 */
package un.asyman.amend.client.rules;

import java.util.Date;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.client.VisualForm;
import so.kernel.core.DataField;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.asyman.amend.D_Amend;
import un.asyman.amend.client.VD_Amend;
import un.asyman.amend.client.VP_Request;
import un.asyref.services.AWReferenceService;
import un.asyref.services.spi.AWCompanyVerifier;

public class R_ChkCmp extends Rule {

    private D_Amend doc;
    private VD_Amend vd;

    public R_ChkCmp(D_Amend doc, VD_Amend vd) {
        this.doc = doc;
        this.vd = vd;
    }

    @Override
    protected void apply(KernelEvent e) {
        DataField d = e.getDataField();
        VP_Request vp = null;

        try {
            // The page is looked up first so the finally block can refresh it on every exit path,
            // including the error returns.
            VisualForm form = vd.getForm(lng("Request"));
            if (form != null) {
                vp = (VP_Request) form.getVisualPageAt(0);
            }

            // Without a data field, the name's original content is cleared and the event is
            // consumed; this is the only path that consumes.
            if (d == null) {
            	doc.ds("CMP").de("NAM").tryToSetOriginalContentNull();
            	e.consume();
                return;
            }

            String companyCode = d.getString("").trim();
            Date wde = (Date) doc.de("WDE").getContent();

            AWCompanyVerifier.CompanyInfo companyInfo = AWReferenceService.getInstance().getCompanyVerifier()
                    .getCompany(companyCode, wde);
            // A null answer from the verifier gets the generic message.
            if (companyInfo == null) {
                setError(d, lng("Company is not valid"));
                return;

            }

            if (!companyInfo.isCompanyValid()) {
                // Reasons are tested in the order existence, date, activity, so a company that is
                // both expired and inactive is reported as expired.
                if (!companyInfo.isCompanyExist()) {
                    setError(d, lng("Company does not exist"));
                } else {
                    if (!companyInfo.isCompanyDateValid()) {
                        setError(d, lng("Company has expired"));
                    } else {
                        if (!companyInfo.isCompanyActive()) {
                            setError(d, lng("Company is not active"));
                        } else {
                            setError(d, lng("Company is not valid"));
                        }
                    }
                }
                return;
            }

            doc.ds("CMP").de("NAM").tryToSetContent(companyInfo.getName());
            doc.ds("CMP").de("NAM").changeOriginalContent();
            
            if ("".equals(doc.ds("CMP").de("USR").getString("").trim())) {
                doc.ds("CMP").de("USR").tryToSetContent(DesktopMain.getUserName());
            }

        } finally {
            // A blank code still reaches the verifier above; whatever it returns, NAM's original
            // content is cleared here.
            if (d!=null && d.getString("").trim().equals("")) {
            	doc.ds("CMP").de("NAM").tryToSetOriginalContentNull();
            }
            
            if (vp != null) {
                vp.updateCompanyName();
            }
        }
    }

    private static String lng(String property) {
        return IntlObj.createMessage("un.asyman", property);
    }
}
