/*
 * Sets the goods category code and description (BOL.GDS.TYP.COD and DSC) of a bill of lading from
 * its header data. For the "Modify Goods Category" operation, apply only refreshes the description
 * of the code already chosen. Otherwise it checks HS6 items when CAT2 is selected, then reads the
 * weight and customs value. It converts the value into national currency with the rate and
 * reference found for the waybill date, and compares weight and value against the CAT2 and then
 * the CAT3 limits from the national configuration. CAT4 is used when data, rates or configuration
 * are missing. getExchangeCurrencyRate, getExchangeCurrencyReference and
 * getValueInNationalCurrency do the conversion, and getItemsCount sizes the HS6 list.
 */
package un.asyman.Bol.client.rules;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;

import so.i18n.IntlObj;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.MessageDestination;

import un.asyman.Bol.D_Bol;
import un.asyman.Bol.PAPGoodsCategory;
import un.asyref.sharedUtils.AWTimeUtil;
import un.globalConfig.util.GlobalConfigUtilities;
import un.kernel.core.ArefHTCompatible;
import un.kernel.core.Rule;
import un.kernel.core.VerifierDelegator;
import un.kernel.util.AWBigDecimal;

/**
 * @brief This rule implements the logic of setting the goods category according to information in header.
 * For the "Modify Goods Category" operation only the description of the chosen category is set.
 * Otherwise: if the gross weight of the BOL is not above the value defined in the national configuration and the customs value,
 *  converted to the national currency with the rate valid at the waybill date, is not above the configured value,
 *  the CAT2 goods category is set to the field BOL.GDS.TYP (CAT1 for configured postal or express codes); the same with CAT3.
 *  If the information from the header is not enough for the logic, then by default goods type CAT4 is set.
 */
public class R_setGoodsCategory extends Rule
{
   /**
    * The bill of lading that apply both reads and writes; when it is null, apply returns at once
    * and changes nothing.
    */
   private D_Bol doc;

   public R_setGoodsCategory(D_Bol doc)
   {
    this.doc = doc;
   }

  //Checks information in the shipment header to obtain automatically goods category
  
  protected void apply(KernelEvent e)
  {
   // Guard so that every later ds/de chain has a document to work on.
   if (doc==null) return;

   // The code already in the field, read with an empty default so the equals tests never see null;
   // it drives both the description refresh and the CAT2 HS check below.
   String goodsCategory = doc.ds("BOL").ds("GDS").ds("TYP").de("COD").getString("");

   // On "Modify Goods Category" only DSC is set, from the PAPGoodsCategory whose code matches; an
   // unknown or empty code leaves DSC as it is, and the return skips all weight and value logic.
   if (doc.getOperationClassName() !=null && doc.getOperationClassName().equals("Modify Goods Category"))
   {
    if (goodsCategory.equals(PAPGoodsCategory.CAT1.getCode()))
    {
      doc.ds("BOL").ds("GDS").ds("TYP").de("DSC").tryToSetContent(PAPGoodsCategory.CAT1.getDescription());
    }
    else if (goodsCategory.equals(PAPGoodsCategory.CAT2.getCode()))
    {
      doc.ds("BOL").ds("GDS").ds("TYP").de("DSC").tryToSetContent(PAPGoodsCategory.CAT2.getDescription());
    }
    else if (goodsCategory.equals(PAPGoodsCategory.CAT3.getCode()))
    {
      doc.ds("BOL").ds("GDS").ds("TYP").de("DSC").tryToSetContent(PAPGoodsCategory.CAT3.getDescription());
    }
    else if (goodsCategory.equals(PAPGoodsCategory.CAT4.getCode()))
    {
      doc.ds("BOL").ds("GDS").ds("TYP").de("DSC").tryToSetContent(PAPGoodsCategory.CAT4.getDescription());
    }
    return;
   }
   
   System.out.println("*********** STEP1, retrieving config");
   
   // Each category description comes from its configuration property, falling back to localized
   // text when the property is missing or empty. These strings only fill DSC; every COD written in
   // this method comes from PAPGoodsCategory.
   String GDS_TYP1_Code_config = GlobalConfigUtilities.getProperty("Client.AW.ManStd.Gds.Cat1Cod");
   String GDS_TYP1 = GDS_TYP1_Code_config != null && !"".equals(GDS_TYP1_Code_config) ? GDS_TYP1_Code_config : lng("Documents");   
   
   String GDS_TYP2_Code_config = GlobalConfigUtilities.getProperty("Client.AW.ManStd.Gds.Cat2Cod");
   String GDS_TYP2 = GDS_TYP2_Code_config != null && !"".equals(GDS_TYP2_Code_config) ? GDS_TYP2_Code_config: lng("Low value");   
   
   String GDS_TYP3_Code_config = GlobalConfigUtilities.getProperty("Client.AW.ManStd.Gds.Cat3Cod");
   String GDS_TYP3 = GDS_TYP3_Code_config != null && !"".equals(GDS_TYP3_Code_config) ? GDS_TYP3_Code_config : lng("Simplfied goods declaration");   
   
   String GDS_TYP4_Code_config = GlobalConfigUtilities.getProperty("Client.AW.ManStd.Gds.Cat4Cod");
   String GDS_TYP4 = GDS_TYP4_Code_config != null && !"".equals(GDS_TYP4_Code_config) ? GDS_TYP4_Code_config : lng("Full goods declaration");
   
   
   // Missing, blank or non-numeric configuration leaves the control mode at 0. Any non-zero mode
   // skips the weight-not-positive test below, and mode 1 also replaces both weight limits with
   // 999999999.
   String controleModeStr = GlobalConfigUtilities.getProperty("Client.AW.ManStd.ExpressControlMode");
   Integer controleMode = 0;
   try {
     if (controleModeStr != null && ! "".equals(controleModeStr.trim())) {
       controleMode = Integer.parseInt(controleModeStr.trim());
     }
   } catch (Exception exp) {
     controleMode = 0;
   }
   // The HS6 check runs only for these three operations, and only when the current code is CAT2.
   if ( (this.doc.getOperationClassName()!=null && ( this.doc.getOperationClassName().equals("Complete Waybill")
                                                    || this.doc.getOperationClassName().equals("Clear")
                                                    || this.doc.getOperationClassName().equals("Modification")) ) )
   {
   //If CAT2 is selected, check HS6 codes
   KNumberedSubDataSet hs_sds = (KNumberedSubDataSet) doc.ds("HS6");
   if (hs_sds != null) {
    // Number of HS6 items, taken from getItemsCount, which has its own fallback when
    // countDocuments fails.
    int countHS= getItemsCount(hs_sds);
    if (goodsCategory.equals(PAPGoodsCategory.CAT2.getCode()))
    {
        // With no HS6 items, the error is attached to both the HS6 code field and the category
        // field. The event is consumed and the method returns, so the category is not
        // recalculated.
        if (countHS <=0) {
            MessageDestination md = getList( new MessageDestination [] {
                    doc.ds("TMP").ds("HS6").de("COD"),
                    doc.ds("BOL").ds("GDS").ds("TYP").de("COD")
            }) ;  
            setError( md, lng("HS Compliance is required"), md, KernelEventConstants.DATA_VERIFY );
            e.consume();
            return;
        } else {
            // check codes are fullfilled
            String missingCodesItems = "" ;
            DataSet hs = null;
            // Items are numbered from 1, and null entries are skipped; the positions with an empty
            // code are joined with ", ", e.g. empty codes on items 2 and 4 give "2, 4".
            for (int i = 1; i<=countHS; i++) {
                hs = hs_sds.at(i);
                if (hs != null) {
                    String hsCode = hs.de("COD").getString("");
                    if ("".equals(hsCode)) {
                        if ("".equals(missingCodesItems) ) {
                            missingCodesItems+=i;
                        } else {
                            missingCodesItems+=", " + i;                            
                        }

                    }  //if
                }
            } // end for
            // Any empty code blocks the rule with an error in the same way as an empty list.
            if (!"".equals(missingCodesItems)) {
                MessageDestination md = getList( new MessageDestination [] {
                        doc.ds("TMP").ds("HS6").de("COD"),
                        doc.ds("BOL").ds("GDS").ds("TYP").de("COD")
                }) ;  
                setError( md, lng("Harmonized system code cannot be empty for items") + ": " + missingCodesItems, md, KernelEventConstants.DATA_VERIFY );
                e.consume();
                return;                  
            } // end if
        } // end else

    }  // CAT2
   }  // end if hs_sds 
  } // if COMPLETE WAYBILL
    
   // For "Excess and Shortage" the weight is taken from the operation field OPE.WGA instead of the
   // gross weight BOL.GRS.
   boolean excessAndShortage = this.doc.getOperationClassName()!=null
                            && this.doc.getOperationClassName().equals("Excess and Shortage");
  
   System.out.println("*********** STEP2, retrieving waybill weight and customs value");
  
   // Both weights pass through the "WGT" format; a missing weight becomes 0.
   BigDecimal weight = excessAndShortage ?
                                          GlobalConfigUtilities.getBigDecimal(this.doc.ds("BOL").ds("OPE").de("WGA"), "WGT", BigDecimal.ZERO)
       : GlobalConfigUtilities.getBigDecimal(this.doc.ds("BOL").de("GRS"), "WGT", BigDecimal.ZERO);

   // A default of -1 marks a missing customs value so it differs from an explicit 0; a missing
   // currency reads as "*".
   BigDecimal customsValue=GlobalConfigUtilities.getBigDecimal(this.doc.ds("BOL").ds("CUS").de("VAL"), "FMU", new BigDecimal(-1));   
   String customsValCurrency=this.doc.ds("BOL").ds("CUS").de("CUR").getString("*");  
   
   // Because && binds tighter than ||, CAT4 is forced when the weight is not positive under mode
   // 0, when the value is negative or missing, or when the currency is "*" with a non-zero value.
   // For example, currency "*" with value 0 passes on to the rate lookup.
   if ( (weight.doubleValue() <= 0 && controleMode.intValue()==0) ||
        (customsValue.doubleValue() < 0) || // customsValue is not defined or not correctly (-1)
          ("*".equals(customsValCurrency)) && customsValue.doubleValue()!=0 ) {// when currency is '*', customsValue must be 0 (or missing)

      System.out.println("******** REQUIRED INFORMATION NOT PROVIDED, Setting by default CAT4, Full goods declaration");

      // Both code and description are written, so the fallback category is complete.
      doc.ds("BOL").ds("GDS").ds("TYP").de("COD").tryToSetContent(PAPGoodsCategory.CAT4.getCode());      
      doc.ds("BOL").ds("GDS").ds("TYP").de("COD").changeOriginalContent();
      doc.ds("BOL").ds("GDS").ds("TYP").de("DSC").tryToSetContent(GDS_TYP4);
      doc.ds("BOL").ds("GDS").ds("TYP").de("DSC").changeOriginalContent();      
   }
   else {
     Date wde = null; 

     // The conversion date is taken from GEN.REG.DAT first, then from WDE, and finally from the
     // server date, so wde is never null for the rate lookups.
     if (this.doc.ds("GEN").ds("REG").de("DAT").getContent() != null) {
       wde = (Date)(this.doc.ds("GEN").ds("REG").de("DAT").getContent());
     } else if (this.doc.de("WDE").getContent() != null) {
         wde = (Date)(this.doc.de("WDE").getContent());
     } 
     if (wde == null) wde = AWTimeUtil.getServerDate();
     
     // The customs currency needs both a rate and a reference greater than zero on that date;
     // either lookup returns 0 when nothing is found, which leads to CAT4.
     BigDecimal ExchangeCurrencyRate = getExchangeCurrencyRate(customsValCurrency, wde); 

     BigDecimal ExchangeCurrencyReference = getExchangeCurrencyReference(customsValCurrency, wde);

    if (ExchangeCurrencyRate == null || ExchangeCurrencyRate.doubleValue()<=0 || ExchangeCurrencyReference == null || ExchangeCurrencyReference.doubleValue() <= 0) {
  
      System.out.println("******** Setting by default CAT4, currency rate is not defined for: " + customsValCurrency);
      doc.ds("BOL").ds("GDS").ds("TYP").de("COD").tryToSetContent(PAPGoodsCategory.CAT4.getCode());      
      doc.ds("BOL").ds("GDS").ds("TYP").de("COD").changeOriginalContent();
      doc.ds("BOL").ds("GDS").ds("TYP").de("DSC").tryToSetContent(GDS_TYP4);
      doc.ds("BOL").ds("GDS").ds("TYP").de("DSC").changeOriginalContent();
    } else {

     // Value times rate divided by reference, e.g. 100 units at rate 650 with reference 1 gives
     // 65000 in national currency.
     BigDecimal cusValnational = getValueInNationalCurrency( customsValue, 
                    ExchangeCurrencyRate,
                    ExchangeCurrencyReference  );   


     System.out.println("******** Customs Value in national currency is: " + cusValnational);
  
     String GDS_TYP2_VAL_config = GlobalConfigUtilities.getProperty("Client.AW.ManStd.Gds.Cat2Val");
     String GDS_TYP2_Cur_config = GlobalConfigUtilities.getProperty("Client.AW.ManStd.Gds.Cat2Cur");
     String GDS_TYP2_WGT_config = GlobalConfigUtilities.getProperty("Client.AW.ManStd.Gds.Cat2Wgt");
     
     // The CAT2 weight limit is 999999999 in mode 1 and -1 when the property is missing; if the
     // text does not parse it stays 0. Both -1 and 0 fail the positive test below, so CAT2 is
     // skipped and CAT3 is tried.
     BigDecimal weightCat2 = BigDecimal.ZERO;
     if (controleMode.intValue()==1) {
       weightCat2 = new BigDecimal(999999999);
     } else if (GDS_TYP2_WGT_config == null) {
       weightCat2 = new BigDecimal("-1");
     } else {
      try {
          weightCat2 = new BigDecimal(GDS_TYP2_WGT_config.trim());
      } catch (Exception exp) {
         exp.printStackTrace();
      }
     }
     
     
     // CAT2 is tried only when a value and a non-blank currency are configured. An unparsable
     // value throws into the catch below, and evaluation then goes on to CAT3.
     if (GDS_TYP2_VAL_config != null && GDS_TYP2_Cur_config != null && !"".equals(GDS_TYP2_Cur_config.trim()) )
     {
      BigDecimal valueCat2 = BigDecimal.ZERO;
      try {
          valueCat2 = new BigDecimal(GDS_TYP2_VAL_config.trim());
          if (valueCat2 != null && valueCat2.doubleValue() > 0 
            &&  weightCat2 != null && weightCat2.doubleValue() > 0) {
            // get weightCat2 in data fiel in order to use global configuration utility
            DataField weight2 = new DataField();
            weight2.tryToSetContent(weightCat2);
            
            weightCat2= GlobalConfigUtilities.getBigDecimal(weight2, "WGT", BigDecimal.ZERO);
            System.out.println("******** CAT2 CONFIG WEIGHT: "+weightCat2);

            if (weight.doubleValue() <= weightCat2.doubleValue()) {
              System.out.println("******** Weight fulfills check in CAT2");

                // The CAT2 value limit is in its own configured currency, so it is converted to
                // national currency with the same date as the customs value, which makes the two
                // amounts comparable.
                BigDecimal ExchangeCurrencyRateCat2 = getExchangeCurrencyRate(GDS_TYP2_Cur_config, wde); 

                BigDecimal ExchangeCurrencyReferenceCat2 = getExchangeCurrencyReference(GDS_TYP2_Cur_config, wde);
    
                BigDecimal valueCat2National = getValueInNationalCurrency( valueCat2, 
                                        ExchangeCurrencyRateCat2,
                                        ExchangeCurrencyReferenceCat2  );  
                DataField value2 = new DataField();
                value2.tryToSetContent(valueCat2National);
                
                valueCat2National= GlobalConfigUtilities.getBigDecimal(value2, "FMU", BigDecimal.ZERO);
                System.out.println("******** CAT2 CONFIG VALUE IN NATIONAL: "+valueCat2National);    
                // Comparisons use doubles, and equality passes: a value exactly at the limit still
                // qualifies.
                if (cusValnational.doubleValue() <= valueCat2National.doubleValue()) {
                  System.out.println("******** Customs value fulfills check in CAT2");

                  // Shipment codes configured as postal or express get CAT1

                  String sciPostal =  GlobalConfigUtilities.getProperty("Client.AW.ManStd.Gds.Cat1Postal");
                  // The postal and express lists are matched with String.contains on the shipment
                  // code, e.g. a list "P1,P2" with code "P2" gives CAT1. An empty code never
                  // matches and gives CAT2.
                  String sciExpress =  GlobalConfigUtilities.getProperty("Client.AW.ManStd.Gds.Cat1Express");

                  boolean sciPostalDefined = sciPostal != null && !"".equals(sciPostal);
                  boolean sciExpressDefined = sciExpress != null && !"".equals(sciExpress);


                  String sci = this.doc.ds("BOL").ds("GDS").ds("SCI").de("COD").getString("");

                  if (sciPostalDefined && !"".equals(sci) && sciPostal.contains(sci)) {
                      doc.ds("BOL").ds("GDS").ds("TYP").de("COD").tryToSetContent(PAPGoodsCategory.CAT1.getCode());      
                      doc.ds("BOL").ds("GDS").ds("TYP").de("COD").changeOriginalContent();
                      doc.ds("BOL").ds("GDS").ds("TYP").de("DSC").tryToSetContent(GDS_TYP1);
                      doc.ds("BOL").ds("GDS").ds("TYP").de("DSC").changeOriginalContent();
                  }
                  else if (sciExpressDefined && !"".equals(sci) && sciExpress.contains(sci)) {
                          doc.ds("BOL").ds("GDS").ds("TYP").de("COD").tryToSetContent(PAPGoodsCategory.CAT1.getCode());      
                          doc.ds("BOL").ds("GDS").ds("TYP").de("COD").changeOriginalContent();
                          doc.ds("BOL").ds("GDS").ds("TYP").de("DSC").tryToSetContent(GDS_TYP1);
                          doc.ds("BOL").ds("GDS").ds("TYP").de("DSC").changeOriginalContent();
                  } else {
                      doc.ds("BOL").ds("GDS").ds("TYP").de("COD").tryToSetContent(PAPGoodsCategory.CAT2.getCode());      
                      doc.ds("BOL").ds("GDS").ds("TYP").de("COD").changeOriginalContent();
                      doc.ds("BOL").ds("GDS").ds("TYP").de("DSC").tryToSetContent(GDS_TYP2);
                      doc.ds("BOL").ds("GDS").ds("TYP").de("DSC").changeOriginalContent();                  
                  }
                  // Returning here keeps the CAT1 or CAT2 result from being overwritten by the
                  // CAT3 evaluation.
                  return;
                } else {
                  System.out.println("******** Customs value exceeds check in CAT2");
                }
             } else {
                System.out.println("******** Weight exceeds check in CAT2");
             }
          } 
      } catch (Exception exp) {
         exp.printStackTrace();
      }    
     }
    
     //Now evaluate if goods fits on CAT3
  
    String GDS_TYP3_VAL_config = GlobalConfigUtilities.getProperty("Client.AW.ManStd.Gds.Cat3Val");
    String GDS_TYP3_WGT_config = GlobalConfigUtilities.getProperty("Client.AW.ManStd.Gds.Cat3Wgt");
    String GDS_TYP3_Cur_config = GlobalConfigUtilities.getProperty("Client.AW.ManStd.Gds.Cat3Cur");

    // The CAT3 weight limit follows the same rules as CAT2: 999999999 in mode 1, -1 when the
    // property is missing, and 0 when it does not parse.
    BigDecimal weightCat3 = BigDecimal.ZERO;
   if (controleMode.intValue()==1) {
       weightCat3 = new BigDecimal(999999999);
   } else if (GDS_TYP3_WGT_config == null) {
       weightCat3 = new BigDecimal("-1");
   } else {
      try {
          weightCat3 = new BigDecimal(GDS_TYP3_WGT_config.trim());
      } catch (Exception exp) {
         exp.printStackTrace();
      }
   }

    
      
    // Without a CAT3 value and currency, the else branch forces CAT4. With them configured but a
    // value or weight limit that is not positive, nothing is written, and the field keeps its
    // earlier content.
    if (GDS_TYP3_VAL_config != null && GDS_TYP3_Cur_config != null && !"".equals(GDS_TYP3_Cur_config.trim()) )    {
      BigDecimal valueCat3 = BigDecimal.ZERO;
      try {
          valueCat3 = new BigDecimal(GDS_TYP3_VAL_config.trim());  
          if (valueCat3 != null && valueCat3.doubleValue() > 0 
              && weightCat3 != null && weightCat3.doubleValue() > 0) {

            // get weightCat3 in data fiel in order to use global configuration utility
            DataField weight3 = new DataField();
            weight3.tryToSetContent(weightCat3);
            
            weightCat3= GlobalConfigUtilities.getBigDecimal(weight3, "WGT", BigDecimal.ZERO);            
            System.out.println("******** CAT3 CONFIG WEIGHT: "+weightCat3);
           // A weight above the CAT3 limit goes straight to CAT4, with no currency conversion.
           if (weight.doubleValue() <= weightCat3.doubleValue()) {
            System.out.println("******** Weight fulfills check in CAT3");

                          
                BigDecimal ExchangeCurrencyRateCat3 = getExchangeCurrencyRate(GDS_TYP3_Cur_config, wde); 

                BigDecimal ExchangeCurrencyReferenceCat3 = getExchangeCurrencyReference(GDS_TYP3_Cur_config, wde);
    
                BigDecimal valueCat3National = getValueInNationalCurrency( valueCat3, 
                                        ExchangeCurrencyRateCat3,
                                        ExchangeCurrencyReferenceCat3  );    
                  
              DataField value3 = new DataField();
              value3.tryToSetContent(valueCat3National);
                
              valueCat3National= GlobalConfigUtilities.getBigDecimal(value3, "FMU", BigDecimal.ZERO);
              System.out.println("******** CAT3 CONFIG VALUE IN NATIONAL: "+valueCat3National)  ;
              // A customs value at or below the converted CAT3 limit gives CAT3; a higher value
              // gives CAT4.
              if (cusValnational.doubleValue() <= valueCat3National.doubleValue()) {
                System.out.println("******** Customs value fulfills check in CAT3");
                //Goods fits on cat3
                  
                doc.ds("BOL").ds("GDS").ds("TYP").de("COD").tryToSetContent(PAPGoodsCategory.CAT3.getCode());      
                doc.ds("BOL").ds("GDS").ds("TYP").de("COD").changeOriginalContent();
                doc.ds("BOL").ds("GDS").ds("TYP").de("DSC").tryToSetContent(GDS_TYP3);
                doc.ds("BOL").ds("GDS").ds("TYP").de("DSC").changeOriginalContent();
              } else {
                System.out.println("******** Customs value exceeds check in CAT3, forcing CAT4");
                //Goods not fits on cat3, assign cat4
                doc.ds("BOL").ds("GDS").ds("TYP").de("COD").tryToSetContent(PAPGoodsCategory.CAT4.getCode());
                
                doc.ds("BOL").ds("GDS").ds("TYP").de("DSC").tryToSetContent(GDS_TYP4);
                

              }
          } else {
            System.out.println("******** Weight exceeds check in CAT3, forcing CAT4");
            //Goods not fits on cat3, Weight too big
            doc.ds("BOL").ds("GDS").ds("TYP").de("COD").tryToSetContent(PAPGoodsCategory.CAT4.getCode());
            
            doc.ds("BOL").ds("GDS").ds("TYP").de("DSC").tryToSetContent(GDS_TYP4);   
          }
      } 
      }
      
      catch (Exception exp) {
         // A parse or conversion failure is only printed, and the category field keeps whatever it
         // held.
         exp.printStackTrace();
      }      
  } else {
    // Reached when the CAT3 value or currency configuration is missing or blank, whatever happened
    // with CAT2.
    System.out.println("******** Goods categories not defined in national configuration, forcing CAT4");
    doc.ds("BOL").ds("GDS").ds("TYP").de("COD").tryToSetContent(PAPGoodsCategory.CAT4.getCode());
    doc.ds("BOL").ds("GDS").ds("TYP").de("DSC").tryToSetContent(GDS_TYP4);   
  }
      
      
     } // else first check of null currency rate and currency reference
   }
  }
	/**
	 * Returns countDocuments of the numbered sub data set. If that throws, it falls back to
	 * sizePos of the data set at position 0.
	 */
	private static int getItemsCount(KNumberedSubDataSet subDataSet){

		int count=0;
		try{
	        count = subDataSet.countDocuments();
		}catch(Exception exp){
			DataSet itm_all = subDataSet.getDataSetAt( 0 );
        	count=itm_all.sizePos();

		} // end try
	  return count;
	}
  
  /**
   * Looks up RAT_EXC in UN_RAT_TAB for the currency code valid at wde, and reads only the first
   * row. The value is formatted with "RAT", and 0 is returned when no row or a null value is
   * found. The iterator is closed before returning.
   */
  private BigDecimal getExchangeCurrencyRate(String cur_cod, Date wde)
  {
    BigDecimal rate = BigDecimal.ZERO;
    ArefHTCompatible verifier = VerifierDelegator.getVerifier(this.doc);
    Iterator it= verifier.find("UN_RAT_TAB", wde, "RAT_EXC", "CUR_COD", cur_cod);
    
    if (it.hasNext()) {
      
      Double rateDB =(Double) it.next();  
      rate = rateDB != null ? new BigDecimal(rateDB.doubleValue()) : BigDecimal.ZERO; 
      
      DataField df = new DataField();
      df.tryToSetContent(rate);
      rate=GlobalConfigUtilities.getBigDecimal(df, "RAT", BigDecimal.ZERO);
    } else {
      System.out.println("******** Currency exchange rate not found, currency: "+cur_cod);
    }
    
    if(it!=null) verifier.closeIterator(it);
    return rate;
  }
  
 /**
  * Builds a coefficient of rate divided by reference, first with divideWithoutFormat, then with an
  * 8-digit HALF_UP divide if that throws, and finally uses the rate alone. The value, in "FMU"
  * format, is then multiplied by this coefficient.
  */
 private BigDecimal getValueInNationalCurrency(BigDecimal customsValue, 
                                               BigDecimal ExchangeCurrencyRate, 
                                               BigDecimal ExchangeCurrencyReference)
 {
    // value in national currency = value * (rate / reference)
    BigDecimal result = BigDecimal.ZERO;
    
    AWBigDecimal cur_rat = new AWBigDecimal(ExchangeCurrencyRate, "RAT");
    
    BigDecimal coeff = BigDecimal.ZERO;
    try {
      coeff = cur_rat.divideWithoutFormat(ExchangeCurrencyReference);
    } catch (ArithmeticException excp) {
      try {
        coeff = cur_rat.divide(ExchangeCurrencyReference, 8, BigDecimal.ROUND_HALF_UP);
      } catch (ArithmeticException exp2) {
        coeff = cur_rat;
      }
    }
    
    AWBigDecimal amt_fcx = new AWBigDecimal(customsValue, "FMU");
    result = amt_fcx.multiply( coeff );
    
    return result;
 }
 
  /**
   * Same lookup as getExchangeCurrencyRate, but reads the CUR_REF column, the reference amount the
   * rate applies to; it returns 0 when nothing is found.
   */
  private BigDecimal getExchangeCurrencyReference(String cur_cod, Date wde)
  {
    BigDecimal ref = BigDecimal.ZERO;
    ArefHTCompatible verifier = VerifierDelegator.getVerifier(this.doc);
    Iterator it= verifier.find("UN_RAT_TAB", wde, "CUR_REF", "CUR_COD", cur_cod);
    
    if (it.hasNext()) {
      
      Double refDB =(Double) it.next();  
      ref = refDB != null ? new BigDecimal(refDB.doubleValue()) : BigDecimal.ZERO; 
      
      DataField df = new DataField();
      df.tryToSetContent(ref);
      ref=GlobalConfigUtilities.getBigDecimal(df, "RAT", BigDecimal.ZERO);
    } else {
     System.out.println("******** Currency exchange reference not found, currency: "+cur_cod);
    }
    
    if(it!=null) verifier.closeIterator(it);
    return ref;
  }  
  
   /**
    * Resolves a text from the "un.asyman" message set, used for the error messages and the default
    * category descriptions.
    */
   private static String lng(String property)
   {
     return IntlObj.createMessage("un.asyman", property);
   }
  
}
