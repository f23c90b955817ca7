package un.asyman.client.rules;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.swing.JTable;

import so.kernel.client.DesktopMain;
import so.kernel.client.KVisualPage;
import so.kernel.client.VisualDocument;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.SubDataSet;
import so.kernel.core.interfaces.DocumentInterface;
import so.swing.KOptionPane;

/**
 * For the waybill list documents: moves the rows highlighted in a table of the page from its list
 * (SEL or TEMP) to the end of the other.
 */
public class R_ListMove extends Rule {

	private final VisualDocument vd;
	private final String from;
	private final String to;
	private final Function<KVisualPage, JTable> table;
	private final String none;

	public R_ListMove(VisualDocument vd, String from, String to, Function<KVisualPage, JTable> table, String none) {
		this.vd = vd;
		this.from = from;
		this.to = to;
		this.table = table;
		this.none = none;
	}

	/** Table rows are positions in the list shown, so the rows are all taken before any moves. */
	public void apply(KernelEvent e) {
		int[] selectedRow = table.apply(vd.getSelectedForm().getSelectedPage()).getSelectedRows();
		if (selectedRow.length == 0) {
			KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), R_ListDone.lng(none));
			return;
		}
		SubDataSet source = (SubDataSet) vd.getDocument().ds(from);
		List<Object> rows = new ArrayList<>();
		for (int element : selectedRow) {
			rows.add(source.getAllAt(element));
		}
		for (Object row : rows) {
			move(source, (DataSet) row, (KNumberedSubDataSet) vd.getDocument().ds(to));
		}
	}

	static void move(SubDataSet source, DataSet row, KNumberedSubDataSet target) {
		target.at(target.countDocuments() + 1).ds("normal").copyFrom(row.ds("normal"));
		source.deleteDocument((DocumentInterface) row);
	}
}
