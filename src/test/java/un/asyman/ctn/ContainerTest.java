/*
 * Stores a container through the "un.asyman B_Ctn" window and reads it back by instance id in a
 * View window, checking looked-up names, the voyage converted to upper case, the field left
 * disabled and that no dialog appeared. A second test checks that an unknown customs office code
 * stops Store with no instance id. Each test clears Dialogs itself; Store is not reset in this
 * class.
 */
package un.asyman.ctn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Locale;

import org.junit.jupiter.api.Test;

import so.kernel.client.DesktopMain;
import so.kernel.client.VisualDocument;
import so.kernel.core.ClientBinderInfo;
import so.kernel.core.Document;
import testsupport.Dialogs;
import testsupport.Ui;

class ContainerTest {

    @Test
    void storesAContainerAndShowsItInView() {
        Dialogs.reset();
        VisualDocument vd = DesktopMain.open("un.asyman B_Ctn", "New");
        Document doc = vd.getDocument();
        // A new container's language element starts as the JVM default locale's language.
        assertEquals(Locale.getDefault().getLanguage(), doc.de("LNG").getContent());
        Ui.type(vd, "Customs office code", "CUO01");
        assertEquals("Main Port Office", doc.ds("IDE").ds("CUO").de("NAM").getContent());
        // Typed in lower case; the stored document holds V100.
        Ui.type(vd, "Voyage number", "v100");
        Ui.type(vd, "Date of departure", "01/03/2026");
        Ui.type(vd, "Reference", "MSCU1234567");
        Ui.type(vd, "Number of packages", "12");
        Ui.type(vd, "Type of container", "40HC");
        Ui.type(vd, "Empty/Full", "F");
        Ui.type(vd, "Seals", "S-1");
        Ui.type(vd, "Sealing Party", "CU");
        Ui.press(vd, "Store");
        // The instance id given by Store is the key used to reopen the container in View.
        Object id = doc.getInstanceId();

        DesktopMain.showFind(ClientBinderInfo.find("un.asyman B_Ctn"));
        VisualDocument view = DesktopMain.open(ClientBinderInfo.find("un.asyman B_Ctn"), "View", id);
        Document stored = view.getDocument();
        assertEquals("CUO01", stored.ds("IDE").ds("CUO").de("COD").getContent());
        assertEquals("Main Port Office", stored.ds("IDE").ds("CUO").de("NAM").getContent());
        assertEquals("V100", stored.ds("IDE").de("VOY").getContent());
        assertEquals("MSCU1234567", stored.de("IDT").getContent());
        assertEquals(12, stored.de("NBR").getInt());
        assertEquals("CU", stored.de("PTY").getContent());
        // In View the container identifier cannot be edited.
        assertFalse(stored.de("IDT").isEnabled());
        assertEquals("", Dialogs.text());
    }

    @Test
    void anUnknownOfficeStopsTheStore() {
        Dialogs.reset();
        VisualDocument vd = DesktopMain.open("un.asyman B_Ctn", "New");
        Ui.type(vd, "Customs office code", "XX9");
        Ui.press(vd, "Store");
        // Store keeps no instance id when the office code is unknown.
        assertEquals(null, vd.getDocument().getInstanceId());
        assertEquals("Unknown code: XX9", Dialogs.text());
    }
}
