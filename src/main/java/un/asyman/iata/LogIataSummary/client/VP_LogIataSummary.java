/*
 * Lists the logged IATA messages in a read-only, single-selection table and offers two actions on
 * the selected row. initFacets loads the list once through middle event LOG and adds the first
 * seven fields of each array as a table row, so table row i matches log entry i while the table is
 * unsorted. View fires VIEW_WAYBILL with the first four fields as the event source. Report hands
 * the addresses, the error report, the file name and the bytes to UserSendMail.
 */
package un.asyman.iata.LogIataSummary.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import so.i18n.IntlObj;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.TransactionEvent;

import un.adtcommons.client.visual.AWVisualTemplate;
import un.asyman.iata.LogIataSummary.D_LogIataSummary;
import un.asyman.iata.LogIataSummary.client.rules.UserSendMail;

/**
 * The logged IATA messages as the server lists them, each an array: office, voyage, departure
 * date (text), waybill, file name, error report, airline addresses, the customs address they came
 * to and the file's bytes. The first seven show in the table.
 */
public class VP_LogIataSummary extends AWVisualTemplate {

    private static final long serialVersionUID = 1L;

    /**
     * Starts empty so that enableActions and initFacets still work when the server returns no
     * result; transient keeps it out of serialized state.
     */
    private transient List<Object[]> log = new ArrayList<>();

    private final DefaultTableModel model = new DefaultTableModel(new Object[] { lng("Office"), lng("Voyage"),
            lng("Departure"), lng("Waybill"), lng("File"), lng("Error report"), lng("Airline address") }, 0) {
        private static final long serialVersionUID = 1L;

        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };

    private final JTable table = new JTable(model);

    private final JButton view = new JButton(lng("View waybill"));

    private final JButton report = new JButton(lng("Report errors to airline"));

    public VP_LogIataSummary() {
        super("asyman", 900, 390);
        initVisualControlsI18n();
    }

    protected void initVisualControls() {
        addTitleStripeAndFlag(0, 0, getWidth() + 8, 25, lng("IATA messages log"));
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(e -> enableActions());
        // Column 5 holds the error report and gets the widest preferred width.
        table.getColumnModel().getColumn(5).setPreferredWidth(300);
        add(10, 35, 880, 310, new JScrollPane(table));
        view.addActionListener(e -> {
            // The selected row is used directly as a log index; the button is enabled only when a
            // row is selected.
            Object[] m = log.get(table.getSelectedRow());
            getDocument().fire(new KernelEvent(new Object[] { m[0], m[1], m[2], m[3] }, D_LogIataSummary.VIEW_WAYBILL));
        });
        report.addActionListener(e -> {
            Object[] m = log.get(table.getSelectedRow());
            // The arguments are in a different order from the array: airline address, report, file
            // name, bytes, then customs address.
            new UserSendMail((String) m[6], (String) m[5], (String) m[4], (byte[]) m[8], (String) m[7]);
        });
        add(10, 355, 160, 25, view);
        add(180, 355, 220, 25, report);
        enableActions();
    }

    public void initFacets() {
        TransactionEvent te = getDocument().applyMiddleEvent(D_LogIataSummary.LOG, new DataSet());
        // With no result the log stays empty and the table gets no rows.
        if (te.getResult() != null) {
            log = (List<Object[]>) te.getResult().de("LOG").getContent();
        }
        for (Object[] m : log) {
            model.addRow(Arrays.copyOf(m, 7));
        }
    }

    /** A selected message's waybill can be viewed; its errors, when it has a report, mailed. */
    private void enableActions() {
        int row = table.getSelectedRow();
        view.setEnabled(row >= 0);
        // Only an empty string in field 5 counts as having no error report; any other value
        // enables the button.
        report.setEnabled(row >= 0 && !"".equals(log.get(row)[5]));
    }

    private static String lng(String property) {
        return IntlObj.createMessage("un.asyman", property);
    }
}
