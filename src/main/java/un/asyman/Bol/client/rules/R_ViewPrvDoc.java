/*
 * Opens, in View mode, the document behind a selected row of the write-off history table. apply
 * reads the row and a version flag from the event source, maps the row's type label to a document
 * class, and takes the matching ResultItem from the HIS field. For a manual row, or for the latest
 * version with a known instance id, it fires a StartOperationEvent with that id directly.
 * Otherwise it parses the previous-document reference, runs a server search through
 * ClientTransactionManager and the inner Loader, and opens either the found document or the
 * requested older version. getItems waits, polling, until the Loader reports finished.
 */
package un.asyman.Bol.client.rules;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JTable;

import so.i18n.IntlObj;
import so.kernel.client.ClientTransactionManager;
import so.kernel.client.DesktopMain;
import so.kernel.client.PleaseWait;
import so.kernel.client.VisualBinderManager;
import so.kernel.core.BinderShortcut;
import so.kernel.core.ClientBinderInfo;
import so.kernel.core.DataSet;
import so.kernel.core.FindItemStructure;
import so.kernel.core.FinderInfo;
import so.kernel.core.KTLHandler;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.events.StartOperationEvent;
import so.kernel.core.search.DetailInfo;
import so.kernel.core.search.ResultItem;
import so.kernel.core.search.SearchCriteria;
import so.kernel.core.search.SearchCriterion;
import so.kernel.core.search.SearchResultInputStream;
import so.kernel.core.search.SearchResultOutputStream;
import so.swing.KOptionPane;

import un.asyman.Bol.D_Bol;
import un.asyman.Bol.client.VD_Bol;
import un.asyman.Bol.client.VP_HisWriteOff;
import un.asyman.manual.D_Manual;
import un.asyman.transhipment.D_Transhipment;
import un.asyman.transit.D_Transit;

public class R_ViewPrvDoc extends Rule {
  private D_Bol doc;
  private VD_Bol vd;

  public R_ViewPrvDoc(VD_Bol vd, D_Bol doc) {
    this.doc = doc;
    this.vd = vd;
  }

  public void apply(KernelEvent e) {

    // Source layout: [0] is the selected row and [1] the version, where 0 means the latest; a null
    // in either does nothing, and row -1 (no selection) returns.
    Object[] param = (Object[])e.getSource();
    Integer rowI = (Integer)param[0];
    Integer version = (Integer)param[1];
    if(rowI!=null && version!=null) {
      int row =rowI.intValue();
      if(row==-1) {
        return ;
      }

      boolean lastVersion = version.intValue()==0;
      VP_HisWriteOff vp = (VP_HisWriteOff)vd.getSelectedForm().getSelectedPage();
      JTable table = vp.getTable();

      // Column 2 holds an IntlObj, and its key (not its translated text) chooses the class, so
      // matching does not depend on the display language.
      IntlObj typeIntl = (IntlObj)table.getValueAt(row,  2);
            String type = typeIntl.getKey();
      String docClass = "";
      // Manual rows always use the stored instance id and never go through the search.
      boolean manual = "Manual discharge".equals(type) || "Cancel Manual".equals(type);
      if("Manual discharge".equals(type) || "Cancel Manual".equals(type)) {
        docClass = D_Manual.class.getName();
      } else if (type.equals("Transhipment")) {
        docClass = D_Transhipment.class.getName();
      }else if ("Groupage".equals(type)) {
        docClass = "un.asyman.Gen.D_Gen";
      } else if (type.equals("Transit")) {
        docClass = D_Transit.class.getName();
      } else if ("T1".equals(type)) {
        docClass = "sy.transit.t1.D_T1";
      }else if("A.T.9.".equals(type) || "A.T.9 adjust".equals(type)) {
          docClass = "un.asywhs.WhsDeclIn.D_WhsDeclIn";
      }else {
        docClass = "un.broker.asysad.D_asysad";
      }
      ResultItem[] resultItems = (ResultItem[])doc.de("HIS").getContent();
      // The table row is used as an index into HIS, so both must list entries in the same order;
      // an out-of-range row returns quietly.
      if(resultItems ==null || resultItems.length==0 || resultItems.length<=row) {
        return;
      }
      ResultItem resItem = resultItems[row];
      if(resItem==null) {
        return;
      }

      // A REF of -1, or a request for an older version, forces the search path unless the row is
      // manual. For example, REF 57 with version 0 opens instance 57 directly.
      int instanceId = resItem.getDocument().de("REF").getInt(0);
      if((instanceId==-1 || !lastVersion) && !manual) {
        // With no transaction on the document, the search path ends without opening anything.
        if(doc.getTransaction()!=null) {
          // reference is "<office> <year> <serial> <number>"
          StringTokenizer st = new StringTokenizer(resItem.getDocument().de("PRV").getString("").trim(), " ");
          // A reference with fewer than four space-separated tokens makes nextToken throw, and a
          // non-numeric year makes the Integer constructor throw.
          String cuoCode = st.nextToken().trim();
          Integer yer = new Integer(st.nextToken().trim());
          String serial = st.nextToken().trim();
          String numbering = st.nextToken().trim();

          // Uses the first shortcut registered for the class; id stays 0 when none is registered.
          int id = 0;
          Enumeration enume = ClientBinderInfo.getAllShortcutIdsForClass(docClass);
          if (enume.hasMoreElements()) {
            id = ( (Integer) enume.nextElement()).intValue();
          }
          BinderShortcut shortcut = ClientBinderInfo.
              createBinderShortcut(id);
          SearchCriteria sc = new SearchCriteria();
          // T1 documents keep serial and number under IDE.REG and the office under IDE.CUO.DPA,
          // while the others use IDE.AST and IDE.CUO. The year criterion is typed as a Date with
          // operation 5, and the text criteria use 3.
          if ("T1".equals(type)) {
            sc.addCriterion(createSearchCriterion(FinderInfo.ds("IDE").ds("REG").de("SER"), "so.kernel.core.types.String",
                                                  3, serial));
            sc.addCriterion(createSearchCriterion(FinderInfo.ds("IDE").ds("REG").de("NBR"), "so.kernel.core.types.String",
                                                  3, numbering));

            sc.addCriterion(createSearchCriterion(FinderInfo.ds("IDE").
                                                  ds("CUO").ds("DPA").de("COD"),
                                                  "so.kernel.core.types.String",
                                                  3,
                                                  cuoCode));
            sc.addCriterion(createSearchCriterion(FinderInfo.ds("DEC").
                                                  ds("REF").de("YER"), "so.kernel.core.types.Date",
                                                  5, yer));

          }else {
            sc.addCriterion(createSearchCriterion(FinderInfo.ds("IDE").
                                                  ds("AST").de("SER"),
                                                  "so.kernel.core.types.String",
                                                  3,
                                                  serial));
            sc.addCriterion(createSearchCriterion(FinderInfo.ds("IDE").
                                                  ds("AST").de("NBR"),
                                                  "so.kernel.core.types.String",
                                                  3,
                                                  numbering));
            sc.addCriterion(createSearchCriterion(FinderInfo.ds("IDE").ds(
                "CUO").de("COD"), "so.kernel.core.types.String",
                                                  3, cuoCode));
            sc.addCriterion(createSearchCriterion(FinderInfo.ds("DEC").
                                                  ds("REF").de("YER"),
                                                  "so.kernel.core.types.Date",
                                                  5,
                                                  yer));
          }

          // A null shortcut is reported as lack of authorisation, and no search is sent.
          if(shortcut == null) {
            KOptionPane.showMessageDialog(DesktopMain.sharedInstance(),
                                          lng(
                                              "You are not authorised to view this document"));
            return;
          }
          // The search answers through the loader. getItems blocks until it finishes and returns
          // the first result, or null when there is none.
          Object wildCard = ClientTransactionManager.find(shortcut.getBinderName(),
            id, sc, null);
          Loader loader = new Loader();
          DesktopMain.registerWildCard(wildCard,loader);
          ResultItem item = loader.getItems();
          // With no document found nothing opens.
          if(item == null) {
            return;
          }
          // For an older version, a DetailInfo holding that single version is attached so
          // createView opens it; when VER is missing (-1), nothing opens.
          if(!lastVersion) {
            try {
              DetailInfo detail = new DetailInfo();
              int detVersion = resItem.getDocument().de("VER").getInt( -1);
              if(detVersion != -1) {
                detail.addVersion(detVersion ,
                                  new Date() ,
                                  new Object() ,
                                  new Object() , "","",null, null ,
                                  shortcut.getBinderName().toString());
                item.setInfo(detail);
                VisualBinderManager.createView(shortcut, item, detVersion);
              }

              return;
            }
            catch (Exception ex) {
              // A failure is only printed, and the method then returns without opening a view.
              ex.printStackTrace();
            }
          }else {
            // For the latest version, the keys of the found item start the View operation.
            DataSet keys = item.getKeys();

            doc.fire(new StartOperationEvent(
                doc,
                docClass,
                "View",
                keys));

          }

          return;
        }

        return;
      }

      // Direct path: manual, groupage and transhipment rows pass the id as INSTANCE_ID, and all
      // other types as instanceId.
      DataSet keys = new DataSet();

      if(manual || "Groupage".equals(type)){
        keys.add("INSTANCE_ID").tryToSetContent(instanceId);
      }else if ("Transhipment".equals(type)) {
        keys.add("INSTANCE_ID").tryToSetContent(instanceId);
      }else
      {
        keys.add("instanceId").tryToSetContent(instanceId);
      }
      doc.fire(new StartOperationEvent(
        doc,
        docClass,
        "View",
        keys));

    }

  }

  /**
   * Builds a single-value criterion; the field name also serves as the criterion name.
   */
  private SearchCriterion createSearchCriterion(String name, String type, int
                                                operation, Object value) {
    FindItemStructure fis = new FindItemStructure(name, "",
                                                  type, operation);
    fis.setFirstValue(value);
    return new SearchCriterion(name, fis);
  }

 private static String lng(String property)
  {
    return IntlObj.createMessage("un.asyman", property);
  }

  /**
   * Receives the answer to the find call over a socket and collects the ResultItems it reads.
   */
  private class Loader extends KTLHandler{
    List items = new ArrayList();
    /**
     * A rejected request reads nothing, so items stays empty.
     */
    protected void implReject() {
    }
    protected void implRun(Socket socket) {
      try {
        // The wait section is left in finally, so it is released even when the exchange throws.
        PleaseWait.enterSection();
        SearchResultOutputStream out = new SearchResultOutputStream(socket.getOutputStream());
        // Sends 273 and continues only if the reply is 4369; any other reply ends the exchange
        // with no results.
        out.writeInt(273);
        out.flush();
        SearchResultInputStream in = new SearchResultInputStream(socket.getInputStream());
        int iStartCommand = in.readInt();
        boolean stopped = false;
        if(iStartCommand == 4369){
        int iCmd;
           // request results one by one until the server ends the stream
           do {
             out.writeInt(1);
             out.flush();
             iCmd = in.readInt();
             // 17 reads one result and skips it if null; 18 and 2 are answered with 4369 and end
             // the loop; any other command ends the loop without a reply.
             switch(iCmd){
               case 18:
                 stopped = true;
                 out.writeInt(4369);
                 out.flush();
                 break;
               case 17:
                 ResultItem item = in.readResult();
                 if(item != null){
                   items.add(item);
                 }
                 break;
               case 2:
                 stopped = true;
                 out.writeInt(4369);
                 out.flush();
                 break;
               default:
                 stopped = true;
            }
          }while(!stopped);
        }
      }catch(Exception e){
        e.printStackTrace();
      }finally{
        PleaseWait.leaveSection();
      }
    }
    /**
     * Polls every 100 ms until the handler is finished, continuing even after an interruption;
     * only the first result is returned and later ones are ignored.
     */
    public ResultItem getItems(){
      while(!isFinished()&& true){
        System.out.println(System.currentTimeMillis());
        try {
          Thread.sleep(100);
        }
        catch (InterruptedException e) {
          e.printStackTrace();
        }

      }
      return items.isEmpty() ? null : (ResultItem)items.get(0);
    }

  }

}
