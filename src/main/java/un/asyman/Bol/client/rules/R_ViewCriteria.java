/*
 * Opens a risk cargo criteria record in View mode: apply takes the instance id from the first
 * element of the event source array, returns when it is null, and otherwise fires a
 * StartOperationEvent on the bill-of-lading document with the id as the INSTANCE_ID key.
 */
package un.asyman.Bol.client.rules;

import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.events.StartOperationEvent;

import un.asyman.Bol.D_Bol;
import un.asyman.Bol.client.VD_Bol;
import un.kernel.core.Rule;

public class R_ViewCriteria extends Rule {
  private D_Bol doc = null;
  private VD_Bol vd = null;

  public R_ViewCriteria(D_Bol doc, VD_Bol vd) {
    super();
    this.doc = doc;
    this.vd = vd;
  }

  /**
   * @param e KernelEvent
   */
  @Override
public void apply(KernelEvent e) {

    System.out.println("**************");
    // The source must be an Object[] whose first element is an Integer; any other shape throws
    // ClassCastException.
    Object[] param = (Object[])e.getSource();
    Integer instanceId = (Integer)param[0];
    System.out.println("instanceId " + instanceId);
    if(instanceId == null){
     return;
    }

    DataSet keys = new DataSet("keys");
    keys.add("INSTANCE_ID").tryToSetContent(instanceId);
        KernelEvent evt = new StartOperationEvent("un.asyrisk B_RISK_CARGO_CRITERIA",doc,"View",keys);
        doc.fire(evt);

  }


 }
