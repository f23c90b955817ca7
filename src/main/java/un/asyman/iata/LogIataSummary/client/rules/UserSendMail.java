package un.asyman.iata.LogIataSummary.client.rules;

import java.beans.PropertyVetoException;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

import javax.swing.SwingUtilities;

import so.i18n.IntlFormat;
import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.client.VisualBinderShortcut;
import so.kernel.client.mail.VDMail;
import so.kernel.client.mail.VDMailActivateEvent;
import so.kernel.client.mail.VDMailActivateListener;
import so.kernel.core.Data;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.MailBox;
import so.kernel.core.MailShortcut;
import so.kernel.core.mail.InnerMail;
import so.kernel.core.mail.MailFolderItem;
import so.kernel.core.mail.MailItem;
import so.swing.KOptionPane;

/**
 * Opens a mail frame already filled with the log report and the gzip-compressed file.
 */
public class UserSendMail{

    /**
     * Listener for VDMail frames
     */
    private transient MyVDMailActivateListener alistener = new MyVDMailActivateListener();
    String emailAddress = "";
    String logReport = "";
    String fileName = "";
    String externalMail = "";
    byte[] fileasBytes = null;

    /**
     * The frame opens at once, from the constructor. email may hold several addresses separated by
     * ";". A null email or fileasBytes throws NullPointerException, which is not caught here.
     */
    public UserSendMail(String email, String logReport, String fileName, byte[] fileasBytes, String externalMail) {
        this.emailAddress = email;
        this.logReport = logReport;
        this.fileName = fileName;
        this.fileasBytes = fileasBytes;
        this.externalMail = externalMail;
        newMessage();
    }


    /**
     * Handles the actions of the mail frame
     */
    private class MyVDMailActivateListener implements VDMailActivateListener {

        /**
         * Sends the mail
         * @param event
         */
        public void sendMail(VDMailActivateEvent event) {
            VDMail vd = (VDMail) event.getSource();
            InnerMail mail = vd.getMailAndUpdate();

            // If a check finds an error, or the user declines a warning, the frame stays open for
            // editing and nothing is sent.
            if (!checkForNeededFiled(vd, mail, true)) {
                return;
            }

            MailBox mailBox = new MailBox();
            String str = mailBox.sendMail(mail);
            // A null result from sendMail means the mail went out. Any other string is an error
            // message, and it is shown localized.
            if (str == null) {
                str = UserSendMail.lng("Your mail has been sent.");
                KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), str,
                        UserSendMail.lng("Message"), KOptionPane.INFORMATION_MESSAGE);
                if (vd.isSetVisualBS()) {
                    VisualBinderShortcut vbs = vd.getVisualBS();
                    MailShortcut shortcut = (MailShortcut)vbs.getBinderShortcut();
                    MailFolderItem mfi = shortcut.getFolderItem();
                    // When the mail was opened from the Drafts folder, its shortcut and item go to
                    // the mail box in a follow-up event after sending.
                    if (mfi.getName().equals("Drafts")) {
                        MailItem mi = vd.getSubDoc();
                        DataSet ds = new DataSet();
                        ds.addData(new so.kernel.core.DataField("ms", shortcut));
                        ds.addData(new so.kernel.core.DataField("mi", mi));
                        KernelEvent ke = new KernelEvent(new DataSet[]{ds}, 1047);
                        mailBox.applyEvent(ke);
                    }
                }
                // The frame closes only after a successful send. A veto is printed and the frame
                // stays open.
                try {
                    vd.setClosed(true);
                } catch (PropertyVetoException ex) {
                    ex.printStackTrace();
                }
            } else {
                KOptionPane.showMessageDialog(DesktopMain.sharedInstance(),
                        UserSendMail.lng(str), UserSendMail.lng("Error"), KOptionPane.ERROR_MESSAGE);
            }
        }

        /**
         * Saves a MailItem into drafts folder
         * @param event
         */
        public void saveAsToDraft(VDMailActivateEvent event) {
            VDMail vd = (VDMail) event.getSource();
            InnerMail mail = vd.getMailAndUpdate();
            // Drafts are checked before saving. Templates are saved without any check.
            if(checkForNeededFiled(vd, mail, true))
                saveAsMailTo(mail, "Drafts");
        }

        /**
         * Saves a MailItem into Templates folder
         * @param event
         */
        public void saveAsToTemplates(VDMailActivateEvent event) {
            VDMail vd = (VDMail) event.getSource();
            InnerMail mail = vd.getMailAndUpdate();
            saveAsMailTo(mail, "Templates");
        }

        public void save(VDMailActivateEvent event) {
            
        }

        /**
         * Creates a blank Mail frame
         * @param event
         */
        public void newMail(VDMailActivateEvent event) {
            // This does not open a blank frame. Each new mail is another frame filled with the
            // same report and attachment.
            newMessage();
        }
    }

    /**
     * Saves a MailItem in one of MailBox folders
     * @param mail - InnerMail
     * @param folder - the name of the MailBox folder
     */
    private void saveAsMailTo(InnerMail mail, String folder) {
        MailBox mailBox = new MailBox();
        if (mailBox != null) {
            Data d = new so.kernel.core.DataField(folder, mail);
            KernelEvent ke = new KernelEvent(d, 1050);
            mailBox.applyEvent(ke);
        }
    }

    /**
     * Checks for required fields filling
     * @param vd - VDMail
     * @param mail - InnerMail
     * @param onlyError - flag
     * @return - boolean true - all required fields are filled,
     *                   false - some (or at least one) of required fields are empty
     */
    private boolean checkForNeededFiled(VDMail vd, InnerMail mail, boolean onlyError) {
        // The mail box does the check. It writes its results back into ds, under "error" and
        // "warning", as Vectors of strings.
        MailBox mailBox = new MailBox();
        DataSet ds = new DataSet();
        ds.addData(new so.kernel.core.DataField("mail", mail));
        KernelEvent ke = new KernelEvent(ds, 1074);
        mailBox.applyEvent(ke);
        Data d = ds.getData("error");
        if (d != null && d.getContent() != null) {
            Vector v = (Vector) d.getContent();
            // Only the first error is shown, and its text is passed to vd.go.
            if (v.size() > 0) {
                String str = (String) v.elementAt(0);
                KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), str,
                        lng("Mail error"), KOptionPane.ERROR_MESSAGE);
                vd.go(str);
                return false;
            }
        }
        d = ds.getData("warning");
        if (d != null && d.getContent() != null) {
            Vector v = (Vector) d.getContent();
            // The user confirms each warning in turn. Any answer other than 0 stops at that
            // warning and blocks the send.
            for (int i = 0; i < v.size(); i++) {
                String str = (String) v.elementAt(i);
                int r = KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(),
                        UserSendMail.lng("Warning: {0}\n Continue sending the mail?", new Object[]{str}),
                        UserSendMail.lng(
                        "Warning"), KOptionPane.OK_CANCEL_OPTION);
                if (r != KOptionPane.OK_OPTION) {
                    vd.go(str);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Creates a new Message frame
     */
    public void newMessage() {
        VDMail vd = new VDMail();
                vd.setTitle(UserSendMail.lng("Errors Reporting to Airline"));
        vd.addVDMailActivateListener(alistener);
        InnerMail mail = new InnerMail();
        mail.setFrom(externalMail);
        mail.setRecipients("To", emailAddress.split(";"));
        mail.setSentDate(new Date());
        mail.setSubject(UserSendMail.lng("File Invalid"));
        mail.setText(getMailText());
        prepareAttachedFile(mail);

        //Prepare the recipients
        String[] allRecipients = mail.getAllRecipients();
        mail.setRecipients("To", null);
        for(int i = 0; i < allRecipients.length; i++){
            if(!allRecipients[i].equals(externalMail)){
                String[] name = new String[1];
                name[0] = allRecipients[i];
                mail.addRecipients("To", name);
            }
        }

        vd.setReadOnly(false);
        try {
            vd.setMail(mail);
            vd.setVisible(true);
            addToDesktop(vd);
        } catch (PropertyVetoException e) {
            e.printStackTrace();
        }
        
    }

        /**
         * Adds the just created message in existing desktopPane
         * @param vdMail - just created VDMail with a message
         */
        private void addToDesktop(final VDMail vdMail){
                // Adding to the desktop pane is Swing work. It runs directly on the event dispatch
                // thread, or is queued there from any other thread.
                final Runnable doRun = new Runnable() {

                        public void run() {
                                DesktopMain.addJInternalFrameToDesktopPane(vdMail);
                        }
                };
                if(SwingUtilities.isEventDispatchThread()){
                        doRun.run();
                } else {
                        SwingUtilities.invokeLater(doRun);
                }
        }

    /**
     * Returns a text to be shown in body of the message
     * to Customs
     * @return - String with text
     */
    private String getMailText() {
        // The body is localized lines around the file name, then a blank line and the report text
        // as given.
        return UserSendMail.lng("The IATA file") + "\n"
                        + fileName + "\n"
                        + UserSendMail.lng("received by Customs Directorate could not be processed.") + "\n"
                        + UserSendMail.lng("Please find below the Log Report.") + "\n\n"
                        + logReport;
    }

    /**
     * Added an iata file as an attachment to a message.
     * @param innerMail - InnerMail
     */
    private void prepareAttachedFile(InnerMail innerMail) {
        // The attachment holds gzip data but keeps the name fileName. close() writes the gzip
        // trailer, so toByteArray must come after it. After an IOException the frame still opens,
        // with no attachment.
        ByteArrayOutputStream baostream = new ByteArrayOutputStream();
        try {
            OutputStream outStream = new GZIPOutputStream(baostream);
            outStream.write(fileasBytes);
            outStream.close();
            byte[] compressedBytes = baostream.toByteArray();
            innerMail.attach(compressedBytes, null, fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the localized string.
     * The internationalization is based on package un.asyman.
     * @see IntlObj
     * @param property - String
     * @return the localized message (of property) for an instance of this class.
     */
    public static String lng(String property) {
        return IntlObj.createMessage("un.asyman", property);
    }

    /**
     * Returns the localized string.
     * The internationalization is based on package un.asyman.
     * @see IntlFormat
     * @param pattern - String
     * @param value
     * @return the localized message (of pattern) for an instance of this class.
     */
    public static String lng(String pattern, Object value) {
        // The pattern's {0} placeholder is filled from value through IntlFormat.
        return IntlFormat.createMessage("un.asyman", pattern, value);
    }
    
}
