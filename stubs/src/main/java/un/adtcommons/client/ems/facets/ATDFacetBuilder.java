// Stand-in for the shared library's attached-document code chooser (not available): the code of
// an attached document, chosen among the rows of a reference table.
package un.adtcommons.client.ems.facets;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import un.adtcommons.client.visual.AWVisualTemplate;

public class ATDFacetBuilder {
    private final String table;

    public ATDFacetBuilder(AWVisualTemplate page, String table, String format) {
        this.table = table;
    }

    /** The code chosen, or null when the choice is cancelled. */
    public Object choose(Component parent) {
        List<String> choices = new ArrayList<>();
        standin.Tables.rows(table).forEach(r -> choices.add(r[0] + " - " + r[1]));
        Object chosen = JOptionPane.showInputDialog(parent, null, table, JOptionPane.PLAIN_MESSAGE, null,
                choices.toArray(), null);
        return chosen == null ? null : chosen.toString().split(" - ")[0];
    }
}
