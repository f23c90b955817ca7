/*
 * Opens a view of a related document in response to four event ids: the waybill being amended, the
 * manifest general segment, a waybill whose instance id is the event source, and the waybill of
 * the container being added. Each case ends by firing a StartOperationEvent for the View operation
 * with a keys data set holding INSTANCE_ID. In the two waybill cases, when the started operation
 * is Assess, the instance id is looked up again through middle event 2031 from the waybill
 * reference, voyage, date and customs office code. In those cases an id of 0 shows a
 * missing-waybill message instead of opening the view.
 */
package un.asyman.amend.client.rules;

import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.AbstractOperation;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.kernel.core.events.StartOperationEvent;
import so.swing.KOptionPane;

import un.asyman.Gen.D_Gen;
import un.asyman.amend.D_Amend;

public class R_ViewDocument extends Rule {

    private D_Amend doc;

    public R_ViewDocument(D_Amend doc) {
        this.doc = doc;
    }

    protected void apply(KernelEvent e) {
        // View the waybill being amended
        if (e.getID() == 2063) {
            // Outside Assess the id stored in TMP.BOL is used as it is, with 0 when the field is
            // empty.
            int instanceId = doc.ds("TMP").ds("BOL").de("INSTANCE_ID").getInt(0);
            AbstractOperation startedOperation = doc.getStartedOperation();
            if (startedOperation != null && startedOperation.getName().equals("Assess")) {
                DataSet cur = e.getCurrentDataSet();
                // The criteria set is built with empty IDE.REF, VOY, DAT and IDE.CUO.COD fields
                // before the values are assigned below.
                DataSet source = new DataSet();
                DataSet ide = source.seg("IDE");
                ide.add("REF");
                ide.add("VOY");
                ide.add("DAT");
                DataSet cuo = ide.seg("CUO");
                cuo.add("COD");

                // A non-empty waybill reference in TMP.BOL is used together with the manifest's
                // voyage, date and office code. Otherwise all four keys come from the normal part
                // of the event's current data set.
                if (doc.ds("TMP").ds("BOL").de("REF").getContent() != null
                        && !doc.ds("TMP").ds("BOL").de("REF").getString("").equals("")) {
                    source.ds("IDE").de("REF").tryToSetContent(doc.ds("TMP").ds("BOL").de("REF").getContent());
                    source.ds("IDE").de("VOY").tryToSetContent(doc.ds("GEN").ds("IDE").de("VOY").getContent());
                    source.ds("IDE").de("DAT").tryToSetContent(doc.ds("GEN").ds("IDE").de("DAT").getContent());
                    source.ds("IDE").ds("CUO").de("COD").tryToSetContent(doc.ds("IDE").ds("CUO").de("COD").getContent());
                } else {
                    source.ds("IDE").de("REF").tryToSetContent(cur.ds("normal").de("REF").getContent());
                    source.ds("IDE").de("VOY").tryToSetContent(cur.ds("normal").de("VOY").getContent());
                    source.ds("IDE").de("DAT").tryToSetContent(cur.ds("normal").de("DAT").getContent());
                    source.ds("IDE").ds("CUO").de("COD").tryToSetContent(cur.ds("normal").de("COD").getContent());
                }
                TransactionEvent te = doc.applyMiddleEvent(2031, source);
                // When the lookup yields no result the rule returns silently, without the
                // missing-waybill message.
                DataSet dest = te.getResult();
                if (dest == null) {
                    return;
                }
                // The looked-up id replaces the one read from TMP.BOL.
                instanceId = dest.de("INSTANCE_ID").getInt();
            }
            if (instanceId == 0) {
                KOptionPane.showMessageDialog(
                        DesktopMain.sharedInstance()
                        , lng("Please, load waybill information first")
                        , lng("Missing waybill information")
                        , JOptionPane.ERROR_MESSAGE
                );
                return;
            }

            DataSet keys = new DataSet("keys");
            keys.add("INSTANCE_ID").tryToSetContent(instanceId);
            // The waybill operation is addressed by the name string "un.asyman B_Bol", while the
            // manifest case below passes D_Gen's class name instead.
            doc.fire(new StartOperationEvent("un.asyman B_Bol", doc, "View", keys));
        } else if (e.getID() == 2070) {
            // View the general segment of the manifest
            int instanceId = doc.ds("TMP").ds("GSG").de("INSTANCE_ID").getInt(0);
            // No lookup is done here, and an id of 0 or less is ignored without any message.
            if (instanceId > 0) {
                DataSet keys = new DataSet("keys");
                keys.add("INSTANCE_ID").tryToSetContent(instanceId);
                doc.fire(new StartOperationEvent(doc, D_Gen.class.getName(), "View", keys));
            }
        } else if (e.getID() == 2028) {
            // The event source carries the waybill instance id
            Object instanceId = e.getSource();
            // Any non-null source is stored as the id as it stands, with no type check; a null
            // source does nothing.
            if (instanceId != null) {
                DataSet keys = new DataSet("keys");
                keys.add("INSTANCE_ID").tryToSetContent(instanceId);
                doc.fire(new StartOperationEvent("un.asyman B_Bol", doc, "View", keys));
            }
        } else if (e.getID() == 2058) {
            // View the waybill of the container being added
            int instanceId;
            try {
                instanceId = doc.ds("TMP_CTN").ds("BOL").de("INSTANCE_ID").getInt(0);
            }
            catch (NullPointerException e1) {
                // No waybill: the missing-waybill message below is shown.
                instanceId = 0;
            }
            AbstractOperation startedOperation = doc.getStartedOperation();
            if (startedOperation != null && startedOperation.getName().equals("Assess")) {
                DataSet cur = e.getCurrentDataSet();
                DataSet source = new DataSet();
                DataSet ide = source.seg("IDE");
                ide.add("REF");
                ide.add("VOY");
                ide.add("DAT");
                DataSet cuo = ide.seg("CUO");
                cuo.add("COD");

                // The same choice as for the amended waybill is made here, but the reference is
                // taken from TMP.ADD_CTN.BOL.
                if (doc.ds("TMP").ds("ADD_CTN").ds("BOL").de("REF").getContent() != null
                        && !doc.ds("TMP").ds("ADD_CTN").ds("BOL").de("REF").getString("").equals("")) {
                    source.ds("IDE").de("REF").tryToSetContent(doc.ds("TMP").ds("ADD_CTN").ds("BOL").de("REF").getContent());
                    source.ds("IDE").de("VOY").tryToSetContent(doc.ds("GEN").ds("IDE").de("VOY").getContent());
                    source.ds("IDE").de("DAT").tryToSetContent(doc.ds("GEN").ds("IDE").de("DAT").getContent());
                    source.ds("IDE").ds("CUO").de("COD").tryToSetContent(doc.ds("IDE").ds("CUO").de("COD").getContent());
                } else {
                    source.ds("IDE").de("REF").tryToSetContent(cur.ds("normal").de("REF").getContent());
                    source.ds("IDE").de("VOY").tryToSetContent(cur.ds("normal").de("VOY").getContent());
                    source.ds("IDE").de("DAT").tryToSetContent(cur.ds("normal").de("DAT").getContent());
                    source.ds("IDE").ds("CUO").de("COD").tryToSetContent(cur.ds("normal").de("COD").getContent());
                }
                // This is the same lookup as in the first case, and a null result again returns
                // without a message.
                TransactionEvent te = doc.applyMiddleEvent(2031, source);
                DataSet dest = te.getResult();
                if (dest == null) {
                    return;
                }
                instanceId = dest.de("INSTANCE_ID").getInt();
            }
            // Only 0 counts as missing, as when a segment is missing above.
            if (instanceId == 0) {
                KOptionPane.showMessageDialog(
                        DesktopMain.sharedInstance()
                        , lng("Please, load waybill information first")
                        , lng("Missing waybill information")
                        , JOptionPane.ERROR_MESSAGE
                );
                return;
            }

            DataSet keys = new DataSet("keys");
            keys.add("INSTANCE_ID").tryToSetContent(instanceId);
            // Both waybill cases open the same View operation; they differ only in where the id
            // came from.
            doc.fire(new StartOperationEvent("un.asyman B_Bol", doc, "View", keys));
        }
    }

    /**
     * Looks up the translated text for the given key in the un.asyman message resources.
     */
    private static String lng(String property) {
        return IntlObj.createMessage("un.asyman", property);
    }

}
