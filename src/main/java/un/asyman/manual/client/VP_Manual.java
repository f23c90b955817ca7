/*
 * Lays out and binds the two manual discharge inputs: a one-line document reference bound to REF
 * and a multi-line description memo bound to DES. Both fields are taken from the field pool when
 * the page is built, initVisualControls places them, and initFacets binds them to the data
 * elements.
 */
package un.asyman.manual.client;

import so.i18n.IntlObj;
import so.kernel.client.elf.ElfField;

import un.adtcommons.client.visual.AWVisualTemplate;
import un.asyman.manual.C_Manual;

public class VP_Manual extends AWVisualTemplate implements C_Manual
{
    private transient ElfField fld_doc_ref = elfFieldPool.getElfField();
    private transient ElfField fld_des = elfFieldPool.getElfField();
    public VP_Manual()
    {
        super("asyman", 390, 300);
        initVisualControlsI18n();
   }

    public void initVisualControls()
    {
      addTitleStripeAndFlag(0, 0, 400, 25, lng("Manifest - Manual discharge"));
      int titledBorderY=55;

      // The border height fits the tallest content: the description field starts 60 below PADDING
      // and is 150 high, so it ends at PADDING+210.
      addTitledBorder(10, titledBorderY, 380, PADDING+210+BOTTOM_PADDING, lng("Manual Discharge Information"));


       // Row 1
      add(20, titledBorderY+PADDING, 180, 20, lng("Document reference"));

      // Row 2
      add(20, titledBorderY+PADDING+40, 150, 20, lng("Description"));


      // Row 1
      add(20, titledBorderY+PADDING+20, 360, 20, fld_doc_ref, lng("Document reference"));

      // Row 2
      add(20, titledBorderY+PADDING+60, 360, 150, fld_des, lng("Description"));
    }

    public void initFacets() {
      addFacetText(fld_doc_ref, de("REF"), "X35");
      addFacetMemo(fld_des, de("DES"));
    }

  private static String lng(String s) {
    return IntlObj.createMessage("un.asyman", s);
  }


}
