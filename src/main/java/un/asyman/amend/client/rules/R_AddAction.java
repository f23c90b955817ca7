/*
 * Validates one pending amendment entry and stages it for saving when the document fires a kernel
 * event. The event ID picks a segment under TMP: 2064 for BOL, 2066 for CTN, 2071 for GSG, 2024
 * for VEH and 2028 for ADD. For the first four, apply reads the selected action and finds the
 * field holding the new value. It checks that value and writes the action ID and the old and new
 * values as strings into the segment's VAL subset. Event 2028 instead checks an added waybill's
 * identity fields and uses middle event 2031 to test that its reference is unique. On failure it
 * shows an error dialog or sets a field error, then consumes the event.
 */
package un.asyman.amend.client.rules;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;

import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.swing.KOptionPane;

import un.asyman.amend.AmendUtil;
import un.asyman.amend.C_Amend;
import un.asyman.amend.C_Amend.ACTION;
import un.asyman.amend.D_Amend;
import un.kernel.util.AWUtil;

/**
 * Add action
 *
 */
public class R_AddAction extends Rule {
  /**
   * Document whose TMP segments are read and whose VAL subsets are written. applyMiddleEvent is
   * also called on it for lookups.
   */
  private D_Amend doc;
  
  public R_AddAction(D_Amend doc) {
    super();
    this.doc = doc;
  }
  
  protected void apply(KernelEvent e) {
    // Any event ID other than the five handled leaves segment empty, and no branch below matches
    // it.
    String segment = "";
    if(e.getID() == 2064) {
      segment = "BOL";
    }
    else if(e.getID() == 2066) {
      segment = "CTN";
    }
    else if(e.getID() == 2071) {
      segment = "GSG";
    }
    else if(e.getID() == 2024) {
      segment = "VEH";
    }
    else if(e.getID() == 2028) {
      segment = "ADD";
    }
    
    C_Amend.ACTION action = null;
    DataSet tmpSegment = doc.ds("TMP").ds(segment);
    // For every event except 2028, VAL.OLD and VAL.NEW are cleared first. A check that fails below
    // then leaves them null instead of holding the values of an earlier action.
    if(e.getID() != 2028) {
      //clear old value before checking
      tmpSegment.ds("VAL").de("OLD").tryToSetContent(null);
      tmpSegment.ds("VAL").de("NEW").tryToSetContent(null);

      //extract action
      action = (C_Amend.ACTION) tmpSegment.de("ACT").getContent();
      // With no action selected, apply returns without consuming the event or showing a dialog.
      if(action == null) {
        //The segment can be partially filled, we presume it is incorrect
        return;
      }
      //Allocate action from ACT field to VAL
      tmpSegment.ds("VAL").de("ACT").tryToSetContent(action.getActionID());     
    }    
    
    //===========================================
    //Handle waybill action
    //=========================================== 
    if(e.getID() == 2064) {
      //Verify that a split line number is coherent if specified
      int totalLines = tmpSegment.de("SLN").getInt(0);
      // Segment SLN holds the total line count and VAL.SLN the chosen split line. With no lines,
      // or any action that is not a split (type 2), VAL.SLN is forced to 0.
      if(totalLines == 0) {
        tmpSegment.ds("VAL").de("SLN").tryToSetContent(0);
        //empty line can be used for all actions
      }
      else if(!action.isType(2)) {
        //SLN should be 0 when the action is different from a split
        tmpSegment.ds("VAL").de("SLN").tryToSetContent(0);
      }
      
      //Incorrect line number when action is split
      else if(totalLines > 0 && action.isType(2)) {
        // For a split, the chosen line must lie between 1 and the total. For example, with 3 lines
        // and VAL.SLN 4 the dialog reads "between 1 and 3" and the event is consumed.
        DataField slnField = tmpSegment.ds("VAL").de("SLN");
        int sln = slnField.getInt(0);
        if(sln < 1 || slnField.getInt(0) > totalLines) {
          String message = MessageFormat.format(this.lng("Split line is invalid. Line number should be between 1 and {0}"), totalLines);
          KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(), message,
              this.lng("Wrong split line"),
              JOptionPane.DEFAULT_OPTION,
              JOptionPane.ERROR_MESSAGE);

          e.consume(); return;
        }
      }
            
      //control validity of the new value
      DataField transferField = null;
      // By default the old value comes from VAL.TMP.OLD. Address, description and marks actions
      // read both old and new from DUMMY.ADR instead.
      DataField transferFieldOld = tmpSegment.ds("VAL").ds("TMP").de("OLD");
      // Actions entered through a dedicated widget (type, currency, nature) read the new value
      // from that DUMMY field. All other actions read VAL.TMP.NEW.
      if(ACTION.BOL_TYPE.equals(action)) {
        transferField = tmpSegment.ds("DUMMY").de("TYP");
      }
      else if(ACTION.BOL_FREIGHT_CURRENCY.equals(action)) {
        transferField = tmpSegment.ds("DUMMY").de("CUR");
      }
      else if(ACTION.BOL_NATURE.equals(action)) {
        transferField = tmpSegment.ds("DUMMY").de("NAT");
      }
      else if(ACTION.BOL_CONSIGNEE_ADDRESS.equals(action) ||
              ACTION.BOL_EXPORTER_ADDRESS.equals(action) ||
              ACTION.BOL_NOTIFY_ADDRESS.equals(action) ||
              ACTION.GOODS_DESCRIPTION.equals(action) ||
              ACTION.SHIPPING_MARKS.equals(action)) {
        transferField = tmpSegment.ds("DUMMY").ds("ADR").de("NEW");
        transferFieldOld = tmpSegment.ds("DUMMY").ds("ADR").de("OLD");
      }
      else {
        transferField = tmpSegment.ds("VAL").ds("TMP").de("NEW");
      }
      
      Object oldValue = transferFieldOld.getContent();
      Object newValue = transferField.getContent();
      
      // A missing new value blocks the entry. The same check is repeated in each branch below.
      if(newValue == null) {
        String message = this.lng("New value is required");
        KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(), message,
            this.lng("Empty value"),
            JOptionPane.DEFAULT_OPTION,
            JOptionPane.ERROR_MESSAGE);

        e.consume();
        return;
      }
      
      // Party code actions look up the code through middle event 2041 with COD set to the new
      // value and DAT set to the document's WDE. The code is rejected when a result returns a NAM
      // that is absent or blank. A null result lets it pass.
      if(ACTION.BOL_CONSIGNEE_CODE.equals(action) || ACTION.BOL_EXPORTER_CODE.equals(action) || ACTION.BOL_NOTIFY_CODE.equals(action)) {
        DataSet source = new DataSet();
        source.add("COD").tryToSetContent(newValue);
        source.add("DAT").tryToSetContent(doc.de("WDE").getContent());

        TransactionEvent te = doc.applyMiddleEvent(2041, source);
        if(te.getResult() != null &&
            (te.getResult().de("NAM") == null || "".equals(te.getResult().de("NAM").getString("").trim()))) {
          String message = this.lng("Company code incorrect");
          KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(), message,
              this.lng("Empty value"),
              JOptionPane.DEFAULT_OPTION,
              JOptionPane.ERROR_MESSAGE);
          e.consume();
          return;
        }
      }
      
      // The old value is formatted for the action by AmendUtil. The new value is stored with plain
      // toString.
      tmpSegment.ds("VAL").de("OLD").tryToSetContent(AmendUtil.getValueAsString(action, oldValue));
      tmpSegment.ds("VAL").de("NEW").tryToSetContent(newValue.toString());
    }
    
    //===========================================
    //Handle container action
    //=========================================== 
    else if(e.getID() == 2066) {
      DataField transferField = null;
      if(ACTION.CTN_TYPE.equals(action)) {
        transferField = tmpSegment.ds("DUMMY").de("TYP");
      }
      else if(ACTION.CTN_FUL.equals(action)) {
        transferField = tmpSegment.ds("DUMMY").de("IND");
      }
      else {
        transferField = tmpSegment.ds("VAL").ds("TMP").de("NEW");
      }
      
      // The container reference is checked by AWUtil.checkCtnFull against the customs office code.
      // Each known error result gets its own message, and any other result that is not OK gets a
      // generic one. {0} is filled with the entered content. This runs before the null check, so
      // an empty reference shows the "cannot be empty" message.
      if(ACTION.CTN_REFERENCE.equals(action)) {
        AWUtil.CTN_RESULT checkCtnFull = AWUtil.checkCtnFull(transferField.getContentString(),
            doc.ds("IDE").ds("CUO").de("COD").getContentString());

        String message = null;
        if(AWUtil.CTN_RESULT.ERROR_CHECK_DIGIT.equals(checkCtnFull)) {
          message = this.lng("Container number: {0} does not conform with ISO 6346 check digit");
        }
        else if(AWUtil.CTN_RESULT.ERROR_EMPTY.equals(checkCtnFull)) {
          message = this.lng("Container number cannot be empty");
        }
        else if(AWUtil.CTN_RESULT.ERROR_WHITESPACE.equals(checkCtnFull)) {
          message = this.lng("Whitespaces are not allowed in container number: {0}");
        }
        else if(!AWUtil.CTN_RESULT.OK.equals(checkCtnFull)) {
          message = this.lng("Container control not conform for the container: {0}");
        }
        if(message != null) {
          KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(),
              MessageFormat.format(message, transferField.getContent()),
              this.lng("Container incorrect"),
              JOptionPane.DEFAULT_OPTION,
              JOptionPane.ERROR_MESSAGE);
          e.consume();
          return;
        }
      }
      
      Object newValue = transferField.getContent();
      if(newValue == null) {
        String message = this.lng("New value is required");
        KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(), message,
            this.lng("Empty value"),
            JOptionPane.DEFAULT_OPTION,
            JOptionPane.ERROR_MESSAGE);

        e.consume();
        return;
      }
            
      // In the container, manifest and vehicle branches, the old value always comes from
      // VAL.TMP.OLD, whichever field supplied the new value.
      tmpSegment.ds("VAL").de("NEW").tryToSetContent(newValue.toString());
      tmpSegment.ds("VAL").de("OLD").tryToSetContent(
          AmendUtil.getValueAsString(action, tmpSegment.ds("VAL").ds("TMP").de("OLD").getContent()));
      
    }

    //===========================================
    //Handle manifest action
    //=========================================== 
    else if(e.getID() == 2071) {
      DataField transferField = null;
      if(ACTION.MAN_MODE.equals(action)) {
        transferField = tmpSegment.ds("DUMMY").de("MOT");
      }
      else if(ACTION.MAN_NATIONALITY.equals(action)) {
        transferField = tmpSegment.ds("DUMMY").de("NAT");
      }
      else if(ACTION.MAN_MASTER.equals(action)) {
        transferField = tmpSegment.ds("DUMMY").de("MST");
      }
      else if(ACTION.MAN_TPT_REG_DAT.equals(action)) {
        transferField = tmpSegment.ds("DUMMY").de("DAT");
      }
      else if(ACTION.MAN_DEP_COD.equals(action) || ACTION.MAN_DES_COD.equals(action)) {
        transferField = tmpSegment.ds("DUMMY").de("LOD");
      }
      else {
        transferField = tmpSegment.ds("VAL").ds("TMP").de("NEW");
      }
      
      Object newValue = transferField.getContent();
      if(newValue == null) {
        String message = this.lng("New value is required");
        KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(), message,
            this.lng("Empty value"),
            JOptionPane.DEFAULT_OPTION,
            JOptionPane.ERROR_MESSAGE);

        e.consume();
        return;
      }
      // The registration date is formatted by AmendUtil, the same method used for VAL.OLD, rather
      // than by Date.toString.
      if(ACTION.MAN_TPT_REG_DAT.equals(action)) {
        //Convert the date to its string form
        newValue = AmendUtil.getValueAsString(action, transferField.getContent());
      }
            
      tmpSegment.ds("VAL").de("NEW").tryToSetContent(newValue.toString());
      tmpSegment.ds("VAL").de("OLD").tryToSetContent(
          AmendUtil.getValueAsString(action, tmpSegment.ds("VAL").ds("TMP").de("OLD").getContent()));
      
    }
    
    //===========================================
    //Handle vehicle action
    //=========================================== 
    else if(e.getID() == 2024) {
      DataField transferField = null;
      // The vehicle brand code and condition come from DUMMY widgets. All other vehicle actions
      // use VAL.TMP.NEW.
      if(ACTION.VEH_BRD_COD.equals(action)) {
        transferField = tmpSegment.ds("DUMMY").ds("BRD").de("COD");
      }
      else if(ACTION.VEH_CON.equals(action)) {
        transferField = tmpSegment.ds("DUMMY").de("CON");
      }
      else {
        transferField = tmpSegment.ds("VAL").ds("TMP").de("NEW");
      }

      Object newValue = transferField.getContent();
      if(newValue == null) {
        String message = this.lng("New value is required");
        KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(), message,
            this.lng("Empty value"),
            JOptionPane.DEFAULT_OPTION,
            JOptionPane.ERROR_MESSAGE);

        e.consume();
        return;
      }
            
      tmpSegment.ds("VAL").de("NEW").tryToSetContent(newValue.toString());
      tmpSegment.ds("VAL").de("OLD").tryToSetContent(
          AmendUtil.getValueAsString(action, tmpSegment.ds("VAL").ds("TMP").de("OLD").getContent()));
    }
    
    //===========================================
    //Handle added waybill action
    //=========================================== 
    if(e.getID() == 2028) {
      //Not to control if specific fields are invalid
      //Not to save
      if(doc.ds("TMP").ds("ADD").de("COD").getString("").trim().equals("") ||
         doc.ds("TMP").ds("ADD").de("DAT").getContent() == null ||
         doc.ds("TMP").ds("ADD").de("VOY").getString("").trim().equals("") ||
         doc.ds("TMP").ds("ADD").de("REF").getString("").trim().equals("")
         ) {
        // If office code, date, voyage or reference is still blank, apply returns without
        // consuming the event, so an incomplete added waybill is neither checked nor rejected
        // here.
        return;
      }
      
      //Application may fail if the voyage number contains
      //whitespaces
      Matcher matcher = AWUtil.WHITEPACE_VERIFIER.matcher(
          doc.ds("TMP").ds("ADD").de("VOY").getString(""));
           
      Date dat = null;
      try{
        dat = (Date) doc.ds("TMP").ds("ADD").de("DAT").getContent();
      } catch(NullPointerException e1) {}
      // The fixed date parsed from a literal in dd/MM/yyyy format limits the voyage whitespace
      // rule to later manifests.
      Date rollOutDate = null;
      try {
        // Only dates after this roll-out date are checked
        rollOutDate = (new SimpleDateFormat("dd/MM/yyyy")).parse("29/09/2023");
      } catch (ParseException e1) {}  
      // The voyage is rejected only when the manifest date is strictly after the roll-out date and
      // AWUtil.WHITEPACE_VERIFIER matches anywhere in the voyage. A date equal to the roll-out
      // date still accepts spaces.
      if(dat != null && rollOutDate != null && dat.after(rollOutDate) && matcher.find()) {        
        setError(doc.ds("TMP").ds("ADD").de("VOY"), this.lng("Spaces in voyage number are not authorized"));
        e.consume(); return;
      }
      
      // The request mirrors TMP.ADD as IDE.REF, IDE.VOY, IDE.DAT and IDE.CUO.COD. Each element is
      // added before it is filled.
      DataSet source = new DataSet();
      DataSet ide = source.seg("IDE");
      ide.add("REF");
      ide.add("VOY");
      ide.add("DAT");
      DataSet cuo = ide.seg("CUO");
      cuo.add("COD");

      source.ds("IDE").de("REF").tryToSetContent(doc.ds("TMP").ds("ADD").de("REF").getContent());
      source.ds("IDE").de("VOY").tryToSetContent(doc.ds("TMP").ds("ADD").de("VOY").getContent());
      source.ds("IDE").de("DAT").tryToSetContent(doc.ds("TMP").ds("ADD").de("DAT").getContent());
      source.ds("IDE").ds("CUO").de("COD").tryToSetContent(doc.ds("TMP").ds("ADD").de("COD").getContent());
      TransactionEvent te = doc.applyMiddleEvent(2031, source);
      DataSet dest = te.getResult();
      // An ERR of 1 in the result means the reference already exists for the manifest. An ERR
      // without a value reads as 0 and passes.
      if(dest != null && dest.de("ERR").getInt(0) == 1) {
        //Display the error
        MessageDestination cleanCheck = this.getList(new MessageDestination[]{
            doc.ds("TMP").ds("ADD").de("REF"),
            doc.ds("TMP").ds("ADD").de("COD"),
            doc.ds("TMP").ds("ADD").de("VOY"),
            doc.ds("TMP").ds("ADD").de("DAT")
        });
        // The uniqueness error is attached to all four identity fields together, since any of them
        // may be the one to change.
        this.setError(cleanCheck, this.lng("B/L reference is not unique for this manifest"), cleanCheck, KernelEventConstants.DATA_VERIFY);

        e.consume(); return;
      }
      
    }
  }
  
  /**
   * Resolves messages from the same un.asyman bundle as the screens. Unlike the screen's version
   * it is a protected instance method.
   */
  protected String lng(String property) {
    return IntlObj.createMessage("un.asyman", property);
  }
}
