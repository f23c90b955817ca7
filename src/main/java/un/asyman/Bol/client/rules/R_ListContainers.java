package un.asyman.Bol.client.rules;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

import so.i18n.IntlObj;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.SubDataSet;
import so.kernel.core.TransactionEvent;
import so.kernel.core.rules.DocumentRead_Item;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;
import un.asyman.Bol.client.VD_Bol;
import un.asyman.Bol.client.VP_BolCtn;

/**
 * Offers the containers of the master B/L (BOL.PRV) on the container page: when the master has
 * containers, the container number is picked from them in a combo instead of being typed. Runs when
 * the master B/L or the manifest key changes.
 */
public class R_ListContainers extends Rule implements C_Bol {
    protected D_Bol doc;
    protected VD_Bol vd;

    public R_ListContainers(D_Bol doc, VD_Bol vd) {
        this.doc = doc;
        this.vd = vd;
    }

    public void apply(KernelEvent e) {
        VP_BolCtn vp = (VP_BolCtn) vd.getForm(lng("Containers")).getPage(0);
        List<DataSet> master = R_ManageCtnEvent.isCtnEditable(doc) ? masterContainers(doc) : null;
        boolean pick = master != null && !master.isEmpty();
        if (pick) {
            List<Object> idts = new ArrayList<Object>();
            idts.add("");
            for (DataSet ctn : master) {
                idts.add(ctn.de(IDT).getString(""));
            }
            // A new model selects its first item without firing the combo's action, so filling the
            // list does not pick a container.
            vp.getFld_CtnIdt2().setModel(new DefaultComboBoxModel<Object>(idts.toArray()));
        }
        vp.getFld_CtnIdt2().setVisible(pick);
        vp.getFld_CtnIdt().setVisible(!pick);
    }

    /**
     * The containers of the master B/L named in BOL.PRV on the waybill's manifest, or null when no
     * master is named, the manifest key is incomplete or the master is not found.
     */
    static List<DataSet> masterContainers(D_Bol doc) {
        DataSet ide = doc.ds(IDE);
        String prv = doc.ds(BOL).de("PRV").getString("").trim();
        if (prv.equals("") || ide.ds(CUO).de(COD).getString("").trim().equals("")
                || ide.de(VOY).getString("").trim().equals("") || ide.de(DAT).getContent() == null) {
            return null;
        }
        DataSet source = new DataSet();
        source.seg(IDE).add(REF).tryToSetContent(prv);
        source.ds(IDE).add(VOY).tryToSetContent(ide.de(VOY).getContent());
        source.ds(IDE).add(DAT).tryToSetContent(ide.de(DAT).getContent());
        source.ds(IDE).seg(CUO).add(COD).tryToSetContent(ide.ds(CUO).de(COD).getContent());
        TransactionEvent te = doc.applyMiddleEvent(1127, source);
        if (te.getException() != null || te.getResult() == null) {
            return null;
        }
        DocumentRead_Item item = (DocumentRead_Item) te.getResult().getContent();
        if (item == null || item.getDataSet() == null || item.getDataSet().ds(CTN) == null) {
            return null;
        }
        List<DataSet> containers = new ArrayList<DataSet>();
        for (Enumeration enume = ((SubDataSet) item.getDataSet().ds(CTN)).getAllElements(); enume.hasMoreElements();) {
            SubDataSet line = (SubDataSet) ((DataSet) enume.nextElement()).ds(CTN);
            for (int j = 0; j < line.countAll(); j++) {
                containers.add((DataSet) line.getAllAt(j));
            }
        }
        return containers;
    }

    static String lng(String property) {
        return IntlObj.createMessage("un.asyman", property);
    }
}
