/*
 * Builds the container visual document from its single form, VF_Ctn.
 */
package un.asyman.ctn.client;

import un.adtcommons.client.visual.KVisualDocument;

public class VD_Ctn extends KVisualDocument {
  protected void initializeForms() {
    addForm(new VF_Ctn());
  }
}
