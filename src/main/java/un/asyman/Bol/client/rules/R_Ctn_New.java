/*
 * Adds the container held in the temporary dataset as a new B/L container line, using
 * R_Ctn_Update's check-then-apply flow. check rejects a missing reference, an empty reference on
 * an existing line, or a reference already in the list. apply builds the new line with one nested
 * container and copies the temporary data into it.
 */
package un.asyman.Bol.client.rules;

import java.util.Enumeration;

import so.i18n.IntlObj;
import so.kernel.core.DataSet;
import so.kernel.core.SubDataSet;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.DS_BolCtn;
import un.asyman.Bol.DS_Ctn;
import un.asyman.Bol.D_Bol;
import un.asyman.Bol.client.VD_Bol;
import un.asyman.Bol.client.VF_BolCtn;
import un.asyman.Bol.client.VP_BolCtn;

public class R_Ctn_New
    extends R_Ctn_Update
    implements C_Bol {
  VD_Bol vd;
  public R_Ctn_New(VD_Bol _vd) {
    super(_vd);
    vd=_vd;
  }

  @Override
  protected void apply(SubDataSet sds_ctn,int selectedRow,DataSet tmp_ctn) {
    // Both new documents are created from their parent subdatasets and filled before being added;
    // the outer line is added last.
    DS_BolCtn newBolCtn = (DS_BolCtn)sds_ctn.createDocument();
    SubDataSet ds_ctn=(SubDataSet)newBolCtn.ds("normal").ds("CTN");
    DS_Ctn newCtn=(DS_Ctn)ds_ctn.createDocument();
    D_Bol.fillCtn(tmp_ctn,newCtn);
    ds_ctn.addDocument(newCtn);
    sds_ctn.addDocument(newBolCtn);
    newBolCtn.ds("UPT").de("FLG").tryToSetContent(!tmp_ctn.hasOriginalContent());
  }

  @Override
  protected Object check(SubDataSet sds_ctn,DataSet tmp_ctn){
    // Starts from the parent's check result; null means no error so far.
    Object message=super.check(sds_ctn,tmp_ctn);
    sds_ctn.getParent();
    String ctnRef="";
    // When reading IDT throws NullPointerException, the reference is taken from the selected item
    // of the container combo on page 0 of the Containers form. String.valueOf turns a null
    // selection into "null", which is not blank and passes the test below.
    try {
      ctnRef=(String)tmp_ctn.de("IDT").getContent();
    }catch(NullPointerException ex) {
      VF_BolCtn vf=(VF_BolCtn)vd.getForm(lng("Containers"));
      VP_BolCtn vp0=(VP_BolCtn)vf.getPage(0);
      ctnRef=String.valueOf(vp0.getFld_CtnIdt2().getSelectedItem());
    }

    // A blank reference replaces any earlier message; this text is not passed through lng.
    if (ctnRef==null || ctnRef.trim().length()==0) {
      message="Please complete container reference number and all required container fields";
    }
    if (message==null) {
      Object ctn_idt = tmp_ctn.de("IDT").getContent();
      for (Enumeration enume = sds_ctn.getAllElements();
           enume.hasMoreElements();) { // for each line
        DataSet bol_ctn = (DataSet) enume.nextElement();
        // Only the first container of each existing line is compared.
        DataSet ctn = (DataSet) ((SubDataSet) bol_ctn.ds("CTN")).getAllAt(0);
        ctnRef="";
        try {
          ctnRef=(String)ctn.de("IDT").getContent();
        }catch(NullPointerException ex) {
          VF_BolCtn vf=(VF_BolCtn)vd.getForm(lng("Containers"));
          VP_BolCtn vp0=(VP_BolCtn)vf.getPage(0);
          ctnRef=String.valueOf(vp0.getFld_CtnIdt2().getSelectedItem());
        }
        if (ctnRef==null || ctnRef.equals("")) {
          message=lng("Container Reference should not be empty");
          break;
        }
        // The match uses equals on the raw content, so case and spaces matter: "ABCU1234567" and
        // "abcu1234567" are treated as different containers.
        if (ctn_idt.equals(ctnRef)) {
          message=lng("This container already exists in the list");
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
