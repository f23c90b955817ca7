/*
 * Validation rule that rejects a tonnage entry where exactly one of gross (BRT) and net (NET)
 * under GEN/TON/GRS has content. It reads both fields through the D_Gen given at construction.
 * When the check fails it flags both fields in one message and consumes the event.
 */
package un.asyman.Gen.client.rules;

import so.i18n.IntlObj;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;

import un.asyman.Gen.C_Gen;
import un.asyman.Gen.D_Gen;

/**
 * Check if both gross and net are captured
 */
public class R_ChkBothGrossNet extends Rule implements C_Gen
{	transient private D_Gen doc;

    public R_ChkBothGrossNet(D_Gen doc)
    {
        this.doc = doc;
    }

    /**
     * @param e KernelEvent.
     */
    public void apply(KernelEvent e)
    {	/*if either one of the both dataFields is empty and the other is not*/
        // The two disjuncts act as an exclusive-or on presence, so a pair that is both null or
        // both filled passes and an entirely blank tonnage is accepted here. Example: BRT 500 with
        // NET null raises the error.
        if((doc.ds("GEN").ds("TON").ds("GRS").de("BRT").getContent()!=null && doc.ds("GEN").ds("TON").ds("GRS").de("NET").getContent()==null)
        || (doc.ds("GEN").ds("TON").ds("GRS").de("NET").getContent()!=null && doc.ds("GEN").ds("TON").ds("GRS").de("BRT").getContent()==null)) {
            MessageDestination md = getList(new MessageDestination[]{
                    doc.ds("GEN").ds("TON").ds("GRS").de("BRT"),
                    doc.ds("GEN").ds("TON").ds("GRS").de("NET")});

            setError(md, lng("Both gross and net tonnage must be captured"), KernelEventConstants.DATA_VERIFY);
            e.consume();
        }
        else
            return;
    }

    private static String lng(String property)
    {	return IntlObj.createMessage("un.asyman", property);
    }
}
