/*
 * Rule that, only while the document's operation is New, asks the server whether the BPI voyage id
 * in IDE/BPI already belongs to a stored document. It builds a request DataSet holding just
 * IDE/BPI and sends it through the document's middle event 4104. Any returned item with a non-null
 * DataSet counts as a duplicate, so the rule flags IDE/BPI and consumes the event.
 */
package un.asyman.Gen.client.rules;

import so.i18n.IntlObj;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.kernel.core.rules.DocumentRead_Item;

import un.asyman.Gen.C_Gen;
import un.asyman.Gen.D_Gen;

/**
 * BPI id must be unique
 */
public class R_ChkBpiUnique extends Rule implements C_Gen
{	transient private D_Gen doc;

    public R_ChkBpiUnique(D_Gen doc)
    {	this.doc = doc;
    }

    /**
     * @param e KernelEvent.
     */
    public void apply(KernelEvent e)
    {
            if(doc.getOperationClassName().equals("New")) {
                // A blank or whitespace-only BPI is not checked, so an empty id never reaches the
                // server.
                if(doc.ds("IDE").de("BPI").getString("").trim().equals("")) return;
                DataSet source = new DataSet();
                DataSet ide = source.seg("IDE");
                ide.add("BPI");

                source.ds("IDE").de("BPI").tryToSetContent(doc.ds("IDE").de("BPI").getContent());
                TransactionEvent te = doc.applyMiddleEvent(4104, source);
                DataSet dest = te.getResult();
                // A missing result, item or key set each count as no match and let the event pass.
                if(dest == null) return;
                DocumentRead_Item item = (DocumentRead_Item)dest.getContent();
                if(item == null) return;
                DataSet keys = item.getDataSet();
                if(keys != null) {
                    MessageDestination md = getList(new MessageDestination[]{
                            doc.ds("IDE").de("BPI"),
                    });

                    setError(md, lng("BPI Voyage ID already exist!"), KernelEventConstants.DATA_VERIFY);
                    e.consume();
                    return;

                }
            }
    }

    private static String lng(String property)
    {	return IntlObj.createMessage("un.asyman", property);
    }
 }
