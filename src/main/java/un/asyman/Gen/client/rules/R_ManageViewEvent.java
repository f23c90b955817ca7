/*
 * Turns operation event 4524 on or off on a D_Gen document while its operation class name is New,
 * Modification or Modification Registered. The event stays off unless the GEN.TOT fields BOL, CTN
 * and VEH are all non-blank. When Client.AW.ManTotPck or Client.AW.ManTotGrs is "M", a blank PCK
 * or GRS total also turns it off.
 */
package un.asyman.Gen.client.rules;

import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.asyman.Gen.C_Gen;
import un.asyman.Gen.D_Gen;
import un.globalConfig.util.GlobalConfigUtilities;

public class R_ManageViewEvent extends Rule implements C_Gen
{
  private transient D_Gen doc;

  public R_ManageViewEvent(D_Gen doc)
  {
    this.doc = doc;
  }

  public void apply(KernelEvent e)
  {
    // In any other operation the enabled state of 4524 is left as it was.
    if(doc.getOperationClassName().equals("New") ||
       doc.getOperationClassName().equals("Modification") ||
       doc.getOperationClassName().equals("Modification Registered"))
    {
      boolean nonEmpty = !"".equals(doc.ds("GEN").ds("TOT").de("BOL").getString("").trim()) &&
                         !"".equals(doc.ds("GEN").ds("TOT").de("CTN").getString("").trim()) &&
                         !"".equals(doc.ds("GEN").ds("TOT").de("VEH").getString("").trim());

      if(nonEmpty)
      {
        String manTotPck = GlobalConfigUtilities.getProperty("Client.AW.ManTotPck");
        String manTotGrs = GlobalConfigUtilities.getProperty("Client.AW.ManTotGrs");

        // The PCK check runs first; GRS is checked only when PCK passes.
        if("M".equals(manTotPck) && "".equals(doc.ds("GEN").ds("TOT").de("PCK").getString("").trim()))
          doc.setEnabledOperationEvent(4524, false);

        else if("M".equals(manTotGrs) && "".equals(doc.ds("GEN").ds("TOT").de("GRS").getString("").trim()))
          doc.setEnabledOperationEvent(4524, false);

        else
          doc.setEnabledOperationEvent(4524, true);
      }
      else
        doc.setEnabledOperationEvent(4524, false);
    }
  }
}
