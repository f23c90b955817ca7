/*
 * Checks the previous document named in BOL.PRV when a B/L is created, or added to a manifest or a
 * validated degroupage. It sends the previous reference, voyage, date and customs office code as
 * middle event 1126, falling back to event 1127 when 1126 returns no dataset. Depending on the
 * answer it copies the line number and carrier fields from the found document, or it puts an error
 * on PRV. It can then ask event 3550 for the SLI value. The one source dataset built here is
 * reused for every server call.
 */
package un.asyman.Bol.client.rules;

import java.util.Date;
import java.util.Iterator;

import so.i18n.IntlObj;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.kernel.core.rules.DocumentRead_Item;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;
import un.globalConfig.util.GlobalConfigUtilities;
import un.kernel.core.ArefHTCompatible;
import un.kernel.core.VerifierDelegator;

/**
 * Runs only for operation class "New" or for the two add operations named in apply; any other
 * operation leaves the document untouched.
 */
public class R_ChkPrvDocExist
    extends Rule
    implements C_Bol {
  /**
   * The B/L this rule reads and writes; transient, so Java serialization leaves it out of a
   * serialized rule.
   */
  private transient D_Bol doc;

  public R_ChkPrvDocExist(D_Bol doc) {
    this.doc = doc;
  }

  public void apply(KernelEvent e) {
    if (doc.getOperationClassName().equals("New") ||
        "Add BL to reg. manifest".equals(doc.getStartedOperation().getName()) ||
        "Add BL to Validated Degroupage".equals(doc.getStartedOperation().
                                                getName())) {
      // If any of the four lookup keys is missing, the rule stops without a message. Blank strings
      // are trimmed, so a code of only spaces counts as empty; the date counts as missing only
      // when its content is null.
      if (doc.ds("IDE").ds("CUO").de("COD").getString("").trim().equals("") ||
          doc.ds("IDE").de("DAT").getContent() == null ||
          doc.ds("IDE").de("VOY").getString("").trim().equals("") ||
          doc.ds("BOL").de("PRV").getString("").trim().equals("")) {
        return;
      }

      // Request layout is IDE{REF, VOY, DAT, CUO{COD}}. REF carries this B/L's previous-document
      // reference, not its own reference.
      DataSet source = new DataSet();
      DataSet tmp = source.seg("IDE");
      tmp.add("REF");
      tmp.add("VOY");
      tmp.add("DAT");
      tmp = tmp.seg("CUO");
      tmp.add("COD");

      source.ds("IDE").de("REF").tryToSetContent(doc.ds("BOL").de("PRV").getContent());
      source.ds("IDE").de("VOY").tryToSetContent(doc.ds("IDE").de("VOY").getContent());
      source.ds("IDE").de("DAT").tryToSetContent(doc.ds("IDE").de("DAT").getContent());
      source.ds("IDE").ds("CUO").de("COD").tryToSetContent(doc.ds("IDE").ds("CUO").de(
          "COD").getContent());
      // The same source dataset is sent again as events 1127 and 3550 further down.
      TransactionEvent te = doc.applyMiddleEvent(1126, source);

      DataSet dest = te.getResult();

      // A null result, or a null item below, ends the rule quietly and gives the user no error.
      if (dest == null) {
        return;
      }

      DocumentRead_Item item = (DocumentRead_Item) dest.getContent();

      if (item == null) {
        return;
      }

      DataSet res = item.getDataSet();

      // With a dataset from 1126, only "Add BL to Validated Degroupage" goes on; every other
      // operation gets the already-validated error below.
      if (res != null) {

        if ("Add BL to Validated Degroupage".equals(doc.getStartedOperation().
            getName())) {

          // LIN is locked and overwritten from the found document. Its IMPOSSIBLE_EVENT messages
          // are then cleared so that no such message stays on the field once it holds the copied
          // value.
          doc.ds("BOL").de("LIN").setEnabled(false);
          doc.ds("BOL").de("LIN").tryToSetContent(res.ds("BOL").de("LIN").getContent());
          doc.ds("BOL").de("LIN").clearMessages(KernelEventConstants.
                                            IMPOSSIBLE_EVENT);
          doc.ds("GEN").ds("CAR").de("COD").tryToSetContent(res.ds("GEN").ds("CAR").de("COD").
              getContent());
          doc.ds("GEN").ds("CAR").de("NAM").tryToSetContent(res.ds("GEN").ds("CAR").de("NAM").
              getContent());
          doc.ds("GEN").ds("CAR").de("ADD").tryToSetContent(res.ds("GEN").ds("CAR").de("ADD").
              getContent());

          // A reply with no exception and a result gives SLI, which becomes the field's original
          // content before returning.
          te = doc.applyMiddleEvent(3550, source);
          dest = te.getResult();

          if (te.getException() == null && dest != null) {
            doc.ds("BOL").de("SLI").tryToSetContent(dest.de("SLI").getContent());
            doc.ds("BOL").de("SLI").changeOriginalContent();
            return;
          }

          // On failure LIN is unlocked again so the user can type it. The error goes on PRV, with
          // the four key fields grouped as its cleanCheck destinations.
          doc.ds("BOL").de("LIN").setEnabled(true);

          MessageDestination cleanCheck = getList(new MessageDestination[] {
                                                  doc.ds("BOL").de("PRV"),
                                                  doc.ds("IDE").ds("CUO").de("COD"),
                                                  doc.ds("IDE").de("VOY"),
                                                  doc.ds("IDE").de("DAT")}
                                                  );

          setError(doc.ds("BOL").de("PRV"),
                   lng("Server error in un.asyman.Bol.serve.SR_Bl_Sli"), cleanCheck,
                   KernelEventConstants.DATA_VERIFY);

          return;

        }
        else {
          MessageDestination cleanCheck = getList(new MessageDestination[] {
                                                  doc.ds("BOL").de("PRV"),
                                                  doc.ds("IDE").ds("CUO").de("COD"),
                                                  doc.ds("IDE").de("VOY"),
                                                  doc.ds("IDE").de("DAT")}
                                                  );

          setError(doc.ds("BOL").de("PRV"),
                   lng(
              "Degroupage has already been validated. No further sub B/Ls can be added."),
                   cleanCheck, KernelEventConstants.DATA_VERIFY);

          return;

        }

      }
      else {
        // No dataset from 1126, so the lookup is retried as event 1127. A null result or item
        // again returns quietly, but a null dataset is reported as a missing previous document.
        te = doc.applyMiddleEvent(1127, source);

        dest = te.getResult();

        if (dest == null) {
          return;
        }

        item = (DocumentRead_Item) dest.getContent();

        if (item == null) {
          return;
        }

        res = item.getDataSet();

        if (res == null) {

          doc.ds("BOL").de("LIN").setEnabled(true);

          MessageDestination cleanCheck = getList(new MessageDestination[] {
                                                  doc.ds("BOL").de("PRV"),
                                                  doc.ds("IDE").ds("CUO").de("COD"),
                                                  doc.ds("IDE").de("VOY"),
                                                  doc.ds("IDE").de("DAT")}
                                                  );

          setError(doc.ds("BOL").de("PRV"),
                   lng("Previous document does not exist."), cleanCheck,
                   KernelEventConstants.DATA_VERIFY);

          return;
        }
        else {

          // Looks up the trade group of the found document's B/L type code in UN_TRD_TAB, using
          // the document's WDE date; only the first row returned is used.
          ArefHTCompatible verifier = VerifierDelegator.getVerifier(doc);
          Iterator it = null;

          Date wde = (Date) doc.de("WDE").getContent();

          it = verifier.find("UN_TRD_TAB", wde, "TRD_GRP", "TRD_COD",
                             res.ds("BOL").ds("TYP").de("COD").getString("").
                             trim());

          if (it.hasNext()) {
            String trdGrp = (String) it.next();

            // Group "0" rejects the previous document. The iterator is closed here because the
            // return skips the close further down.
            if (trdGrp.equals("0")) {

              doc.ds("BOL").de("LIN").setEnabled(true);

              MessageDestination cleanCheck = getList(new MessageDestination[] {
                                                      doc.ds("BOL").de("PRV"),
                                                      doc.ds("IDE").ds("CUO").de(
                  "COD"),
                                                      doc.ds("IDE").de("VOY"), doc.
                                                      ds("IDE").de("DAT")});

              setError(doc.ds("BOL").de("PRV"),
                       lng(
                  "Previous document cannot be degrouped - wrong B/L type."),
                       cleanCheck, KernelEventConstants.DATA_VERIFY);
              verifier.closeIterator(it);
              return;
            }

            // Lock "BOL" -> "LIN" and take it from the previous document
            doc.ds("BOL").de("LIN").setEnabled(false);
            doc.ds("BOL").de("LIN").tryToSetContent(res.ds("BOL").de("LIN").
                                                getContent());
            // Clear the impossible event messages of the line number
            doc.ds("BOL").de("LIN").clearMessages(KernelEventConstants.
                                              IMPOSSIBLE_EVENT);

            // GEN CAR
            doc.ds("GEN").ds("CAR").de("COD").tryToSetContent(res.ds("GEN").ds("CAR").de(
                "COD").
                getContent());
            doc.ds("GEN").ds("CAR").de("NAM").tryToSetContent(res.ds("GEN").ds("CAR").de(
                "NAM").
                getContent());
            doc.ds("GEN").ds("CAR").de("ADD").tryToSetContent(res.ds("GEN").ds("CAR").de(
                "ADD").
                getContent());
          }

          // Reached whether or not a row was found. When no row exists, LIN and the carrier fields
          // keep their values, yet the SLI request below still runs.
          if (it != null) {
            verifier.closeIterator(it);
          }

        }
        // Reached only when 1127 found the document and its group is not "0". Unless the global
        // property autoLineNumbering is exactly "Y", event 3550 supplies SLI; with "Y", SLI is
        // left untouched.
        if (!"Y".equals(GlobalConfigUtilities.getProperty(
            "Client.un.asyman.Bol.autoLineNumbering"))) {

          te = doc.applyMiddleEvent(3550, source);
          dest = te.getResult();

          // An exception or an empty result unlocks LIN and reports a server error on PRV. Success
          // stores SLI and makes it the field's original content.
          if (te.getException() != null || dest == null) {

            doc.ds("BOL").de("LIN").setEnabled(true);

            MessageDestination cleanCheck = getList(new MessageDestination[] {
                                                    doc.ds("BOL").de("PRV"),
                                                    doc.ds("IDE").ds("CUO").de("COD"),
                                                    doc.ds("IDE").de("VOY"),
                                                    doc.ds("IDE").de("DAT")}
                                                    );

            setError(doc.ds("BOL").de("PRV"),
                     lng("Server error in un.asyman.Bol.serve.SR_Bl_Sli"), cleanCheck,
                     KernelEventConstants.DATA_VERIFY);

          }
          else {
            doc.ds("BOL").de("SLI").tryToSetContent(dest.de("SLI").getContent());
            doc.ds("BOL").de("SLI").changeOriginalContent();
          }

        }
      }
    }
  }

  /**
   * Resolves a message key in the "un.asyman" domain through IntlObj.
   */
  private static String lng(String property) {
    return IntlObj.createMessage("un.asyman", property);
  }
}
