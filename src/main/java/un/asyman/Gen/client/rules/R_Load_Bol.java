/*
 * Puts a tree of BOL results into the document's BOL field, found by the document's voyage, office
 * code and date. It uses the first D_Bol shortcut with access right 273 to run a find, and
 * collects the results through a Loader. Each result whose BOL.SPL is 1 is expanded into one extra
 * item per line, with the lines taken from the list returned by middle event 2578. The merged
 * items go to loader.puttingAllBol, and loader.tree becomes the BOL content. propertyChange clears
 * the tree and the cached list, so the next apply rebuilds both; operation events 2527 to 2531
 * follow page visibility on every call that gets that far.
 */
package un.asyman.Gen.client.rules;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import so.i18n.IntlObj;
import so.kernel.client.ClientTransactionManager;
import so.kernel.client.DesktopMain;
import so.kernel.core.AbstractOperation;
import so.kernel.core.BinderShortcut;
import so.kernel.core.ClientBinderInfo;
import so.kernel.core.Data;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.FindItemStructure;
import so.kernel.core.FindOperation;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.kernel.core.events.client.GUIPageGainFocusEvent;
import so.kernel.core.rules.DocumentRead_Item;
import so.kernel.core.search.ResultItem;
import so.kernel.core.search.SearchCriteria;
import so.kernel.core.search.SearchCriterion;

import un.asyman.Bol.D_Bol;
import un.asyman.Gen.C_Gen;
import un.asyman.Gen.client.VP_GenBol;

public class R_Load_Bol extends Rule implements C_Gen, PropertyChangeListener, Serializable
{
  private static final long serialVersionUID = 1L;
  
    
     /**
      * Result of middle event 2578. It is shared by every split BOL in one pass and kept across
      * calls, and only reloaded when null or on event 2527; a key change drops it with the tree.
      */
     DataSet bolList = null;

    /**
     * Builds one condition: a FindItemStructure with an empty second argument, the given type and
     * operator code, and value as its first value, wrapped in a SearchCriterion under the same
     * name.
     */
    private SearchCriterion createSearchCriterion(String name, String type, 
		int operation, Object value){
	FindItemStructure fis = new FindItemStructure(name, "", type, operation);
	fis.setFirstValue(value);
	return new SearchCriterion(name,fis);
    }

  public void apply(KernelEvent kernelevent)
  {
    Document doc = (Document)kernelevent.getSource();
    
    // Status is asked for only when a transaction exists; otherwise it stays null, which never
    // equals "Stored".
    String documentStatus = (doc.getTransaction() != null) ? doc.getDocumentStatus() : null;
    
    // False only for a page-focus event whose page is not a VP_GenBol. It both gates the reload
    // and sets the operation visibility at the end.
    boolean visible = !(kernelevent instanceof GUIPageGainFocusEvent) ||
         (((GUIPageGainFocusEvent)kernelevent).getPage() instanceof VP_GenBol);
         
    
    // Reloads when the tree is missing, on event 2527, or whenever the status is "Stored", so a
    // stored document searches again on each call.
    if (visible && (doc.de("BOL").getContent() == null || kernelevent.getID() == 2527 || "Stored".equals(documentStatus)) )
    {
      ///--- Start Filtering the BOL Shortcut
      DataSet ide = doc.ds("IDE");
       
      // VOY and the office code must be non-empty and DAT non-null. Otherwise nothing is searched,
      // and the existing BOL content stays.
      if (ide.de("VOY").getString("").length() > 0 &&
          ide.de("DAT").getContent() != null &&
          ide.ds("CUO").de("COD").getString("").length() > 0) 
      {
        // The first D_Bol shortcut that passes access check 273 wins. If none does, id stays 0 and
        // the method returns before the visibility calls at the end.
        int id = 0;
        //Enum of BolOperation available/taged for user in ClientBinderInfo
        java.util.Enumeration enume = 
            ClientBinderInfo.getAllShortcutIdsForClass(D_Bol.class.getName());
        while(enume.hasMoreElements()){
          int candidateId = ((Integer)enume.nextElement()).intValue();
          if(ClientBinderInfo.checkAccessRight(candidateId,273))
          {
              id = candidateId;
              break;  //if rigths, get this id
          }
        }
        
        if(id == 0)  //no access to find Bol -> end
            return;
        
        BinderShortcut shortcut = ClientBinderInfo.createBinderShortcut(id);

        FindOperation fi = (FindOperation)ClientBinderInfo.getValidOperations(id).get(273);
        SearchCriteria sc = new SearchCriteria(fi);  
        
        // VOY and office code are String conditions with operator 3; DAT is a Date condition with
        // operator 5.
        sc.addCriterion(createSearchCriterion("IDE.VOY","so.kernel.core.types.String",3,ide.de("VOY").getContent())); 
        sc.addCriterion(createSearchCriterion("IDE.CUO.COD","so.kernel.core.types.String",3,ide.ds("CUO").de("COD").getContent()));
        sc.addCriterion(createSearchCriterion("IDE.DAT","so.kernel.core.types.Date",5,ide.de("DAT").getContent()));
        
        
        AbstractOperation startedOperation = doc.getStartedOperation();
        // The co-loader condition is added only when an operation is started and TMP.COLOADERS.CAR
        // is non-blank after trimming.
        if(startedOperation != null)
        {
          String coloaderCode = doc.ds("TMP").ds("COLOADERS").de("CAR").getString("").trim();
          if(!coloaderCode.equals("")) //only when co-loader is selected
          {
            sc.addCriterion(createSearchCriterion("GEN.CAR.COD","so.kernel.core.types.String", 3, coloaderCode));
          }
        }
         
        // Any exception from the find, the middle event or the loader is printed and swallowed.
        // BOL is then left unchanged, and control goes on to the visibility calls.
        try{
           Object wildCard = ClientTransactionManager.find(shortcut.getBinderName(), id, sc, null);
           
           Loader loader = new Loader();
           // The wildcard returned by find is registered with the loader, and the loader's items
           // are read straight afterwards.
           DesktopMain.registerWildCard(wildCard, loader);
         
           //For Bol-Level: add search-result and all BOL-ITem entries(BolLines) contained in selected files 
           Map allBol = loader.getItems(); //result items HashMap Obj/ResultItem
           // New line items are collected here and merged after the loop, because adding to allBol
           // while iterating its entry set could break the iterator.
           Map allBolAdd = new HashMap(); //if Bol-Entries-Change, put both to another Map: Hash[new-string_ref,ResultItemNew]

           //loop through resultSet to add BOL-Lines within selected Bol's
           Iterator i = allBol.entrySet().iterator();	// Get iterator on map
        
           while(i.hasNext())			// Iterate over the HashMap
           {
               Map.Entry me = (Map.Entry)i.next();	// Get the current map entry
               me.getKey();
               ResultItem item = (ResultItem)me.getValue();
              
               DataSet bol_normal = item.getDocument().ds("normal");
               Object ref = bol_normal.ds("IDE").de("REF").getContent();
               bol_normal.ds("BOL").de("PRV").getString("");
                         
               //add all other Bol-Entries within this Bol
               //get SubDataSet for Bol(LIN)
               int isplit = bol_normal.ds("BOL").de("SPL").getInt(0);
               if(isplit == 1){
                   //Performance: only the first new event (for a Wildcard) or for Voyage-Registration calls middle-Event
                   //else reuse the list-of-bol thats been hold
                   if(bolList == null || kernelevent.getID() == 2527){
                       DataSet criteria = new DataSet();
                       criteria.seg("IDE").copyFrom(bol_normal.ds("IDE"));
                       TransactionEvent te = doc.applyMiddleEvent(2578, criteria);
                       bolList = ((DocumentRead_Item)te.getResult().getContent()).getDataSet();     
                   }
                   // Scans the list for the entry whose normal.IDE.REF text equals this result's
                   // ref. After its lines are added, the break ends the scan, so only the first
                   // match counts.
                   Enumeration enum_bol = bolList.elementsPos();
                   while(enum_bol.hasMoreElements()){
                       DataSet ds_ = (DataSet)enum_bol.nextElement();
                       String refBol = ds_.ds("normal").ds("IDE").de("REF").getString(""); 
                       //only add the lines of the matching Bol
                       if(refBol.equals(ref)){
                           KNumberedSubDataSet bolLin_sds = (KNumberedSubDataSet)ds_.ds("normal").ds("LIN");
                           DataSet bolLine;
                           // Lines are numbered from 1 up to countDocuments; a BOL with no lines
                           // adds nothing.
                           for(int line=1; line<=bolLin_sds.countDocuments(); line++){
                               bolLine = bolLin_sds.at(line);
           
                               // Each line item copies every key of its parent result, so all
                               // lines of one BOL carry the same keys.
                               ResultItem itemNew = new ResultItem();
                               java.util.Enumeration enumkey = item.getKeys().elements();
                               while(enumkey.hasMoreElements()){
                                   Data data_ = (Data)enumkey.nextElement(); 
                                   itemNew.addKey(data_.getName(),data_.getContent());
                               }
                               
                               //Set Viewable data of the Bol line
                               String name = "BOL.PRV";
                               itemNew.addViewableData(name, ref);      //parent Bol
                               name = "IDE.REF";
                               String newRef = ref + " / " + String.valueOf(line);
                               itemNew.addViewableData(name, newRef); 
                               name = "IDE.CUO.COD";
                               itemNew.addViewableData(name, item.getDocument().ds("normal").getData(name).getContent()); 
                               name = "IDE.VOY";
                               itemNew.addViewableData(name, item.getDocument().ds("normal").getData(name).getContent());
                               name = "IDE.DAT";
                               itemNew.addViewableData(name, item.getDocument().ds("normal").getData(name).getContent());
                               name = "BOL.NAT";
                               itemNew.addViewableData(name, item.getDocument().ds("normal").getData(name).getContent());
                               name = "BOL.TYP.COD";
                               itemNew.addViewableData(name, item.getDocument().ds("normal").getData(name).getContent());
                               name = "BOL.LOD.COD";
                               itemNew.addViewableData(name, item.getDocument().ds("normal").getData(name).getContent());
                               name = "BOL.UNL.COD";
                               itemNew.addViewableData(name, item.getDocument().ds("normal").getData(name).getContent());
                               name = "BOL.CON.NAM";
                               itemNew.addViewableData(name, item.getDocument().ds("normal").getData(name).getContent());
                               name = "BOL.CUS.VAL";
                               itemNew.addViewableData(name, item.getDocument().ds("normal").getData(name).getContent());
                               name = "BOL.CUS.CUR";
                               itemNew.addViewableData(name, item.getDocument().ds("normal").getData(name).getContent());
                               name = "BOL.GDS.SCI.COD";
                               itemNew.addViewableData(name, item.getDocument().ds("normal").getData(name).getContent());
                               name = "BOL.GDS.TYP.COD";
                               itemNew.addViewableData(name, item.getDocument().ds("normal").getData(name).getContent());
                               name = "RISK.LEVEL.DSC";
                               itemNew.addViewableData(name, item.getDocument().ds("normal").getData(name).getContent());
                               name = "BOL.BLC";
                               itemNew.addViewableData(name, item.getDocument().ds("normal").getData(name).getContent()); 
                               name = "BOL.STA";
                               // STA shows the translated "Line " plus the number, and the
                               // package, gross and OPE values come from the line. Every other
                               // viewable field repeats the parent's value.
                               itemNew.addViewableData(name, lng("Line ") + line);
                               name = "BOL.PCK.NBR";
                               itemNew.addViewableData(name, bolLine.ds("normal").ds("PCK").de("NBR").getContent());
                               name = "BOL.GRS";
                               itemNew.addViewableData(name, bolLine.ds("normal").de("GRS").getContent());
                               name = "BOL.OPE.PKA";
                               itemNew.addViewableData(name, bolLine.ds("normal").ds("OPE").de("PKA").getContent());
                               name = "BOL.OPE.WGA";
                               itemNew.addViewableData(name, bolLine.ds("normal").ds("OPE").de("WGA").getContent());
                               name = "BOL.CTN";
                               itemNew.addViewableData(name, item.getDocument().ds("normal").getData(name).getContent());
                               name = "BOL.TVE";
                               itemNew.addViewableData(name, item.getDocument().ds("normal").getData(name).getContent());
                               name = "BOL.SPL";
                               itemNew.addViewableData(name, item.getDocument().ds("normal").getData(name).getContent());
                               name = "BOL.LIN";
                               itemNew.addViewableData(name, item.getDocument().ds("normal").getData(name).getContent());
           
                               // Lines take their parent's status.
                               itemNew.setStatus(item.getStatus());
                        
                               allBolAdd.put(newRef,itemNew);
                     }
                     break;
                 }
               }
           }
         }

           // Merging after the loop makes the line items sit beside their parent results in one
           // map.
           Iterator addIterator = allBolAdd.entrySet().iterator();	// Get iterator on map
           while(addIterator.hasNext())			// Iterate over the HashMap
           {
              Map.Entry me = (Map.Entry)addIterator.next();	// Get the current map entry
              allBol.put(me.getKey(), me.getValue());
           }
         
           // The loader gets an empty map, the merged map and 0; its tree field is read right
           // after and set as the BOL content.
           loader.puttingAllBol(new HashMap(), allBol, 0); 
             
         doc.de("BOL").tryToSetContent(loader.tree);
        }catch(Exception ex){ex.printStackTrace();}
      }//Ende BOL-Shortcut Filtering
    }
    
    
    // Runs on every call that does not return early, so these operations hide whenever a
    // non-VP_GenBol page gains focus.
    doc.setVisibleOperationEvent(2527,           visible);
    doc.setVisibleOperationEvent(2528,         visible);
    doc.setVisibleOperationEvent(2529,         visible);
    doc.setVisibleOperationEvent(2530,         visible);
    doc.setVisibleOperationEvent(2531,          visible);
    
  }

  /**
   * The event source must be a Data; any other source fails at the cast.
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    // Only "Content" changes clear the tree and the cached list; a null BOL makes the next apply
    // reload both.
    if("Content".equals(evt.getPropertyName()))
    {
        bolList = null;
        ((Data)evt.getSource()).getDocument().de("BOL").tryToSetContent(null);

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
