// Stand-in for the shared library's page template (not available): a panel laid out by absolute
// positions, with the calls that bind its widgets to the document's fields.
package un.adtcommons.client.visual;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.text.JTextComponent;

import so.kernel.client.KVisualPage;
import so.kernel.client.elf.ElfField;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.HTModel;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.Rule;
import so.kernel.core.VisualFacet;
import so.kernel.core.client.facets.VisualFacetJTextField;
import so.swing.KBarCode;
import so.swing.KButton;
import so.swing.KComboBox;

public abstract class AWVisualTemplate extends KVisualPage {
    public static final int PADDING = 20;
    public static final int BOTTOM_PADDING = 10;

    public AWVisualTemplate(String module, int width, int height) {
        setLayout(null);
        setPreferredSize(new Dimension(width, height));
        setSize(width, height);
    }

    protected void initVisualControls() {
    }

    /** The page's declared size, grown to hold all it lays out. */
    @Override
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        for (Component c : getComponents()) {
            d.width = Math.max(d.width, c.getX() + c.getWidth());
            d.height = Math.max(d.height, c.getY() + c.getHeight());
        }
        return d;
    }

    /** A widget placed by its location alone takes its preferred size. */
    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        if (comp.getWidth() == 0 && comp.getHeight() == 0) {
            comp.setSize(comp.getPreferredSize());
        }
        super.addImpl(comp, constraints, index);
    }

    public void initVisualControlsI18n() {
        initVisualControls();
    }

    /** Empties the page before it is laid out again. */
    public void initVisualPage() {
        removeAll();
        repaint();
    }

    /** The page's widgets leave it, and with them the facets bound to them. */
    public void removeAllFacets() {
        removeAll();
    }

    /** Lays the page out and binds it to the document again. */
    public void reinit() {
        initVisualControlsI18n();
        initFacets();
        initRules();
        revalidate();
        repaint();
    }

    public void languageChanged(Locale locale) {
        setLocale(locale);
    }

    public DataSet getAttachedDataSet() {
        return getDocument();
    }

    public DataSet ds(String name) {
        return getAttachedDataSet().ds(name);
    }

    public DataField de(String name) {
        return getAttachedDataSet().de(name);
    }

    public void add(int x, int y, int w, int h, String text) {
        JLabel label = new JLabel(text);
        label.setFont(getDefaultJLabelFont());
        add(x, y, w, h, label);
    }

    public void add(int x, int y, int w, int h, ElfField field, String tip) {
        field.set(x, y, w, h, tip);
        add(field.getComponent(), 0);
        field.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                elfFocusRequest(field);
            }
        });
    }

    /** At its preferred size. */
    public void add(int x, int y, Component c) {
        add(x, y, c.getPreferredSize().width, c.getPreferredSize().height, c);
    }

    /** The page's coordinates are absolute: a position stays as given. */
    public int calculateNewX(int x) {
        return x;
    }

    public int calculateNewY(int y) {
        return y;
    }

    /** Focus moves to the field (the host calls this when a field gains the focus, which it then has). */
    public void elfFocusRequest(ElfField field) {
        if (!field.getComponent().isFocusOwner()) {
            field.requestFocus(false);
        }
    }

    public void elfFocusRequest(ElfField field, boolean mouseRequest) {
        elfFocusRequest(field);
    }

    public KComboBox getKComboBox() {
        return new KComboBox();
    }

    /** A check box or radio button without a text shows the tip as its text. */
    public void add(int x, int y, int w, int h, JComponent c, String tip) {
        c.setToolTipText(tip);
        if (c instanceof JToggleButton && ((JToggleButton) c).getText().isEmpty()) {
            ((JToggleButton) c).setText(tip);
        }
        add(x, y, w, h, c);
    }

    /** A scrolling list goes under the fields and buttons laid over it. */
    public void add(int x, int y, int w, int h, Component c) {
        c.setBounds(x, y, w, h);
        add(c, c instanceof JScrollPane ? -1 : 0);
    }

    public void add(int x, int y, int w, int h, JRadioButton b, ButtonGroup group, String tip) {
        group.add(b);
        add(x, y, w, h, b, tip);
    }

    public void addTitleStripeAndFlag(int x, int y, int w, int h, String title) {
        JLabel stripe = new JLabel(" " + title);
        stripe.setOpaque(true);
        stripe.setBackground(new Color(52, 88, 140));
        stripe.setForeground(Color.WHITE);
        stripe.setFont(getDefaultJLabelFont().deriveFont(Font.BOLD, 13f));
        add(x, y, w, h, stripe);
    }

    public void addTitledBorder(int x, int y, int w, int h, String title) {
        getTitledBorder(x, y, w, h, title);
    }

    public JPanel getTitledBorder(int x, int y, int w, int h, String title) {
        JPanel box = new JPanel();
        box.setOpaque(false);
        box.setBorder(BorderFactory.createTitledBorder(title));
        box.setBounds(x, y, w, h);
        add(box);
        return box;
    }

    public Font getDefaultJLabelFont() {
        return new Font("Dialog", Font.PLAIN, 12);
    }

    public Color getDefaultJLabelBackground() {
        return new Color(214, 223, 236);
    }

    public Color getDefaultJLabelForeground() {
        return Color.BLACK;
    }

    public Color getDefaultJTextFieldBackground() {
        return Color.WHITE;
    }

    public JLabel createLabel(String text) {
        JLabel label = new JLabel(text);
        label.setFont(getDefaultJLabelFont());
        return label;
    }

    /** Plain Swing widgets are laid out beside the pooled fields in any case. */
    public void setMixedMode(boolean mixed) {
    }

    private static JComponent widget(Object c) {
        return c instanceof ElfField ? ((ElfField) c).getComponent() : (JComponent) c;
    }

    public void addFacetText(Object c, DataField df, String format) {
        JComponent w = widget(c);
        if (!(w instanceof JTextComponent)) {
            w = new JTextField();
            ((ElfField) c).setComponent(w);
        }
        bound(c, new VisualFacetJTextField(df, (JTextComponent) w, format));
    }

    private static void bound(Object c, VisualFacet<?> facet) {
        if (c instanceof ElfField) {
            ((ElfField) c).setFacetObj(facet);
        }
    }

    /** The history of values typed before is not kept by this stand-in. */
    public void addFacetTextHistory(Object c, DataField df, String format, String history) {
        addFacetText(c, df, format);
    }

    /** A number that may not be below zero. */
    public void addFacetNumericPositive(Object c, DataField df, String format) {
        addFacetNumeric(c, df, format);
        df.addRule(new Rule() {
            @Override
            protected void apply(KernelEvent e) {
                Number n = df.getContentNumber();
                if (n != null && n.doubleValue() < 0) {
                    setError(df, "The value may not be negative");
                }
            }
        }, KernelEventConstants.DATA_VERIFY);
    }

    /** A button in the field's place that fires the event on the document. */
    public void addFacetButton(Object c, String icon, int eventId) {
        KButton button = new KButton(icon, e -> getDocument().fire(new KernelEvent(getDocument(), eventId)));
        ((ElfField) c).setComponent(button);
    }

    /** The radio buttons of the group in the order added; the field holds the index of the chosen one (-1: none). */
    public void addFacet(ButtonGroup group, DataField df) {
        List<AbstractButton> buttons = Collections.list(group.getElements());
        Runnable show = () -> {
            int i = df.getInt(-1);
            if (i >= 0 && i < buttons.size()) {
                buttons.get(i).setSelected(true);
            } else {
                group.clearSelection();
            }
            buttons.forEach(b -> b.setEnabled(df.isEnabled()));
        };
        show.run();
        for (int i = 0; i < buttons.size(); i++) {
            int index = i;
            buttons.get(i).addActionListener(e -> df.tryToSetContent(index));
        }
        df.addPropertyChangeListener(e -> show.run());
    }

    public void addFacet(KBarCode barCode, DataField df) {
        barCode.setCode(df.getString(""));
        df.addPropertyChangeListener(e -> barCode.setCode(df.getString("")));
    }

    public void addFacetDate(Object c, DataField df, String format) {
        addFacetText(c, df, "Date");
    }

    public void addFacetNumeric(Object c, DataField df, String format) {
        addFacetText(c, df, format);
    }

    public void addFacetMemo(Object c, DataField df) {
        addFacetMemo(c, df, "");
    }

    public void addFacetMemo(Object c, DataField df, String format) {
        JTextArea area = new JTextArea();
        area.setLineWrap(true);
        ((ElfField) c).setComponent(new JScrollPane(area));
        bound(c, new VisualFacetJTextField(df, area, format));
    }

    /** A code looked up in a reference table: the code must be in the table, and its name fills the field NAM beside it. */
    public void addFacetHistorize(Object c, DataField df, Object model, String format) {
        addFacetText(c, df, format);
        // A name shown by its lookup format ("MOT_NAM") is filled from its code, not looked up itself.
        if (!(model instanceof HTModel) || ((HTModel) model).getColumn() != 0 || format.endsWith("_NAM")) {
            return;
        }
        HTModel table = (HTModel) model;
        df.addRule(new Rule() {
            @Override
            protected void apply(KernelEvent e) {
                String[] row = table.find(df.getContent());
                if (df.getContent() != null && row == null) {
                    setError(df, "Unknown code: " + df.getContent());
                }
                DataField name = df.getParent().de("NAM");
                if (name != null) {
                    name.tryToSetContent(row == null ? null : row[1]);
                }
            }
        }, KernelEventConstants.DATA_VERIFY);
        widget(c).addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && df.isEnabled()) {
                    List<String> choices = new ArrayList<>();
                    table.rows().forEach(r -> choices.add(r[0] + " - " + r[1]));
                    Object chosen = JOptionPane.showInputDialog(widget(c), null, table.getTable(),
                            JOptionPane.PLAIN_MESSAGE, null, choices.toArray(), null);
                    if (chosen != null) {
                        df.tryToSetContent(chosen.toString().split(" - ")[0]);
                    }
                }
            }
        });
    }

    public void addFacetHistorizeRestrictedMultipleData(Object c, DataField df, Object model, String format, Object restriction) {
        addFacetHistorize(c, df, model, format);
    }

    public void addFacetCheck(JCheckBox box, DataField df) {
        box.setSelected(df.getBoolean(false));
        box.addActionListener(e -> df.tryToSetContent(box.isSelected()));
        df.addPropertyChangeListener(e -> {
            box.setSelected(df.getBoolean(false));
            box.setEnabled(df.isEnabled());
        });
    }

    public void addFacetCheckBox(Object c, DataField df) {
        JCheckBox box = new JCheckBox();
        ((ElfField) c).setComponent(box);
        addFacetCheck(box, df);
    }

    /** A choice among labels; the field holds the chosen index as a String ("0" is the first). */
    public void addFacetChoice(Object c, DataField df, String[] labels) {
        JComboBox<String> box = new JComboBox<>(labels);
        ((ElfField) c).setComponent(box);
        Runnable show = () -> {
            int i = df.getInt(0);
            if (box.getSelectedIndex() != i) {
                box.setSelectedIndex(i);
            }
            box.setEnabled(df.isEnabled());
        };
        show.run();
        box.addActionListener(e -> df.tryToSetContent(String.valueOf(box.getSelectedIndex())));
        df.addPropertyChangeListener(e -> show.run());
    }

    /** The facet is bound from its creation; the page needs to keep nothing. */
    public void addVisualFacet(VisualFacet<?> facet) {
    }

    public void addVisualFacet(VisualFacet<?> facet, boolean b) {
        addVisualFacet(facet);
    }
}
