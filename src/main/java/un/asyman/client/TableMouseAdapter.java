package un.asyman.client;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.SubDataSet;

/**
 * Fires the given event on the document when a row of a table bound to a list is clicked, with
 * that row as the event's current data set.
 */
public class TableMouseAdapter extends MouseAdapter {
	private final JTable table;
	private final Document doc;
	private final int eventId;

	public TableMouseAdapter(JTable table, Document doc, Integer eventId) {
		this.table = table;
		this.doc = doc;
		this.eventId = eventId;
	}

	public void mouseClicked(MouseEvent e) {
		int row = table.rowAtPoint(e.getPoint());
		SubDataSet rows = (SubDataSet) table.getClientProperty(SubDataSet.class);
		if (row < 0 || !table.isEnabled() || rows == null || row >= rows.countAll()) {
			return;
		}
		KernelEvent event = new KernelEvent(doc, eventId);
		event.setCurrentDataSet((DataSet) rows.getAllAt(table.convertRowIndexToModel(row)));
		doc.fire(event);
	}
}
