/*
 * Rule that rejects tonnage where gross (BRT) is below net (NET) under GEN/TON/GRS, flagging both
 * fields and consuming the event.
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
 * Check that gross is not lower than net
 */
public class R_ChkGrossNet extends Rule implements C_Gen
{	transient private D_Gen doc;

    public R_ChkGrossNet(D_Gen doc)
    {
        this.doc = doc;
    }

    /**
     * @param e KernelEvent.
     */
    public void apply(KernelEvent e)
    {	if (doc.ds("GEN").ds("TON").ds("GRS").de("BRT").getContent()!=null && doc.ds("GEN").ds("TON").ds("GRS").de("NET").getContent()!=null) {
            double gross = doc.ds("GEN").ds("TON").ds("GRS").de("BRT").getDouble(0.0);
            double net = doc.ds("GEN").ds("TON").ds("GRS").de("NET").getDouble(0.0);

            // Only a strictly smaller gross fails: gross 400.0 with net 450.0 gives the error,
            // while 450.0 with 450.0 does not.
            if (gross < net) {
                MessageDestination md = getList(new MessageDestination[]{
                        doc.ds("GEN").ds("TON").ds("GRS").de("BRT"),
                        doc.ds("GEN").ds("TON").ds("GRS").de("NET")});

                setError(md, lng("Net weight cannot be greater than gross weight"), KernelEventConstants.DATA_VERIFY);
                e.consume();
            }
            else
                return;
        }

        return;
    }

    private static String lng(String property)
    {	return IntlObj.createMessage("un.asyman", property);
    }
}
