/*
 * Keeps a per-position "allowed" array that is read both by the renderer, which greys and
 * unhighlights disallowed rows, and by both selection setters, which ignore a disallowed choice.
 */
package un.asyman.amend.client.swing;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.UIManager;

/**
 * A combo box whose items can be disallowed: they show greyed and choosing one keeps the current
 * choice.
 */
public class JComboBoxDisableItems<E> extends JComboBox<E> {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts empty, so until setAllowedItems is called every item at index 0 or above counts as
	 * disallowed.
	 */
	private boolean[] allowed = new boolean[0];

	public JComboBoxDisableItems() {
		setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				// Index -1 is the closed box showing the current value, so the selected item's own
				// allowed state decides how it looks.
				boolean ok = isAllowed(index < 0 ? getSelectedIndex() : index);
				super.getListCellRendererComponent(list, value, index, isSelected && ok, cellHasFocus && ok);
				if (!ok) {
					setForeground(UIManager.getColor("Label.disabledForeground"));
				}
				return this;
			}
		});
	}

	/** Which items may be chosen, by position (missing positions may not). */
	public void setAllowedItems(boolean[] allowed) {
		// Cloned so that later changes to the caller's array have no effect here.
		this.allowed = allowed.clone();
		repaint();
	}

	private boolean isAllowed(int index) {
		// A negative index counts as allowed, so clearing the selection with -1 still works.
		return index < 0 || index < allowed.length && allowed[index];
	}

	@Override
	public void setSelectedIndex(int index) {
		if (isAllowed(index)) {
			super.setSelectedIndex(index);
		}
	}

	@Override
	public void setSelectedItem(Object item) {
		// Any equal item at a disallowed position blocks the whole call, even when an allowed
		// duplicate exists; items not in the list go through to the superclass.
		for (int i = 0; i < getItemCount(); i++) {
			if (java.util.Objects.equals(getItemAt(i), item) && !isAllowed(i)) {
				return;
			}
		}
		super.setSelectedItem(item);
	}
}
