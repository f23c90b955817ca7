/*
 * Pins down data-model behaviour the documents depend on: null lookups for absent children,
 * numbered rows resolving through normal, 1-based row access, and how rules and value changes
 * react to events.
 */
package so.kernel.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The data-model rules the documents rest on. */
class DataModelTest {

    @Test
    void missingChildrenAreNullAndRowsFallThroughToNormal() {
        DataSet doc = new DataSet("D");
        doc.seg("IDE").add("REF");
        assertNull(doc.ds("GEN"));
        assertNull(doc.ds("IDE").de("VOY"));
        KNumberedSubDataSet rows = new KNumberedSubDataSet("SEL", "IDE.REF");
        doc.addData(rows);
        // Asking for the row one past the count appends it; its IDE lookup reaches the subset held
        // under normal, but names absent there still give null.
        KNumberedSubDocument row = rows.at(rows.countDocuments() + 1);
        assertSame(row.ds("normal").ds("IDE"), row.ds("IDE"));
        assertNull(row.ds("BOL"));
    }

    @Test
    void atPastTheEndAppendsAndDeletingRenumbers() {
        KNumberedSubDataSet rows = new KNumberedSubDataSet("SEL", "IDE.REF");
        rows.at(1).ds("IDE").de("REF").setContent("A");
        rows.at(2).ds("IDE").de("REF").setContent("B");
        assertEquals(2, rows.countDocuments());
        rows.deleteDocument(1);
        assertEquals("B", rows.at(1).ds("IDE").de("REF").getContent());
        // at is 1-based while getAllAt is 0-based, so both reach the one surviving row.
        assertSame(rows.at(1), rows.getAllAt(0));
    }

    @Test
    void aConsumedEventStopsTheRulesAfterIt() {
        DataField f = new DataField("REF");
        List<String> ran = new ArrayList<>();
        f.addRule(new Rule() {
            protected void apply(KernelEvent e) {
                ran.add("first registered");
            }
        }, 3046);
        f.addRule(new Rule() {
            protected void apply(KernelEvent e) {
                ran.add("last registered");
                e.consume();
            }
        }, new KernelEvent(3046));
        // Only the later-registered rule ran, so rules fire newest first and consuming the event
        // skips the earlier one.
        f.fire(new KernelEvent(f, 3046));
        assertEquals(List.of("last registered"), ran);
    }

    @Test
    void settingAValueFiresChangeThenVerifyAndClearsItsErrors() {
        DataField f = new DataField("REF");
        List<Integer> ids = new ArrayList<>();
        f.addMessage("Reference, input required", KernelEventConstants.DATA_VERIFY);
        f.addRule(e -> ids.add(e.getID()), KernelEventConstants.DATA_CHANGED);
        f.addRule(e -> ids.add(e.getID()), KernelEventConstants.DATA_VERIFY);
        f.tryToSetContent("X");
        // Setting the same value again fires nothing, so the list holds one change id and one
        // verify id, and the earlier verify message is cleared.
        f.tryToSetContent("X");
        assertEquals(List.of(17, 19), ids);
        assertEquals(Data.CORRECT, f.getErrorStatus());
    }
}
