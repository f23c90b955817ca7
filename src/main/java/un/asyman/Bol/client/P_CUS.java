/*
 * Lays out a customs waybill print of one page from a waybill document. preparePrintedDocument
 * draws ruled bands, a title line with the configured country name, and label/value pairs read
 * from the IDE, GEN and BOL data sets, then appends that single page. Positions are in centimetres
 * once setCmUnit is called; labels use a bold font and values a plain one. PrintableHeightCheck
 * can roll over to a new page using the baseLine, interLine and lineNo fields, and
 * getNumberOfPages reports one page.
 */
package un.asyman.Bol.client;

import java.awt.Font;
import java.awt.print.PageFormat;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.client.FormatDictionary;
import so.kernel.core.Document;
import so.kernel.core.PrintableDocument;
import so.kernel.core.PrintablePage;
import so.kernel.core.StandardHeaderAndFooter;
import so.swing.IconResourcer;
import so.swing.i18n.format.DateFormatProxy;

import un.asyman.Bol.C_Bol;
import un.globalConfig.util.GlobalConfigUtilities;

/**
 * Print Customs form
 */

public class P_CUS extends PrintableDocument implements C_Bol {
		
	/**
	 * The page being filled. preparePrintedDocument creates it, and PrintableHeightCheck replaces
	 * it after appending it.
	 */
	private PrintablePage page;
	/**
	 * baseLine, interLine and lineNo give the next line's vertical position as baseLine +
	 * interLine*lineNo. They are not set in preparePrintedDocument, so they keep Java's default of
	 * 0 until something assigns them.
	 */
	private double baseLine;
	private double interLine;
	/**
	 * A 1-based page number passed to each PrintablePage constructor.
	 */
	private int pageNo;
	private int lineNo;
	
	public void preparePrintedDocument(Document document,PageFormat pageformat) {
		// Icon
		ImageIcon icon = IconResourcer.getIcon("img/suriname_flag.gif");
		// Date
		DateFormat dateFormat = new SimpleDateFormat();
		// SimpleDateFormat with no pattern uses the default locale's short date and time style, so
		// the stamp includes the time of printing.
		String dateStr = dateFormat.format(new Date()).toString();
		// The footer reads the localized application name, then the " - Date " label, then the
		// print timestamp.
		String footerStr = DesktopMain.lng(DesktopMain.getString(lng("ApplicationName"))) + lng(" - Date ") + dateStr;
		// Create new page
		// -------------------------------------------------------------------------------
		pageNo=1;
		page = new PrintablePage(pageformat,lng("")+document.ds("IDE").de("REF").getString(""),icon,footerStr, pageNo);
		page.setCmUnit();
		page.setMarginRight(0);
		// Sets the first page's Y1 to 5. Continuation pages made by PrintableHeightCheck use 4.
		page.setY1(5);

		// Font
		Font myFont = new Font("Serif", Font.ITALIC, 9);
		Font fixFont = new Font("Calibri", Font.PLAIN, 9);
		Font bFixFont = new Font("Calibri", Font.BOLD, 9);
		Font bFixFont2 = new Font("Calibri", Font.BOLD, 11);
		// Left-hand values sit at x9 = 4 cm. Right-hand labels sit at 4+2.8+2.2 = 9 cm, and their
		// values at 4+2.8+5.2 = 12 cm.
		double x9=4;		// base column
		double x0=2.8;			// offset added for the right-hand column
		// Line
		page.addHorizontalLine(-0.5,1);
		page.addHorizontalLine(3.5,1);
		page.addHorizontalLine(6.5,1);
		page.addHorizontalLine(9.5,1);
		page.addHorizontalLine(11.5,1);
		page.addHorizontalLine(12.5,1);
		page.addHorizontalLine(14.5,1);
		page.addHorizontalLine(16.5,1);
		page.addHorizontalLine(17.2,1);
		// The first two vertical lines frame the whole form. The one at 8.2 spans only 3.5 to 9,
		// the band that holds the party details on both sides.
		page.addVerticalLine(.02,-1.75,21.3);
		page.addVerticalLine(16.48,-1.75,21.3);
		page.addVerticalLine(8.2,3.5,9);
		
		// The country name from global configuration is itself passed through lng, so the config
		// value can be a message key.
		String country = GlobalConfigUtilities.getProperty("Client.AW.CtyFulNam");
		page.addString(6.3,-1.3,lng(country),bFixFont2);
		page.addString(6.7,-.8,lng("Asycuda World Waybill"),bFixFont2);
		// Left side
		// ---------
		page.addString(.3,.0,lng("Customs Office:"),bFixFont);
		// The customs office code sits at 4 cm, and its name follows at 6 cm on the same line.
		page.addString(x9,.0,document.ds("IDE").ds("CUO").de("COD").getString(""),fixFont);
		page.addString(6,.0,document.ds("IDE").ds("CUO").de("NAM").getString(""),fixFont);
		
		page.addString(x9+x0+2.2,.0,lng("Man Reg No:"),bFixFont);
		// The registration is printed as YEA / NBR: the year at 12 cm, the slash at 12.8 cm and
		// the number at 13.2 cm.
		page.addString(x9+x0+6,.0,lng("/"),bFixFont);
		page.addString(x9+x0+5.2,.0,document.ds("GEN").ds("REG").de("YEA").getString(""),fixFont);
		page.addString(x9+x0+6.4,.0,document.ds("GEN").ds("REG").de("NBR").getString(""),fixFont);

		page.addString(x9+x0+2.2,.5,lng("Man Reg Date:"),bFixFont);
		//
		Object Regdate = document.ds("GEN").ds("REG").de("DAT").getContent();
		if (Regdate != null){
			Regdate = ((DateFormatProxy) (FormatDictionary.getInstance().getDateFormat("Date"))).format((Date) Regdate);
		}
		else {
			Regdate = "";
		}
		page.addString(x9+x0+5.2,.5,(String) Regdate,fixFont);

		page.addString(x9+x0+2.2,1,lng("Port of Loading:"),bFixFont);
		page.addString(x9+x0+5.2,1,document.ds("BOL").ds("LOD").de("NAM").getString(""),fixFont);
		page.addString(x9+x0+2.2,1.5,lng("Mode of Transport:"),bFixFont);
		page.addString(x9+x0+5.2,1.5,document.ds("GEN").ds("TPT").ds("MOT").de("NAM").getString(""),fixFont);	
		page.addString(x9+x0+2.2,2,lng("Waybill Type:"),bFixFont);
		page.addString(x9+x0+5.2,2,document.ds("BOL").ds("TYP").de("COD").getString(""),fixFont);	
		page.addString(x9+x0+6,2,document.ds("BOL").ds("TYP").de("NAM").getString(""),fixFont);

		// Left side
		page.addString(.3,.5,lng("Voyage Number:"),bFixFont);
		page.addString(x9,.5,document.ds("IDE").de("VOY").getString(""),fixFont);
		page.addString(.3,1,lng("Date of Departure:"),bFixFont);
		//
		Object date = document.ds("IDE").de("DAT").getContent();
		if (date != null){
			date = ((DateFormatProxy) (FormatDictionary.getInstance().getDateFormat("Date"))).format((Date) date);
		}
		else {
			date = "";
		}
		page.addString(x9,1,(String) date,fixFont);
		
		page.addString(.3,1.5,lng("Date of Arrival:"),bFixFont);
		//
		Object datearr = document.ds("GEN").ds("ARR").de("DAT").getContent();
		if (datearr != null){
			datearr = ((DateFormatProxy) (FormatDictionary.getInstance().getDateFormat("Date"))).format((Date) datearr);
		}
		else {
			datearr = "";
		}
		page.addString(x9,1.5,(String) datearr,fixFont);

		page.addString(.3,2,lng("Vessel:"),bFixFont);
		page.addString(x9,2,document.ds("GEN").ds("TPT").de("NAM").getString(""),fixFont);
		page.addString(.3,2.5,lng("WayBill Number:"),bFixFont);
		page.addString(x9,2.5,document.ds("IDE").de("REF").getString(""),fixFont);

		page.addString(.3,3,lng("Line Number:"),bFixFont);
		page.addString(x9,3,document.ds("BOL").de("LIN").getString(""),fixFont);

		page.addString(.3,4,lng("Cargo Reporter:"),bFixFont);
		page.addString(x9,4,document.ds("GEN").ds("CAR").de("COD").getString(""),fixFont);

		page.addString(.3,4.5,document.ds("GEN").ds("CAR").de("NAM").getString(""),fixFont);
		// Each party's address starts 0.5 cm below its name. It has room until the next rule at
		// 6.5 or 9.5.
		page.addMultiLineString(.3,5,0.4,document.ds("GEN").ds("CAR").de("ADD").getString(""),fixFont);

		page.addString(x9+x0+2.2,4,lng("Exporter:"),bFixFont);
		page.addString(x9+x0+5.2,4,document.ds("BOL").ds("EXP").de("COD").getString(""),fixFont);
		page.addString(x9+x0+2.2,4.5,document.ds("BOL").ds("EXP").de("NAM").getString(""),fixFont);
		page.addMultiLineString(x9+x0+2.2,5,0.4,document.ds("BOL").ds("EXP").de("ADD").getString(""),fixFont);
		page.addString(x9+x0+2.2,7,lng("Notify:"),bFixFont);
		page.addString(x9+x0+5.2,7,document.ds("BOL").ds("NOT").de("COD").getString(""),fixFont);
		page.addString(x9+x0+2.2,7.5,document.ds("BOL").ds("NOT").de("NAM").getString(""),fixFont);
		page.addMultiLineString(x9+x0+2.2,8,0.4,document.ds("BOL").ds("NOT").de("ADD").getString(""),fixFont);
		page.addString(.3,7,lng("Consignee:"),bFixFont);
		page.addString(x9,7,document.ds("BOL").ds("CON").de("COD").getString(""),fixFont);
		page.addString(.3,7.5,document.ds("BOL").ds("CON").de("NAM").getString(""),fixFont);
		page.addMultiLineString(.3,8,0.4,document.ds("BOL").ds("CON").de("ADD").getString(""),fixFont);
		page.addString(.3,10,lng("No & Type of Pkgs:"),bFixFont);
		// Prints the operational package count OPE.PKA when it has content, and otherwise the
		// declared PCK.NBR. Either way the package type name follows 1.2 cm to the right.
		if(document.ds("BOL").ds("OPE").de("PKA").getContent()==null){
			page.addString(x9,10,document.ds("BOL").ds("PCK").de("NBR").getString(""),fixFont);
		}else{
			page.addString(x9,10,document.ds("BOL").ds("OPE").de("PKA").getString(""),fixFont);
		}
		page.addString(x9+1.2,10,document.ds("BOL").ds("PCK").de("NAM").getString(""),fixFont);
		page.addString(.3,10.5,lng("Gross Mass:"),bFixFont);
		
		// Gross mass likewise prefers OPE.WGA when it has content, and otherwise falls back to the
		// declared BOL.GRS.
		if(document.ds("BOL").ds("OPE").de("WGA").getContent()==null){
			page.addString(x9,10.5,document.ds("BOL").de("GRS").getString(""),fixFont);
		}else{
			page.addString(x9,10.5,document.ds("BOL").ds("OPE").de("WGA").getString(""),fixFont);
		}	
		
		page.addString(.3,11,lng("Cubic Mea:"),bFixFont);
		page.addString(x9,11,document.ds("BOL").de("CBM").getString(""),fixFont);
		page.addString(.3,12,lng("Freight"),bFixFont);
		// Both the amount and its currency are drawn only when FRG.VAL has content, so a missing
		// amount also leaves out the currency.
		if (document.ds("BOL").ds("FRG").de("VAL").getContent() != null)
		page.addString(x9,12,document.ds("BOL").ds("FRG").de("VAL").getString(""),fixFont);
		if (document.ds("BOL").ds("FRG").de("VAL").getContent() != null)
			page.addString(x9+1.5,12,document.ds("BOL").ds("FRG").de("CUR").getString(""),fixFont);
			      // Freight indicator
		  String freight = document.ds("BOL").ds("FRG").ds("IND").de("COD").getString("");
		  // The indicator code CC prints as Collect and PP as Prepaid. Any other non-empty code
		  // prints unchanged, at x 2 next to the Freight label.
		  if (!"".equals(freight)){
		    if (document.ds("BOL").ds("FRG").ds("IND").de("COD").getContentString().equals("CC")){
		      freight = "Collect";
		    } else 
		      if (document.ds("BOL").ds("FRG").ds("IND").de("COD").getContentString().equals("PP")){
		        freight = "Prepaid";
		      } 
		  }
		 page.addString(2,12,freight,fixFont);
		
		
		
		page.addString(x9+x0+2.2,12,lng("Goods Location:"),bFixFont);
		page.addString(x9+x0+5.2,12,document.ds("BOL").ds("OPE").ds("LOC").de("NAM").getString(""),fixFont);
		page.addString(.3,13,lng("Goods Description"),bFixFont);
		// The goods description and the marks are multi-line blocks, each placed 0.5 cm under its
		// label inside its own band.
		page.addMultiLineString(.3,13.5,0.4,document.ds("BOL").ds("GDS").de("DSC").getString(""),fixFont);
		page.addString(.3,15,lng("Marks and Numbers"),bFixFont);
		page.addMultiLineString(.3,15.5,0.4,document.ds("BOL").ds("MRK").de("DSC").getString(""),fixFont);
		page.addString(.3,17,lng("No of Containers:"),bFixFont);
		page.addString(x9,17,document.ds("BOL").de("CTN").getString(""),fixFont);
	
		
		// -------------------------------------------------------------------------------
		// Print page
		append(page,pageformat);
	
	}
	
	/**
	 * When the next line position baseLine + interLine*lineNo passes the printable height, appends
	 * the current page and starts a new one. The new page gets the next number, the job name as
	 * its title and Y1 of 4, and baseLine and lineNo are reset to 0 while interLine is kept. For
	 * example, baseLine 0, interLine 0.5 and lineNo 50 give 25, which rolls over on any page whose
	 * printable height is below 25. Callers must advance lineNo themselves.
	 */
	public void PrintableHeightCheck(PageFormat pageformat,Document document,ImageIcon icon, String footerStr) {
			if (baseLine+interLine*lineNo > page.getPrintableHeight()) {
				// Print page
				append(page,pageformat);
				pageNo++;
				// Create a new page
				page = new PrintablePage(pageformat,getJobName(document),icon,footerStr, pageNo);
				page.setCmUnit();
				page.setY1(4);
				baseLine=0;
				lineNo=0;
			}
	}
	
	/**
	 * Fixed at one page, matching the single append in preparePrintedDocument.
	 */
	public int getNumberOfPages(Document document, PageFormat pageformat) {
		return 1;
	}
	
	
	public String getJobName(Document document) {
			// The job name is the waybill reference IDE.REF with surrounding blanks trimmed.
			return(document.ds("IDE").de("REF").getString("").trim());
	}
	
	/**
	 * A header variant that draws only the icon, as a JLabel sized to the image at x 0.7 and y 1
	 * cm. headerStr is not used.
	 */
	class SpecificHeaderAndFooter extends StandardHeaderAndFooter
	{
		
		
		
		public void addHeader(PrintablePage page,String headerStr, ImageIcon icon) {
			JLabel j;
			double x;
			page.setCmUnit();
			double y=1;
			// Add logo
			if (icon != null)
			{
				j = new JLabel(icon);
				j.setSize(icon.getIconWidth(),icon.getIconHeight());
				x=0.7;
				page.addComponent(x,y,0.6,j);
			}
		}
					
	}

	/**
	 * Looks up the key in the un.asyman messages through IntlObj.
	 */
	public static String lng(String key){
		return IntlObj.createMessage("un.asyman",key);
	}

	

	
}
