/*
 * Stores a new manual discharge record through the New operation. It then reopens the record by
 * firing a StartOperationEvent for the View operation, keyed by the record's instance id, and
 * checks that the reopened window shows the stored values.
 */
package un.asyman.manual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.util.Locale;

import org.junit.jupiter.api.Test;

import so.kernel.client.DesktopMain;
import so.kernel.client.VisualDocument;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.events.StartOperationEvent;
import testsupport.Dialogs;
import testsupport.Ui;

class ManualDischargeTest {

    @Test
    void storesARecordAndOpensItInViewByInstanceId() throws InterruptedException {
        Dialogs.reset();
        VisualDocument vd = DesktopMain.open("un.asyman B_Manual", "New");
        Document doc = vd.getDocument();
        Ui.type(vd, "Document reference", "MD-7");
        Ui.edit(vd, "Description", "Goods released by court order");
        Ui.press(vd, "Store");
        assertEquals("Store was successful", Dialogs.text());
        assertFalse(vd.isVisible());

        DataSet keys = new DataSet("keys");
        // The key is named INSTANCE_ID because that is one of the two key names the host looks up
        // to load the stored record.
        keys.add("INSTANCE_ID").setContent(doc.getInstanceId());
        doc.fire(new StartOperationEvent(doc, D_Manual.class.getName(), "View", keys));
        VisualDocument view = Ui.showing(doc.getInstanceId());
        // assertNotSame shows View opened a new window instead of reusing the closed New one.
        assertNotSame(vd, view);
        assertEquals("MD-7", view.getDocument().de("REF").getContent());
        assertEquals("Goods released by court order", view.getDocument().de("DES").getContent());
        // LNG is expected to hold the JVM's default language code.
        assertEquals(Locale.getDefault().getLanguage(), view.getDocument().de("LNG").getContent());
    }
}
