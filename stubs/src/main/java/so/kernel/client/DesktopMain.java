// Stand-in for the desktop host program (not available): a window whose Documents menu lists the
// binders of standin/binders.txt. Opening a document joins its D_, DC_ and VD_ classes the way the
// host does; the toolbar runs the operation's final actions (verify, final verification, final
// action requested, server commit, operation done) and fires its operation events; Find lists
// the stored documents of a binder. Arguments "BINDER [OPERATION]" open one document at once.
package so.kernel.client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import so.i18n.IntlObj;
import so.kernel.core.AbstractOperation;
import so.kernel.core.BinderShortcut;
import so.kernel.core.ClientBinderInfo;
import so.kernel.core.Data;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.KTLHandler;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.Message;
import so.kernel.core.Operation;
import so.kernel.core.PrintableDocument;
import so.kernel.core.client.facets.VisualFacetJTextField;
import so.kernel.core.events.DoCloseEvent;
import so.kernel.core.events.OperationDoneEvent;
import so.kernel.core.events.PrepareDocumentToSendEvent;
import so.kernel.core.events.StartOperationEvent;
import standin.Server;
import standin.Store;

public class DesktopMain extends JFrame {
    private static DesktopMain instance;
    private final JDesktopPane desktop = new JDesktopPane();

    static {
        Document.host = DesktopMain::hostEvent;
    }

    private DesktopMain() {
        super("Cargo manifest desktop");
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        add(desktop, BorderLayout.CENTER);
        JMenuBar bar = new JMenuBar();
        JMenu menu = new JMenu("Documents");
        for (BinderShortcut b : ClientBinderInfo.getBinders()) {
            JMenu sub = new JMenu(b.label);
            for (AbstractOperation op : b.operations.values()) {
                if (!needsRecord(op)) {
                    JMenuItem item = new JMenuItem(op.getHumanName());
                    item.addActionListener(e -> open(b, op.getName(), null));
                    sub.add(item);
                }
            }
            JMenuItem find = new JMenuItem("Find...");
            find.addActionListener(e -> showFind(b));
            sub.add(find);
            menu.add(sub);
        }
        bar.add(menu);
        setJMenuBar(bar);
        setSize(1280, 900);
    }

    public static synchronized DesktopMain sharedInstance() {
        if (instance == null) {
            instance = new DesktopMain();
        }
        return instance;
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {
            sharedInstance().setVisible(true);
            if (args.length > 0) {
                BinderShortcut b = ClientBinderInfo.find(args[0]);
                if (b == null) {
                    JOptionPane.showMessageDialog(instance, "No document " + args[0] + " on this desktop");
                } else {
                    open(b, args.length > 1 ? args[1] : b.operations.keySet().iterator().next(), null);
                }
            }
        });
    }

    public static String getUserName() {
        return System.getProperty("user.name");
    }

    /** Hands the handler the result stream of a search (the wildcard is its loopback port). */
    public static void registerWildCard(Object wildCard, KTLHandler handler) {
        if (wildCard == null) {
            handler.reject();
            return;
        }
        try {
            handler.run(new java.net.Socket(java.net.InetAddress.getLoopbackAddress(), (Integer) wildCard));
        } catch (java.io.IOException e) {
            handler.reject();
        }
    }

    /** A desktop resource: "ApplicationName" is the desktop's title; other keys show as themselves. */
    public static String getString(String key) {
        return "ApplicationName".equals(key) ? sharedInstance().getTitle() : key;
    }

    public static String lng(String key) {
        return IntlObj.createMessage("so.kernel.client", key);
    }

    public static void addJInternalFrameToDesktopPane(JInternalFrame frame) {
        sharedInstance().desktop.add(frame);
        frame.setVisible(true);
        try {
            frame.setSelected(true);
        } catch (java.beans.PropertyVetoException e) {
            // stays unselected
        }
    }

    /** Every operation works on a stored document except those that start one (a new document, a printout, a report). */
    private static boolean needsRecord(AbstractOperation op) {
        return !List.of("New", "Manifest Printout", "Request Report").contains(op.getOperationClassName());
    }

    /** Opens a document of a binder in one of its operations. */
    public static VisualDocument open(String binder, String operation) {
        return open(ClientBinderInfo.find(binder), operation, null);
    }

    /** Opens a document, loaded from the stored record of that instance id when one is given. */
    public static VisualDocument open(BinderShortcut b, String operation, Object instanceId) {
        try {
            AbstractOperation op = b.operations.get(operation);
            if (op == null) {
                throw new IllegalArgumentException("No operation " + operation + " for " + b.label);
            }
            Document doc = (Document) Class.forName(b.documentClass).getConstructor().newInstance();
            doc.define_DataModel();
            doc.setStartedOperation(op);
            if (instanceId != null) {
                Store.Record r = Store.get(instanceId);
                if (r == null) {
                    throw new IllegalArgumentException("No stored document " + instanceId);
                }
                doc.copyFrom(r.data);
                doc.setInstanceId(r.instanceId);
                doc.setDocumentStatus(r.status);
            }
            standin.Users.fill(doc);
            doc.changeOriginalContent();
            VisualDocument vd = (VisualDocument) Class.forName(b.visualClass).getConstructor().newInstance();
            vd.setDocument(doc);
            if (vd.getTitle().isEmpty()) {
                vd.setTitle(b.label);
            }
            Object dc = Class.forName(b.clientClass).getConstructor().newInstance();
            initRules(dc, doc, null);
            initRules(dc, doc, vd);
            vd.initializeForms();
            for (VisualForm f : vd.forms) {
                for (KVisualPage p : f.pages) {
                    p.initFacets();
                    p.initRules();
                }
            }
            vd.initRules();
            if ("View".equals(op.getOperationClassName())) {
                doc.setEnabled(false);
            }
            vd.getContentPane().add(toolbar(b, op, vd), BorderLayout.NORTH);
            vd.pack();
            vd.setSize(Math.min(vd.getWidth() + 20, 1260), Math.min(vd.getHeight(), 820)); // scrolls within the desktop
            addJInternalFrameToDesktopPane(vd);
            doc.fire(new KernelEvent(doc, KernelEventConstants.DOCUMENT_INIT));
            doc.fire(new KernelEvent(doc, KernelEventConstants.GUI_DOCUMENT_INIT));
            vd.formSelected();
            return vd;
        } catch (ReflectiveOperationException | RuntimeException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            JOptionPane.showMessageDialog(instance, "Cannot open " + b.label + ": " + cause,
                    "Error", JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }

    /** Calls the client document's initRules(D_X) or initRules(D_X, VD_X), whichever is declared. */
    private static void initRules(Object dc, Document doc, VisualDocument vd) throws ReflectiveOperationException {
        for (Class<?> c = dc.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Class<?>[] p = m.getParameterTypes();
                if (m.getName().equals("initRules") && p.length == (vd == null ? 1 : 2) && p[0].isInstance(doc)
                        && (vd == null || p[1].isInstance(vd))) {
                    m.setAccessible(true);
                    m.invoke(dc, vd == null ? new Object[] { doc } : new Object[] { doc, vd });
                    return;
                }
            }
        }
    }

    private static JToolBar toolbar(BinderShortcut b, AbstractOperation op, VisualDocument vd) {
        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        Document doc = vd.getDocument();
        for (Operation fa : b.finalActions.get(op.getName())) {
            JButton button = new JButton(fa.getHumanName());
            button.addActionListener(e -> {
                takeEdit();
                runFinalAction(doc, fa);
            });
            bar.add(button);
        }
        if (b.printable != null) {
            JButton print = new JButton(b.printable[1]);
            print.addActionListener(e -> {
                takeEdit();
                preview(b.printable[0], doc);
            });
            bar.add(print);
        }
        List<Runnable> updates = new ArrayList<>();
        for (Operation ev : b.operationEvents.get(op.getName())) {
            JButton button = new JButton(ev.getHumanName());
            button.addActionListener(e -> {
                takeEdit();
                doc.fire(new KernelEvent(doc, ev.getID()));
            });
            Runnable update = () -> {
                button.setVisible(doc.isOperationEventVisible(ev.getID()));
                button.setEnabled(doc.isOperationEventEnabled(ev.getID()));
            };
            update.run();
            updates.add(update);
            bar.add(button);
        }
        doc.addPropertyChangeListener(e -> updates.forEach(Runnable::run));
        return bar;
    }

    /** Draws the pages of the document's printed form (A4, 16.5 cm wide) in a preview window of the desktop. */
    public static JInternalFrame preview(String printableClass, Document doc) {
        try {
            PrintableDocument printable = (PrintableDocument) Class.forName(printableClass).getConstructor().newInstance();
            Paper a4 = new Paper();
            a4.setSize(595, 842);
            a4.setImageableArea(63, 28, 468, 786);
            PageFormat format = new PageFormat();
            format.setPaper(a4);
            printable.preparePrintedDocument(doc, format);
            Box pages = Box.createVerticalBox();
            for (int i = 0; i < printable.getBook().getNumberOfPages(); i++) {
                BufferedImage image = new BufferedImage(595, 842, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.fillRect(0, 0, 595, 842);
                g.setColor(Color.BLACK);
                printable.getBook().getPrintable(i).print(g, printable.getBook().getPageFormat(i), i);
                g.dispose();
                pages.add(new JLabel(new ImageIcon(image)));
            }
            JInternalFrame frame = new JInternalFrame("Print preview - " + printable.getJobName(doc), true, true, true, true);
            frame.add(new JScrollPane(pages));
            frame.setSize(640, 700);
            addJInternalFrameToDesktopPane(frame);
            return frame;
        } catch (ReflectiveOperationException | PrinterException e) {
            JOptionPane.showMessageDialog(instance, "Cannot print: " + e, "Error", JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }

    /** Takes the text of the field being edited, as leaving the field does. */
    private static void takeEdit() {
        Object c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        Object facet = c instanceof JComponent ? ((JComponent) c).getClientProperty(VisualFacetJTextField.class) : null;
        if (facet != null) {
            ((VisualFacetJTextField) facet).commit();
        }
    }

    /** Runs a final action; returns whether the server committed it. */
    public static boolean runFinalAction(Document doc, Operation finalAction) {
        for (DataField f : doc.fields()) {
            f.clearMessages(KernelEventConstants.DOCUMENT_VERIFY);
        }
        KernelEvent verify = new KernelEvent(doc, KernelEventConstants.DOCUMENT_VERIFY);
        doc.fire(verify);
        List<String> errors = new ArrayList<>();
        for (Message m : Collections.list(doc.getMessageContainer().getMessages())) {
            errors.add(m.getMessage());
        }
        if (!errors.isEmpty()) {
            JOptionPane.showMessageDialog(instance, String.join("\n", new LinkedHashSet<>(errors)),
                    "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (verify.isConsumed()) {
            return false;
        }
        KernelEvent last = new KernelEvent(doc, KernelEventConstants.DOCUMENT_FINAL_VERIFICATION);
        doc.fire(last);
        PrepareDocumentToSendEvent send = new PrepareDocumentToSendEvent(doc, finalAction);
        if (last.isConsumed() || fire(doc, send)) {
            return false;
        }
        DataSet result;
        try {
            result = Server.commit(doc, finalAction);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(instance, String.valueOf(e.getMessage()), "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        doc.fire(new OperationDoneEvent(doc, finalAction, result));
        return true;
    }

    private static boolean fire(Document doc, KernelEvent e) {
        doc.fire(e);
        return e.isConsumed();
    }

    private static void hostEvent(KernelEvent e) {
        if (e instanceof DoCloseEvent) {
            for (JInternalFrame f : sharedInstance().desktop.getAllFrames()) {
                if (f instanceof VisualDocument && ((VisualDocument) f).getDocument() == e.getSource()) {
                    f.dispose();
                }
            }
        } else if (e instanceof StartOperationEvent) {
            StartOperationEvent start = (StartOperationEvent) e;
            if (start.getShortcut() == null || start.getOperation() == null) {
                JOptionPane.showMessageDialog(instance, "This desktop has no document " + start.getBinder()
                        + " with the operation " + start.getOperationName() + ".");
                return;
            }
            DataSet keys = start.getKeys();
            Object id = null;
            if (keys != null) {
                DataField key = keys.de("INSTANCE_ID") != null ? keys.de("INSTANCE_ID") : keys.de("instanceId");
                id = key == null ? null : key.getContent();
            }
            open(start.getShortcut(), start.getOperationName(), id);
        }
    }

    /** Lists the stored documents of a binder; a button per operation opens the chosen one. */
    public static JInternalFrame showFind(BinderShortcut b) {
        List<Store.Record> records = Store.list(b.documentClass);
        Set<String> paths = new LinkedHashSet<>();
        for (Store.Record r : records) {
            for (DataField f : r.data.fields()) {
                if (f.getContent() != null && paths.size() < 6 && !(f.getParent() instanceof so.kernel.core.SubDocument)) {
                    paths.add(path(f));
                }
            }
        }
        List<String> columns = new ArrayList<>(List.of("INSTANCE_ID", "Status"));
        columns.addAll(paths);
        DefaultTableModel model = new DefaultTableModel(columns.toArray(), 0) {
            @Override
            public boolean isCellEditable(int r, int c) {
                return false;
            }
        };
        for (Store.Record r : records) {
            List<Object> row = new ArrayList<>(List.of(r.instanceId, r.status));
            for (String p : paths) {
                row.add(r.get(p));
            }
            model.addRow(row.toArray());
        }
        JTable table = new JTable(model);
        JInternalFrame frame = new JInternalFrame("Find - " + b.label, true, true, true, true);
        // The buttons wrap onto further toolbars where the window's width ends.
        Box bars = Box.createVerticalBox();
        JToolBar bar = null;
        List<JButton> buttons = new ArrayList<>();
        for (AbstractOperation op : b.operations.values()) {
            if (needsRecord(op)) {
                JButton button = new JButton(op.getHumanName());
                button.addActionListener(e -> {
                    if (table.getSelectedRow() >= 0) {
                        open(b, op.getName(), model.getValueAt(table.getSelectedRow(), 0));
                    }
                });
                if (bar == null || bar.getPreferredSize().width + button.getPreferredSize().width > 680) {
                    bars.add(bar = new JToolBar());
                    bar.setFloatable(false);
                }
                bar.add(button);
                buttons.add(button);
            }
        }
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && !buttons.isEmpty()) {
                    buttons.get(0).doClick();
                }
            }
        });
        frame.add(bars, BorderLayout.NORTH);
        frame.add(new JScrollPane(table), BorderLayout.CENTER);
        frame.setSize(new Dimension(700, 300));
        addJInternalFrameToDesktopPane(frame);
        return frame;
    }

    private static String path(Data d) {
        String p = d.getName();
        for (DataSet s = d.getParent(); s != null && s.getParent() != null; s = s.getParent()) {
            p = s.getName() + "." + p;
        }
        return p;
    }
}
