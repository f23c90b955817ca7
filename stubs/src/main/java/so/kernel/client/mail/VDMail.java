// Stand-in for the framework's mail window (not available): a frame showing a mail's sender,
// recipients ("; " between them), subject, text and attachments; its buttons hand it to its
// listeners to send or save.
package so.kernel.client.mail;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import so.kernel.client.VisualBinderShortcut;
import so.kernel.core.mail.InnerMail;
import so.kernel.core.mail.MailItem;

public class VDMail extends JInternalFrame {
    private static final long serialVersionUID = 1L;

    private final List<VDMailActivateListener> listeners = new ArrayList<>();
    private final JLabel from = new JLabel();
    private final JTextField to = new JTextField(50);
    private final JTextField subject = new JTextField(50);
    private final JTextArea text = new JTextArea(14, 60);
    private final DefaultListModel<String> files = new DefaultListModel<>();
    private final JLabel status = new JLabel(" ");
    private transient InnerMail mail;

    public VDMail() {
        super("", true, true, true, true);
        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        button(bar, "Send", VDMailActivateListener::sendMail);
        button(bar, "Save to Drafts", VDMailActivateListener::saveAsToDraft);
        button(bar, "Save as template", VDMailActivateListener::saveAsToTemplates);
        JPanel head = new JPanel(new GridBagLayout());
        row(head, 0, "From", from);
        row(head, 1, "To", to);
        row(head, 2, "Subject", subject);
        text.setLineWrap(true);
        JScrollPane body = new JScrollPane(text);
        body.setToolTipText("Text");
        JList<String> attached = new JList<>(files);
        attached.setVisibleRowCount(2);
        JPanel foot = new JPanel(new BorderLayout());
        foot.add(new JLabel("Attachments"), BorderLayout.NORTH);
        foot.add(new JScrollPane(attached), BorderLayout.CENTER);
        foot.add(status, BorderLayout.SOUTH);
        JPanel mailPanel = new JPanel(new BorderLayout());
        mailPanel.add(head, BorderLayout.NORTH);
        mailPanel.add(body, BorderLayout.CENTER);
        mailPanel.add(foot, BorderLayout.SOUTH);
        add(bar, BorderLayout.NORTH);
        add(mailPanel, BorderLayout.CENTER);
    }

    private void button(JToolBar bar, String label, BiConsumer<VDMailActivateListener, VDMailActivateEvent> action) {
        JButton b = new JButton(label);
        b.addActionListener(e -> new ArrayList<>(listeners).forEach(l -> action.accept(l, new VDMailActivateEvent(this))));
        bar.add(b);
    }

    private static void row(JPanel panel, int y, String label, JComponent field) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = y;
        c.insets = new Insets(2, 4, 2, 4);
        c.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(label), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        field.setToolTipText(label);
        panel.add(field, c);
    }

    public void addVDMailActivateListener(VDMailActivateListener l) {
        listeners.add(l);
    }

    public void setReadOnly(boolean readOnly) {
        to.setEditable(!readOnly);
        subject.setEditable(!readOnly);
        text.setEditable(!readOnly);
    }

    /** Shows the mail. */
    public void setMail(InnerMail mail) throws PropertyVetoException {
        this.mail = mail;
        from.setText(mail.getFrom());
        to.setText(String.join("; ", mail.getRecipients("To")));
        subject.setText(mail.getSubject());
        text.setText(mail.getText());
        text.setCaretPosition(0);
        files.clear();
        mail.getAttachments().forEach((name, bytes) -> files.addElement(name + " (" + bytes.length + " bytes)"));
        pack();
    }

    /** The mail with what the user changed in the window. */
    public InnerMail getMailAndUpdate() {
        List<String> addresses = new ArrayList<>();
        for (String a : to.getText().split(";")) {
            if (!a.isBlank()) {
                addresses.add(a.trim());
            }
        }
        mail.setRecipients("To", addresses.toArray(new String[0]));
        mail.setSubject(subject.getText());
        mail.setText(text.getText());
        return mail;
    }

    /** Shows a check's message and puts the cursor where it is to be met: the recipients, else the subject. */
    public void go(String message) {
        status.setText(message);
        (to.getText().isBlank() ? to : subject).requestFocusInWindow();
    }

    public boolean isSetVisualBS() {
        return getVisualBS() != null;
    }

    /** The windows of this stand-in are opened by programs, never from a mail box folder: no shortcut, no folder mail. */
    public VisualBinderShortcut getVisualBS() {
        return null;
    }

    public MailItem getSubDoc() {
        return null;
    }
}
