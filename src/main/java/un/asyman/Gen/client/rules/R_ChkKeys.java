/*
 * Rule that, only for the New operation, checks that the combination of customs office code,
 * departure date and voyage number is not already used. It returns quietly if any of the three is
 * blank. For documents whose TMP/ADD/DAT falls after a fixed roll-out date, it then rejects voyage
 * numbers matching the whitespace verifier. Otherwise it sends the three keys through middle event
 * 2574 and treats a returned item with a DataSet as a clash, flagging all three fields and
 * consuming the event.
 */
package un.asyman.Gen.client.rules;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;

import so.i18n.IntlObj;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.kernel.core.rules.DocumentRead_Item;

import un.asyman.Gen.C_Gen;
import un.asyman.Gen.D_Gen;
import un.kernel.util.AWUtil;

/**
 * Check if return key (Date, Customs Office, Voyage number) is unique
 */
public class R_ChkKeys extends Rule implements C_Gen
{	transient private D_Gen doc;

    public R_ChkKeys(D_Gen doc)
    {
        this.doc = doc;
    }

    /**
     * @param e KernelEvent.
     */
    public void apply(KernelEvent e)
    {	if(doc.getOperationClassName().equals("New")) {
            if(doc.ds("IDE").ds("CUO").de("COD").getString("").trim().equals("")) return;
            if(doc.ds("IDE").de("DAT").getContent() == null) return;
            if(doc.ds("IDE").de("VOY").getString("").trim().equals("")) return;

            // The matcher is created here but searched only when the date test passes; find()
            // looks for the pattern anywhere in the voyage number rather than requiring a full
            // match.
            Matcher matcher = AWUtil.WHITEPACE_VERIFIER.matcher(doc.ds("IDE").de("VOY").getString(""));

                /* Begin:
                 * Add a control having effect from september, 29th 2023 (Roll out date):
                 * This control identifies and rejects voyage number with blankspaces
                 */
            Date dat = null;
            // A NullPointerException along the TMP/ADD/DAT path leaves dat null, which skips the
            // whitespace check.
            try {
                dat = (Date)doc.ds("TMP").ds("ADD").de("DAT").getContent();
            } catch (NullPointerException ne){}

            Date rollOutDate = null;
            try {
                // If parsing threw, rollOutDate would stay null and the whitespace check would be
                // skipped.
                rollOutDate = new SimpleDateFormat("dd/MM/yyyy").parse("29/09/2023");
            } catch (ParseException pe){}

            // after() is strict, so a TMP date equal to the roll-out instant is not checked.
            if(dat != null && rollOutDate != null && dat.after(rollOutDate))
            {
                if(matcher.find()) {
                    setError(doc.ds("TMP").ds("ADD").de("VOY"), lng("Spaces in voyage number are not authorized"));
                    return;
                }
            }

                /* End of additional control */

            DataSet source =  new DataSet();
            DataSet ide = source.seg("IDE");
            ide.add("VOY");
            ide.add("DAT");
            DataSet cuo = ide.seg("CUO");
            cuo.add("COD");

            source.ds("IDE").de("VOY").tryToSetContent(doc.ds("IDE").de("VOY").getContent());
            source.ds("IDE").de("DAT").tryToSetContent(doc.ds("IDE").de("DAT").getContent());
            source.ds("IDE").ds("CUO").de("COD").tryToSetContent(doc.ds("IDE").ds("CUO").de("COD").getContent());
            TransactionEvent te = doc.applyMiddleEvent(2574, source);
            DataSet dest = te.getResult();
            // No result, no item or no key set each count as unique.
            if(dest == null) return;
            DocumentRead_Item item = (DocumentRead_Item)dest.getContent();
            if(item == null) return;
            DataSet keys = item.getDataSet();
            if(keys != null) {
                MessageDestination md = getList(new MessageDestination[]{
                        doc.ds("IDE").ds("CUO").de("COD"),
                        doc.ds("IDE").de("VOY"),
                        doc.ds("IDE").de("DAT")});

                setError(md, lng("Voyage number and Departure Date are not unique at this Customs Office"), KernelEventConstants.DATA_VERIFY);
                e.consume();
                return;

            }
        }
    }

    private static String lng(String property)
    {	return IntlObj.createMessage("un.asyman", property);
    }
 }
