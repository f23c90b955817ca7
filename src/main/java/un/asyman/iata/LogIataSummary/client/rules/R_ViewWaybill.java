/*
 * Looks up a waybill from an event carrying office, voyage, departure and waybill values, and
 * opens it for viewing. The values are checked, packed into a request data set and passed to the
 * document's middle event 8037. The returned DocumentRead_Item's "keys" data set is then fired as
 * a StartOperationEvent on the same document. Any blank input, empty result, missing item or
 * missing keys ends with the same "Waybill does not exist" dialog instead.
 */
package un.asyman.iata.LogIataSummary.client.rules;

import java.util.Objects;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.TransactionEvent;
import so.kernel.core.events.StartOperationEvent;
import so.kernel.core.rules.DocumentRead_Item;
import so.swing.KOptionPane;

import un.asyman.iata.LogIataSummary.D_LogIataSummary;
import un.asyman.iata.LogIataSummary.client.VD_LogIataSummary;
import un.kernel.core.Rule;

public class R_ViewWaybill extends Rule{

    private D_LogIataSummary doc;

    public R_ViewWaybill(D_LogIataSummary doc, VD_LogIataSummary vd) {
        this.doc = doc;
    }

    public void apply(KernelEvent e) {
        // The event source must be an array of at least four values, in this order: office,
        // voyage, departure, waybill. Each value is turned into text; a missing one stays null.
        Object[] param = (Object[]) e.getSource();
        String office = Objects.toString(param[0], null);
        String voyage = Objects.toString(param[1], null);
        String departureStr = Objects.toString(param[2], null);
        String waybill = Objects.toString(param[3], null);
        System.out.println("office " + office);
        System.out.println("voyage " + voyage);
        System.out.println("departure " + departureStr);
        System.out.println("waybill " + waybill);
        // Both null and empty text count as missing, so a blank value in any of the four positions
        // stops here before any request is built.
        if(office == null||voyage == null|| departureStr == null||waybill == null ||
                "".equals(office) ||"".equals(voyage) ||"".equals(departureStr) ||"".equals(waybill)){
            KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), lng("Waybill does not exist"));
            return;
        }

        // Request layout: office goes in IDE/CUO/COD, while voyage, departure and waybill sit
        // directly under IDE as VOY, DAT and REF.
        DataSet source = new DataSet();
        DataSet ide = source.seg("IDE");
        DataSet cuo = ide.seg("CUO");
        cuo.add("COD").tryToSetContent(office);
        ide.add("VOY").tryToSetContent(voyage);
        ide.add("DAT").tryToSetContent(departureStr);
        ide.add("REF").tryToSetContent(waybill);
        TransactionEvent te = doc.applyMiddleEvent(8037, source);
        DataSet dest = te.getResult();
        // A null result means the lookup produced nothing to show, so no operation is started.
        if(dest == null) {
                KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), lng("Waybill does not exist"));
                return;
        }
        // The cast expects a DocumentRead_Item, and the null checks below cover an absent item or
        // an absent data set.
        DocumentRead_Item item = (DocumentRead_Item) dest.getContent();
        if(item != null && item.getDataSet() != null){
            DataSet keys = item.getDataSet().ds("keys");
            if(keys == null) {
                    KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), lng("Waybill does not exist"));
                    return;
            }
            // Only the keys data set, not the whole item, is passed to the started operation.
            doc.fire(new StartOperationEvent("un.asyman B_Bol", doc, "View in IATA format", keys));
        } else {
            KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), lng("Waybill does not exist"));
        }
    }

        /**
     * Shortname for {@link so.i18n.IntlObj#createMessage(String, String)}.
     */
    public static String lng(String property) {
        return IntlObj.createMessage("un.asyman", property);
    }
}
