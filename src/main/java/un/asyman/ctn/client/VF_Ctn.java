/*
 * Defines the container form, titled from the un.asyman messages, holding one page, VP_Ctn.
 */
package un.asyman.ctn.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

public class VF_Ctn extends VisualForm {
  public VF_Ctn() {
    super(lng("Container"));
  }

  protected void initializePages() {
    addPage(new VP_Ctn());
  }

  /**
   * Passes the English text as the property under the un.asyman group, so callers write readable
   * captions.
   */
  public static String lng(String property) {
    return IntlObj.createMessage("un.asyman",property);
  }
}
