/*
 * Checks that a BL's stated package count, gross weight and volume match the sums over the lines
 * of its containers, and sets an error on the BL field when they differ. The check is skipped for
 * some operations and for any BL with a non-blank PRV value. For each container, a middle event
 * asks whether the container is shared with another BL; a shared container clears all three
 * totals, so no mismatch is reported. During a Modification or Excess and Shortage operation, the
 * adjusted OPE figures are compared instead of the BL figures.
 */
package un.asyman.Bol.client.rules;

import java.math.BigDecimal;
import java.util.Enumeration;

import so.i18n.IntlObj;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.Rule;
import so.kernel.core.SubDataSet;
import so.kernel.core.TransactionEvent;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;
import un.globalConfig.util.GlobalConfigUtilities;
import un.kernel.util.AWBigDecimal;
import un.kernel.util.AWUtil;

public class R_ChkCtnPackages extends Rule  implements C_Bol
	{
		private D_Bol		doc;
		
		
		
		public R_ChkCtnPackages(D_Bol doc) 
		{
			this.doc = doc;
		}
		public void apply(KernelEvent e) {
			
			 // && binds tighter than ||, so the rule stops for a Modification on a document whose
			 // status is not Stored, and for every Excess and Shortage operation whatever its
			 // status.
			 if("Modification".equals(doc.getStartedOperation().getName()) && !doc.getDocumentStatus().equals("Stored") || "Excess and Shortage".equals(doc.getStartedOperation().getName())){
	        		return ;
	        		
	        	}
	       // A BL with a non-blank PRV value is not checked at all; getString("") with trim turns
	       // an absent or whitespace-only value into the empty string.
	       String prvDoc = doc.ds("BOL").de("PRV").getString("").trim();
			
			if(!"".equals(prvDoc)) {
					return;
			}	
			
			// Running totals over every container line; they stay zero when there are no
			// containers, and a zero total suppresses the matching error below.
			BigDecimal nbPackagesCtn = BigDecimal.ZERO;
			BigDecimal goodsWeightCtn = BigDecimal.ZERO;
			BigDecimal goodsVolumeCtn = BigDecimal.ZERO;
			
			 SubDataSet sds_ctn = (SubDataSet)doc.ds("CTN");
			 for(Enumeration enume=sds_ctn.getAllElements();enume.hasMoreElements();)
			 {
				 DataSet bol_ctn = (DataSet)enume.nextElement();
				 SubDataSet ctn =  (SubDataSet)bol_ctn.ds("normal").ds("CTN");
		         boolean isSharedContainer = false;
				 // ask the server whether this container is shared with another BL
				 for(int j=0; j<ctn.countAll(); j++)
				{					
					// The criteria carry the document REF and the container's INSTANCE_ID, and the
					// call is repeated until a reply says shared; a call with an exception or a
					// null result leaves the flag false.
					DataSet criteria = new DataSet();
					criteria.seg("IDE").add("REF").tryToSetContent(doc.ds("IDE").de("REF").getContent());
					criteria.seg("CTN").add("ID_CTN").tryToSetContent(bol_ctn.ds("keys").ds("CTN").de("INSTANCE_ID").getContent());
					TransactionEvent te = doc.applyMiddleEvent(3147,criteria);
					if(te.getException()==null && te.getResult()!=null)
					{
						// The reply may carry RESULT at its top level or under its normal part; a
						// missing value reads as false.
						if(te.getResult().de("RESULT")==null)
							isSharedContainer = te.getResult().ds("normal").de("RESULT").getBoolean(false);
						else
							isSharedContainer = te.getResult().de("RESULT").getBoolean(false);
					}
					if(isSharedContainer)
						break;
				}
				// A container shared with another BL leaves the BL's totals unknown: they are cleared,
				// so no mismatch is reported, and the loop is left.
				if(isSharedContainer) {
					nbPackagesCtn = goodsWeightCtn = goodsVolumeCtn = BigDecimal.ZERO;
					break;
				}
									 
				// Sums NBR over this container's lines, with an empty field counted as zero; for
				// example, lines of 10 and 5 add 15 to the total.
				for(int j=0; j<ctn.countAll(); j++)
				{
					DataSet ctn_ds_ = (DataSet)ctn.getAllAt(j);
					nbPackagesCtn = nbPackagesCtn.add(GlobalConfigUtilities.getBigDecimal(ctn_ds_.ds("normal").de("NBR"), "Pack_Nbr", BigDecimal.ZERO));			 
				}
				
				for(int j=0; j<ctn.countAll(); j++)
				{
					DataSet ctn_ds_ = (DataSet)ctn.getAllAt(j);
					goodsWeightCtn  = goodsWeightCtn.add(GlobalConfigUtilities.getBigDecimal(ctn_ds_.ds("normal").de("GWG"), "WGT", BigDecimal.ZERO));			 
				}
				
				for(int j=0; j<ctn.countAll(); j++)
				{
					DataSet ctn_ds_ = (DataSet)ctn.getAllAt(j);
					goodsVolumeCtn = goodsVolumeCtn.add(GlobalConfigUtilities.getBigDecimal(ctn_ds_.ds("normal").de("VOL"), "Pack_Nbr", BigDecimal.ZERO));			 
				}
			 }
			 
			 // BL-level figures used by default are PCK.NBR for packages and GRS for weight;
			 // df_pck and df_grs are the fields that receive any error.
			 AWBigDecimal pck = new AWBigDecimal(doc.ds("BOL").ds("PCK").de("NBR").getBigDecimal(BigDecimal.ZERO), "Pack_Nbr");
			 AWBigDecimal grs = new AWBigDecimal(doc.ds("BOL").de("GRS").getBigDecimal(BigDecimal.ZERO), "WGT");
			 DataField df_pck = doc.ds("BOL").ds("PCK").de("NBR");
			 DataField df_grs = doc.ds("BOL").de("GRS");
	    	 
	         // For a Modification or Excess and Shortage on a document with a status other than
	         // Totally Written off or Stored, the adjusted figures OPE.PKA and OPE.WGA are
	         // compared instead.
	         if( ("Modification".equals(doc.getOperationClassName())||"Excess and Shortage".equals(doc.getOperationClassName())) 
			    		&& (doc.getDocumentStatus() != null && !doc.getDocumentStatus().equals("Totally Written off") && !doc.getDocumentStatus().equals("Stored")
			    		))

			    {
			    		pck = new AWBigDecimal(doc.ds("BOL").ds("OPE").de("PKA").getBigDecimal(BigDecimal.ZERO), "Pack_Nbr");
           	 			grs = new AWBigDecimal(doc.ds("BOL").ds("OPE").de("WGA").getBigDecimal(BigDecimal.ZERO), "WGT");
           	 		 	df_pck = doc.ds("BOL").ds("OPE").de("PKA");
           	 		 	df_grs = doc.ds("BOL").ds("OPE").de("WGA");
			        }
	    	 // The package count must be positive only when the ManifestPBL property is N; a count
	    	 // of 0 triggers this error.
	    	 if (GlobalConfigUtilities.getProperty("Client.AW.ManifestPBL").equals("N") && pck.compareTo(BigDecimal.ZERO) <= 0){
	    		 setError(df_pck,lng("Manifested packages cannot be less than or equal to zero"), KernelEventConstants.DOCUMENT_ALWAYS_VERIFY );
	    	 }
	    	 
	    	 // Example: the containers sum to 15 and the BL states 20, so the error shows (20)
	    	 // against (15); a container total of 0 raises nothing.
	    	 if( nbPackagesCtn.compareTo(pck)!=0 && nbPackagesCtn.compareTo(BigDecimal.ZERO)!=0 && doc.ds("BOL").de("PRV").getContent()==null)
			 {
	    		 setError(df_pck, lng("The total number of packages declared in the BL")
	    				 			+" ("+AWUtil.getFormatNumber(pck, "Pack_Nbr")+") "
	    				 			+lng("does not match the number of packages declared in the containers")
	    				 			+" ("+AWUtil.getFormatNumber(nbPackagesCtn, "Pack_Nbr")+") "
	    				 			, KernelEventConstants.DOCUMENT_ALWAYS_VERIFY);
			 }
			 // Unlike the package and volume checks, the weight check does not look at PRV.
			 if( goodsWeightCtn.compareTo(grs)!=0 && goodsWeightCtn.compareTo(BigDecimal.ZERO)!=0)
			 {
				 setError(df_grs, lng("The total goods weight declared in the BL")
			  			+" ("+AWUtil.getFormatNumber(grs, "WGT")+") "
			  			+lng("does not match the Goods weight declared in the containers")
			  			+" ("+AWUtil.getFormatNumber(goodsWeightCtn, "WGT")+") "
			  			, KernelEventConstants.DOCUMENT_ALWAYS_VERIFY);
			 }
			 // Volume is compared with the BL's CBM field, read through the same helper as the
			 // container values.
			 BigDecimal goodsVolumeBol = GlobalConfigUtilities.getBigDecimal(doc.ds("BOL").de("CBM"), "Pack_Nbr", BigDecimal.ZERO);	
			 
	        if( goodsVolumeCtn.compareTo(goodsVolumeBol)!=0 && goodsVolumeCtn.compareTo(BigDecimal.ZERO)!=0 && doc.ds("BOL").de("PRV").getContent()==null)
			 {
	        	setError(doc.ds("BOL").de("CBM"), lng("The total volume declared in the BL")
			  			+" ("+AWUtil.getFormatNumber(goodsVolumeBol, "Pack_Nbr")+") "
			  			+lng("does not match the total volume of packages declared in the containers")
			  			+" ("+AWUtil.getFormatNumber(goodsVolumeCtn, "Pack_Nbr")+") "
			  			, KernelEventConstants.DOCUMENT_ALWAYS_VERIFY);
				}		
		}

		private static String lng(String property)
		{
			return IntlObj.createMessage("un.asyman", property);
		}
	}
