/*
 * Handles the end of a finished operation on the manifest document. For operation ID 257 it copies
 * values from the server's result into the local document and adds the registration to the
 * message. It then shows a dialog with print and e-mail choices and reads the option and checkbox
 * states after showKEndOfTransaction returns. Finally it fires print, mail, close or restart
 * events on the same document. After IDs 257 and 258, a second mail with the attachment always
 * goes to the current user, whatever the dialog choice.
 */
package un.asyman.Gen.client.rules;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import so.i18n.IntlFormat;
import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.client.KEndOfTransactionDialog;
import so.kernel.core.DataField;
import so.kernel.core.KernelEvent;
import so.kernel.core.Operation;
import so.kernel.core.Rule;
import so.kernel.core.events.CommitedServerEvent;
import so.kernel.core.events.DoCloseEvent;
import so.kernel.core.events.OperationDoneEvent;
import so.kernel.core.events.SendMailEvent;
import so.kernel.core.events.StartOperationEvent;

import un.adtcommons.client.visual.KVisualDocument;
import un.asyman.Gen.C_Gen;
import un.asyman.Gen.D_Gen;
import un.asyman.Gen.client.VD_Gen;
import un.kernel.client.KEndOfTransactionDialogDisplayer;
import un.kernel.client.KOuterPage;

public class R_EndOfTransaction extends Rule implements C_Gen
{
  /**
   * Taken from vd in the constructor; every read and every fired event in apply goes through this
   * document.
   */
  private D_Gen doc;
  private VD_Gen vd;

  public R_EndOfTransaction(VD_Gen vd)
  {
    this.vd = vd;
    // The cast requires vd's document to be a D_Gen; any other type fails here with a
    // ClassCastException.
    doc = (D_Gen)vd.getDocument();
  }

  public void apply(KernelEvent e)
  {
    // Only an OperationDoneEvent is handled; any other event type fails at this cast.
    OperationDoneEvent ev = (OperationDoneEvent)e;

    JLabel labelInfo = new JLabel();
    labelInfo.setOpaque(true);

    // Base text is the operation's human name followed by the translated "is done.", and it is
    // reused as mail subject and content further down.
    String msg = ev.getFinalAction().getHumanName() +
                 " " + lng("is done.");

    Operation op = ev.getFinalAction();
    // Only for ID 257 are these values copied back from the server event's data set. The REG
    // source values sit at the root of the server set, while the local targets are under GEN.
    if(op.getID() == 257)
    {
      doc.ds("IDE").de("BAR").tryToSetContent(ev.getServerEvent().getDataSet().ds("IDE").de("BAR").getContent());
      doc.ds("GEN").ds("TOT").de("PCK").tryToSetContent(ev.getServerEvent().getDataSet().ds("GEN").ds("TOT").de("PCK").getContent());
      doc.ds("GEN").ds("TOT").de("GRS").tryToSetContent(ev.getServerEvent().getDataSet().ds("GEN").ds("TOT").de("GRS").getContent());
      doc.ds("GEN").ds("REG").de("NBR").tryToSetContent(ev.getServerEvent().getDataSet().ds("REG").de("NBR").getContent());
      doc.ds("GEN").ds("REG").de("YEA").tryToSetContent(ev.getServerEvent().getDataSet().ds("REG").de("YEA").getContent());
      doc.ds("GEN").ds("REG").de("DAT").tryToSetContent(ev.getServerEvent().getDataSet().ds("REG").de("DAT").getContent());
      doc.ds("GEN").ds("REG").de("TIM").tryToSetContent(ev.getServerEvent().getDataSet().ds("REG").de("TIM").getContent());

      // The pattern starts with a space so it joins msg cleanly; with office code ABC and number
      // 15 the text reads " ABC, MANIFEST <year>/15". Adding "" turns the number into text, so a
      // missing number prints as "null".
      String msgRegister = IntlFormat.createIntlMessageObject("un.asyman", " " + lng("{0}, MANIFEST {1}/{2}"),
                                                              new Object[] { doc.ds("IDE").ds("CUO").de("COD").getContent(),
                                                                             doc.ds("GEN").ds("REG").de("YEA").getContent(),
                                                                             doc.ds("GEN").ds("REG").de("NBR").getContent() + "" }).getTranslation();
      msg += msgRegister;
    }

    KEndOfTransactionDialog dlg = new KEndOfTransactionDialog(DesktopMain.sharedInstance(),
                                                              msg, labelInfo);

    JCheckBox printMan =   new JCheckBox(lng("Print Manifest"));
    // The box is added only for ID 257; for other operations it stays unselected, so the check at
    // the end can never fire 4024.
    if(ev.getFinalAction().getID() == 257)
      dlg.addSelectionComponent(printMan);

    JCheckBox printDocument =   new JCheckBox(lng("Print Manifest"));

    JCheckBox printDocumentCondensed =   new JCheckBox(lng("Print Manifest, condensed"));
    dlg.addSelectionComponent(printDocumentCondensed);

    // The recipient combo is bound to the temporary field fld_destinee, which keeps its history
    // under history_email_recievers, so the typed address can be read back after the dialog
    // closes.
    KOuterPage mailPanel = new KOuterPage(vd);
    mailPanel.setLayout(new BorderLayout(15, 0));

    JCheckBox sendTo = new JCheckBox(lng("e-Mail to:"));
    mailPanel.add(BorderLayout.WEST, sendTo);

    JComboBox destinee = KOuterPage.getComboBoxPool().getKComboBox();
    mailPanel.add(BorderLayout.CENTER, destinee);

    DataField fld_destinee = mailPanel.tmp("fld_destinee");
    mailPanel.addFacet(destinee, fld_destinee, KVisualDocument.fmt_ANY35(),
                       "history_email_recievers");

    dlg.addSelectionComponent(mailPanel);


    // Every option and checkbox read below happens after this call returns.
    KEndOfTransactionDialogDisplayer.showKEndOfTransaction(dlg);


    int option = dlg.getOption();
    if(ev.getFinalAction().getID() == 257 && printMan.isSelected())
      doc.fire(new KernelEvent(doc, 4024));

    if(printDocument.isSelected())
      doc.fire(new KernelEvent(doc, 2524));

    if(printDocumentCondensed.isSelected())
      doc.fire(new KernelEvent(doc, 2525));

    // Mail the user asked for: the recipient comes from fld_destinee (empty string if unset), the
    // subject is "Manifest:" plus msg, and the server's committed event is attached when there is
    // one.
    if(sendTo.isSelected())
    {
      SendMailEvent sme = new SendMailEvent(doc);
      sme.addTo(fld_destinee.getString(""));
      sme.setSubject(lng("Manifest") + ":" + msg);
      sme.setContent(msg);

      if(ev.getServerEvent() instanceof CommitedServerEvent)
        sme.addAttachment(doc, (CommitedServerEvent)ev.getServerEvent());

      else
        sme.addAttachment(doc);

      doc.fire(sme);
    }


    // Option 1 only closes the document.
    if(option == 1)
      doc.fire(new DoCloseEvent(ev.getDocument()));

    // Option 4 closes, then starts "New", unless the finished operation ID is 261 or 262; in that
    // case "Modification" reopens with the event's keys.
    if(option == 4)
    {
      doc.fire(new DoCloseEvent(ev.getDocument()));

      if(op.getID() != 261 && op.getID() != 262)
        doc.fire(new StartOperationEvent(doc,
                                        "un.asyman.Gen.D_Gen",
                                        "New"));
      else
        doc.fire(new StartOperationEvent(doc,
                                         "un.asyman.Gen.D_Gen",
                                         "Modification",
                                         ev.getKeys()));
    }



    // Automatic mail to the logged-in user, sent after any close or restart events. YEA and NBR
    // are read from doc, which for ID 257 already hold the values copied at the top.
    if(ev.getFinalAction().getID() == 257 || ev.getFinalAction().getID() == 258)
    {
      SendMailEvent sme = new SendMailEvent(doc);

      sme.addTo(DesktopMain.getUserName());

      String subject = lng("Manifest registration:") + " " + doc.ds("GEN").ds("REG").de("YEA").getString("") + " " + doc.ds("GEN").ds("REG").de("NBR").getString("");
      sme.setSubject(subject);

      String content = lng("Manifest registered - see attached.");
      sme.setContent(content);

      if (ev.getServerEvent() instanceof CommitedServerEvent)
        sme.addAttachment(doc, (CommitedServerEvent)ev.getServerEvent());

      else
        sme.addAttachment(doc);

      doc.fire(sme);
    }
  }

  /**
   * Looks up the message under the un.asyman bundle.
   */
  private static String lng(String property)
  {
    return IntlObj.createMessage("un.asyman", property);
  }

}
