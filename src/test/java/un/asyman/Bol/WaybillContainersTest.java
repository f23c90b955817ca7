/*
 * Drives the waybill client through its windows end to end. Tests open new or stored waybills from
 * Store, type into fields and press buttons via Ui, answer dialogs via Dialogs, then assert on
 * data sets and stored records. Container rows are edited through the TMP entry area: buttons move
 * it into CTN rows, and with a row selected, kernel events load that row back.
 */
package un.asyman.Bol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.Arrays;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import so.kernel.client.DesktopMain;
import so.kernel.client.VisualDocument;
import so.kernel.core.ClientBinderInfo;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.SubDataSet;
import standin.Store;
import un.adtcommons.client.menu.ItemPopupMenu;
import un.asyman.Bol.client.VP_BolVehicle;
import testsupport.Dialogs;
import testsupport.Ui;

class WaybillContainersTest {
    private static final String BINDER = "un.asyman B_Bol";

    @BeforeEach
    void reset() {
        // Both hold static state; without this reset, queued answers, chosen files, recorded
        // messages and stored changes from one test would leak into the next.
        Store.reset();
        Dialogs.reset();
    }

    /** A waybill of 10 packages, 1500 kg in one container, on the stored manifest CUO02 / F0790 of 12/12/2024. */
    private static VisualDocument newWaybill(String ref) {
        VisualDocument vd = WaybillTest.newWaybill(ref, "30");
        Ui.type(vd, "Number of containers", "1");
        return vd;
    }

    private static VisualDocument open(String ref, String operation) {
        // Finds the stored waybill record whose IDE.REF matches; Optional.get throws if there is
        // none, so ref must name a waybill present in Store.
        Object id = Store.list(D_Bol.class.getName()).stream().filter(r -> r.get("IDE.REF").equals(ref)).findFirst().get().instanceId;
        return DesktopMain.open(ClientBinderInfo.find(BINDER), operation, id);
    }

    /** Selects the form of that title and returns it. */
    private static Container form(VisualDocument vd, String title) {
        JTabbedPane tabs = Ui.find(vd, JTabbedPane.class, t -> true);
        tabs.setSelectedIndex(tabs.indexOfTab(title));
        return (Container) tabs.getSelectedComponent();
    }

    private static DataSet container(Document doc, int line) {
        // line is 0-based; each CTN row holds a nested CTN subset whose first entry carries the
        // container's fields such as IDT and NBR.
        DataSet row = (DataSet) ((SubDataSet) doc.ds("CTN")).getAllAt(line);
        return (DataSet) ((SubDataSet) row.ds("CTN")).getAllAt(0);
    }

    /**
     * Enters a container as a user does: its number (which fills it from the manifest), then its
     * packages, weight and goods.
     */
    private static void enterContainer(VisualDocument vd, String number, String packages, String weight) {
        enter(fields(form(vd, "Containers"), "Container number", "Number of packages", "Goods weight", "Goods description"),
                number, packages, weight, "BOOKS");
    }

    /** The fields of those tips, found while none is in error: a field in error shows its message as tooltip. */
    private static JTextComponent[] fields(Container ctn, String... tips) {
        // All fields are looked up before any value is entered, because a field in error shows its
        // message as tooltip and a later search by tip would miss it.
        JTextComponent[] fields = new JTextComponent[tips.length];
        for (int i = 0; i < tips.length; i++) {
            String tip = tips[i];
            fields[i] = Ui.find(ctn, JTextComponent.class, f -> tip.equals(f.getToolTipText())
                    || tip.equals(((JComponent) f.getParent().getParent()).getToolTipText()));
        }
        return fields;
    }

    private static void enter(JTextComponent[] fields, String... texts) {
        // Only the first texts.length fields are filled, so a shorter list leaves the rest
        // untouched; passing just AKE12X changes only the container number.
        for (int i = 0; i < texts.length; i++) {
            fields[i].setText(texts[i]);
            if (fields[i] instanceof JTextField) {
                ((JTextField) fields[i]).postActionEvent();
            } else {
                for (FocusListener l : fields[i].getFocusListeners()) {
                    l.focusLost(new FocusEvent(fields[i], FocusEvent.FOCUS_LOST));
                }
            }
        }
    }

    @Test
    void aContainerIsFilledFromTheManifestAddedUpdatedAndRemoved() {
        VisualDocument vd = newWaybill("BL950");
        Document doc = vd.getDocument();
        // Typing the number fills TYP, SEA and PTY in TMP from the manifest before New container
        // is pressed.
        enterContainer(vd, "CSQU3054383", "8", "1500");
        assertEquals("20GP", doc.ds("TMP").de("TYP").getContent());
        assertEquals("SL3001", doc.ds("TMP").de("SEA").getContent());
        assertEquals("CU", doc.ds("TMP").de("PTY").getContent());
        Container ctn = form(vd, "Containers");
        Ui.press(vd, "New container");
        // New container moves the TMP entry into the first CTN row and clears the entry's IDT.
        assertEquals("CSQU3054383", container(doc, 0).de("IDT").getContent());
        assertNull(doc.ds("TMP").de("IDT").getContent());

        JTable table = Ui.find(ctn, JTable.class, t -> true);
        assertTrue(Arrays.stream(table.getMouseListeners()).anyMatch(l -> l instanceof ItemPopupMenu));
        // Firing 2626 with no row selected leaves the entry editable; with row 0 selected it loads
        // that container into TMP and disables its IDT.
        doc.fire(new KernelEvent(doc, 2626));
        assertTrue(doc.ds("TMP").de("IDT").isEnabled());
        table.setRowSelectionInterval(0, 0);
        doc.fire(new KernelEvent(doc, 2626));
        assertEquals("CSQU3054383", doc.ds("TMP").de("IDT").getContent());
        assertFalse(doc.ds("TMP").de("IDT").isEnabled());
        Ui.type(ctn, "Number of packages", "10");
        Ui.press(vd, "Update container");
        assertEquals(10, container(doc, 0).de("NBR").getInt(0));
        assertTrue(doc.ds("TMP").de("IDT").isEnabled());

        Ui.press(vd, "Store");
        // Dialogs.text waits for dialogs still showing unanswered, so the store message is
        // recorded before it is read; the text doubles as the failure message.
        assertTrue(Dialogs.text().startsWith("Store is done"), Dialogs.text());

        table.setRowSelectionInterval(0, 0);
        // The YES answer is queued before the event, so the delete confirmation is answered YES as
        // soon as it shows.
        Dialogs.answer(JOptionPane.YES_OPTION);
        doc.fire(new KernelEvent(doc, 2625));
        assertTrue(Dialogs.text().contains("Please confirm the delete!"), Dialogs.text());
        assertEquals(0, ((SubDataSet) doc.ds("CTN")).countAll());
    }

    @Test
    void aStoredWaybillShowsItsContainersAndViewsOne() {
        VisualDocument vd = open("WB810", "View");
        Document doc = vd.getDocument();
        Container ctn = form(vd, "Containers");
        Ui.find(ctn, JTable.class, t -> true).setRowSelectionInterval(0, 0);
        // In a stored waybill opened for View, event 3146 with a row selected loads that container
        // into TMP with IDT disabled.
        doc.fire(new KernelEvent(doc, 3146));
        assertEquals("TGHU7654320", doc.ds("TMP").de("IDT").getContent());
        assertEquals("HOUSEHOLD GOODS", doc.ds("TMP").de("DSC").getContent());
        assertFalse(doc.ds("TMP").de("IDT").isEnabled());
    }

    @Test
    void aSubWaybillPicksAContainerOfItsMaster() {
        VisualDocument vd = newWaybill("HBL351");
        // Entering a master waybill number makes the master-container combo visible; picking one
        // of its items fills the entry's IDT and SEA.
        Ui.type(vd, "Master waybill number - reference number of master bill of lading", "MBL300");
        Container ctn = form(vd, "Containers");
        JComboBox<?> master = Ui.find(ctn, JComboBox.class, c -> "Master waybill container(s)".equals(c.getToolTipText()));
        assertTrue(master.isVisible());
        master.setSelectedItem("MSCU1234566");
        DataSet tmp = vd.getDocument().ds("TMP");
        assertEquals("MSCU1234566", tmp.de("IDT").getContent());
        assertEquals("SL1001", tmp.de("SEA").getContent());
    }

    @Test
    void vehiclesAreAddedLoadedUpdatedAndDeleted() {
        VisualDocument vd = DesktopMain.open(BINDER, "New");
        Document doc = vd.getDocument();
        Container veh = form(vd, "Vehicle");
        Ui.type(veh, "Chassis Number", "JN1AZ4EH7DM000123");
        Ui.type(veh, "Color", "RED");
        Ui.press(veh, "Used");
        assertEquals("used", doc.ds("TEM").ds("VEH").de("CON").getContent());
        Ui.pressTip(veh, "Add Vehicle");
        KNumberedSubDataSet rows = (KNumberedSubDataSet) doc.ds("VEH");
        // Add Vehicle copies the TEM.VEH entry into row 1, where the values live under normal.
        assertEquals("used", rows.at(1).ds("normal").de("CON").getContent());

        JTable table = Ui.find(veh, JTable.class, t -> true);
        table.setRowSelectionInterval(0, 0);
        // Event 12032 with row 0 selected loads the row back into the entry and reselects the
        // matching button.
        doc.fire(new KernelEvent(doc, 12032));
        assertEquals("JN1AZ4EH7DM000123", doc.ds("TEM").ds("VEH").de("CHA").getContent());
        assertTrue(Ui.find(veh, AbstractButton.class, b -> "Used".equals(b.getText())).isSelected());
        Ui.type(veh, "Color", "BLUE");
        Ui.pressTip(veh, "Update Vehicle");
        assertEquals("BLUE", rows.at(1).ds("normal").de("COL").getContent());
        // The listener count taken before and after calling getVehicleTable again must match, so
        // the call adds no further selection listener to the table.
        int listeners = ((javax.swing.DefaultListSelectionModel) table.getSelectionModel()).getListSelectionListeners().length;
        ((VP_BolVehicle) vd.getSelectedForm().getSelectedPage()).getVehicleTable();
        assertEquals(listeners, ((javax.swing.DefaultListSelectionModel) table.getSelectionModel()).getListSelectionListeners().length);

        table.setRowSelectionInterval(0, 0);
        Ui.pressTip(veh, "Cancel Update");
        // Cancel Update empties the entry, while the row itself stays until Delete, answered YES,
        // brings the count to zero.
        assertNull(doc.ds("TEM").ds("VEH").de("CHA").getContent());
        table.setRowSelectionInterval(0, 0);
        Dialogs.answer(JOptionPane.YES_OPTION);
        Ui.pressTip(veh, "Delete");
        assertEquals(0, rows.countDocuments());
    }

    @Test
    void splitLinesAreEnteredImportedAndConfirmed() throws Exception {
        VisualDocument vd = open("BL002", "Split BL");
        Document doc = vd.getDocument();
        assertEquals("Split", vd.getSelectedForm().getName());
        Container split = (Container) vd.getSelectedForm().getSelectedPage();
        Ui.type(split, "Number of packages of the line", "3");
        Ui.type(split, "Package code of the line", "BG");
        Ui.type(split, "Gross weight of the line", "500");
        Ui.press(vd, "New split line");
        KNumberedSubDataSet lines = (KNumberedSubDataSet) doc.ds("LIN");
        assertEquals(1, lines.countDocuments());
        Ui.find(split, JTable.class, t -> true).setRowSelectionInterval(0, 0);
        Ui.type(split, "Gross weight of the line", "480");
        Ui.press(vd, "Update split line");
        assertEquals(480, lines.at(1).ds("normal").de("GRS").getInt(0));

        File xml = File.createTempFile("split", ".xml");
        xml.deleteOnExit();
        // Three rows are written, with weights 500, empty and 300; after the import the document
        // holds two lines, the second weighing 300.
        Files.writeString(xml.toPath(), "<DOCUMENT><normal><LIN>"
                + line("500", "CT", "2") + line("", "CT", "1") + line("300", "BG", "3") + "</LIN></normal></DOCUMENT>");
        // The file is queued before Import is pressed, so the file dialog that opens is approved
        // with it.
        Dialogs.chooseFile(xml);
        Ui.press(vd, "Import split lines");
        assertEquals(2, lines.countDocuments());
        assertEquals(300, lines.at(2).ds("normal").de("GRS").getInt(0));

        Dialogs.answer(JOptionPane.YES_OPTION);
        Ui.press(vd, "Validate split");
        assertTrue(Dialogs.text().startsWith("Do you really want to validate B/L Splitting ?"), Dialogs.text());
        // Answered YES, validation stores BOL.SPL as 1 on the stored record.
        assertEquals("1", Store.get(doc.getInstanceId()).get("BOL.SPL"));
    }

    private static String line(String grs, String cod, String nbr) {
        // An empty weight becomes an untyped empty GRS element, otherwise a Double-typed one;
        // line("500", "CT", "2") gives GRS 500, COD CT and NBR 2.
        return "<ROW><normal>" + (grs.isEmpty() ? "<GRS/>" : "<GRS type=\"Double\">" + grs + "</GRS>")
                + "<PCK><COD type=\"String\">" + cod + "</COD><NBR type=\"Integer\">" + nbr + "</NBR></PCK><OPE><PKA/><WGA/></OPE><DEP/></normal></ROW>";
    }

    @Test
    void accessEnablesTheChosenSectionAndChecksItsCode() {
        VisualDocument vd = open("BL002", "Authorize");
        Document doc = vd.getDocument();
        assertEquals("Access", vd.getSelectedForm().getName());
        Container access = (Container) vd.getSelectedForm().getSelectedPage();
        // Buttons are found by text prefix; the degroup choice enables ATH.CON.COD and disables
        // ATH.DEC.COD.
        Ui.find(access, AbstractButton.class, b -> b.getText().startsWith("This waybill will be degrouped")).doClick();
        assertTrue(doc.ds("ATH").ds("CON").de("COD").isEnabled());
        assertFalse(doc.ds("ATH").ds("DEC").de("COD").isEnabled());
        Ui.type(access, "Company code", "CMP002");
        // Typing a known company code fills NAM beside it through the company lookup rule.
        assertEquals("SUNRISE FOODS", doc.ds("ATH").ds("CON").de("NAM").getContent());

        Ui.find(access, AbstractButton.class, b -> b.getText().startsWith("This waybill will be split")).doClick();
        assertTrue(doc.ds("ATH").ds("DEC").de("COD").isEnabled());
        assertFalse(doc.ds("ATH").ds("CON").de("COD").isEnabled());
        Ui.type(access, "Declarant code", "DEC001");
        assertEquals("PORT CLEARING AGENTS", doc.ds("ATH").ds("DEC").de("NAM").getContent());
        // An unknown declarant code empties NAM, and Store is then refused with a code incorrect
        // message, so the stored ATH.DEC.COD never becomes DEC999.
        Ui.type(access, "Declarant code", "DEC999");
        assertNull(doc.ds("ATH").ds("DEC").de("NAM").getContent());
        Ui.press(vd, "Store");
        assertTrue(Dialogs.text().contains("code incorrect"), Dialogs.text());
        assertFalse(Store.get(doc.getInstanceId()).get("ATH.DEC.COD").equals("DEC999"));
    }

    @Test
    void aBadOrIncompleteContainerIsRefused() {
        VisualDocument vd = newWaybill("BL951");
        DataSet tmp = vd.getDocument().ds("TMP");
        // The eight fields are captured now, before any error changes their tooltips, and reused
        // for the full entries below.
        JTextComponent[] fields = fields(form(vd, "Containers"), "Container number", "Container type", "Empty/Full", "Seal numbers",
                "Sealing Party", "Number of packages", "Goods weight", "Goods description");
        enterContainer(vd, "CSQU3054383", "8", "1500");
        Ui.type(form(vd, "Containers"), "Container number", "TCLU5551236");
        // Retyping a different container number empties GEN.CAR.COD and DSC, which were filled for
        // the previous one, leaving the entry incomplete.
        assertNull(tmp.ds("GEN").ds("CAR").de("COD").getContent());
        assertNull(tmp.de("DSC").getContent());
        Ui.press(vd, "New container");
        assertTrue(Dialogs.text().contains("Please complete container reference number and all required container fields"), Dialogs.text());
        assertEquals(0, ((SubDataSet) vd.getDocument().ds("CTN")).countAll());

        Dialogs.reset();
        // The entry is complete, but the number differs in its last digit from the MSCU1234566
        // accepted in the master-container test, and the check-digit message lands on IDT.
        enter(fields, "MSCU1234567", "20GP", "F", "SL9", "CU", "8", "1500", "BOOKS");
        assertEquals("Container number does not conform with ISO 6346 check digit", Ui.messages(tmp.de("IDT")));
        Ui.press(vd, "New container");
        assertTrue(Dialogs.text().contains("does not conform with ISO 6346 check digit"), Dialogs.text());
        assertEquals(0, ((SubDataSet) vd.getDocument().ds("CTN")).countAll());

        enter(fields, "AKE12X");
        assertEquals("Invalid container number", Ui.messages(tmp.de("IDT")));
    }

    @Test
    void containerTotalsMustMatchTheWaybillUnlessTheContainerIsShared() {
        VisualDocument vd = newWaybill("BL952");
        enterContainer(vd, "TGHU7654320", "8", "1500");
        // Entering this number gives the entry container instance id 9001, the id reused for the
        // shared row further down.
        assertEquals("9001", vd.getDocument().ds("TMP").ds("CTN").de("INSTANCE_ID").getContent());
        Ui.press(vd, "New container");
        Ui.press(vd, "Store");
        // Store is refused because the waybill declares 10 packages and its one container 8, so
        // the document gets no instance id.
        assertTrue(Dialogs.text().contains("The total number of packages declared in the BL (10) does not match the number of packages declared in the containers (8)"), Dialogs.text());
        assertNull(vd.getDocument().getInstanceId());

        Dialogs.reset();
        VisualDocument shared = open("WB811", "Modification");
        Ui.type(shared, "Number of packages", "5");
        Ui.press(shared, "Store");
        assertEquals("5", Store.get(shared.getDocument().getInstanceId()).get("BOL.PCK.NBR"));

        // A shared container after one of its own: the waybill's totals are not compared either.
        Dialogs.reset();
        Store.Record two = Store.list(D_Bol.class.getName()).stream().filter(r -> r.get("IDE.REF").equals("BL003")).findFirst().get();
        two.set("BOL.CTN", "2");
        two.set("CTN#1.CTN.IDT", "CSQU3054383");
        two.set("CTN#1.CTN.NBR", "8");
        two.set("CTN#2.CTN.IDT", "TGHU7654320");
        two.set("CTN#2.CTN.NBR", "3");
        ((KNumberedSubDataSet) two.data.getData("CTN")).at(2).addPath("keys.CTN.INSTANCE_ID").setContent("9001");
        VisualDocument modified = open("BL003", "Modification");
        Ui.type(modified, "Goods description", "MACHINE PARTS AND TOOLS");
        Ui.press(modified, "Store");
        // The description is stored only if the rows' 8 and 3 packages are not compared with the
        // waybill's own totals.
        assertEquals("MACHINE PARTS AND TOOLS", Store.get(two.instanceId).get("BOL.GDS.DSC"), Dialogs.text());
    }

    @Test
    void aContainerWhoseMinimumTemperatureExceedsItsMaximumIsRefused() {
        // The property is set only for this test and cleared in finally, even when an assertion
        // fails, so later tests in the same JVM run without it.
        System.setProperty("Client.AW.CountryCode", "BB");
        try {
            VisualDocument vd = newWaybill("BL954");
            // Ten packages match the waybill's 10, so the only fault left for Store to report is
            // the temperature pair, 5 above 2.
            enterContainer(vd, "CSQU3054383", "10", "1500");
            Ui.type(form(vd, "Containers"), "Minimum temperature in celsius", "5");
            Ui.type(form(vd, "Containers"), "Maximum temperature in celsius", "2");
            Ui.press(vd, "New container");
            Ui.press(vd, "Store");
            assertTrue(Dialogs.text().contains("Minimum temp cannot be higher than maximum temp."), Dialogs.text());
            assertNull(vd.getDocument().getInstanceId());
        } finally {
            System.clearProperty("Client.AW.CountryCode");
        }
    }
}
