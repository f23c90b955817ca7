/*
 * Shows a waybill's data laid out as an air waybill form, with every field read only. The
 * constructor sizes the panel and calls initVisualControlsI18n. initVisualControls places labels
 * and pooled fields in four bordered boxes. initFacets binds each field to a path in the waybill
 * document with a format name, and initRules disables them all. Each field appears once in each of
 * these three methods, so a new field must be declared, placed, bound and listed for disabling.
 */
package un.asyman.Bol.client;

import so.i18n.IntlObj;
import so.kernel.client.elf.ElfField;

import un.adtcommons.client.visual.AWVisualTemplate;
import un.asyman.Bol.C_Bol;

/**
 * The waybill laid out as an air waybill: the same data as the standard forms, read only.
 */
public class VP_LTA extends AWVisualTemplate implements C_Bol {

    private static final long serialVersionUID = 1L;

    /**
     * Twenty-three fields, each taken from the inherited pool; they are transient, so Java
     * serialization skips them.
     */
    private transient ElfField awbNumber = elfFieldPool.getElfField(),
            masterAwb = elfFieldPool.getElfField(), office = elfFieldPool.getElfField(),
            flight = elfFieldPool.getElfField(), flightDate = elfFieldPool.getElfField(),
            carrierCode = elfFieldPool.getElfField(), carrierName = elfFieldPool.getElfField(),
            departure = elfFieldPool.getElfField(), departureName = elfFieldPool.getElfField(),
            destination = elfFieldPool.getElfField(), destinationName = elfFieldPool.getElfField(),
            shipperName = elfFieldPool.getElfField(), shipperAddress = elfFieldPool.getElfField(),
            consigneeName = elfFieldPool.getElfField(), consigneeAddress = elfFieldPool.getElfField(),
            pieces = elfFieldPool.getElfField(), grossWeight = elfFieldPool.getElfField(),
            goods = elfFieldPool.getElfField(), customsValue = elfFieldPool.getElfField(),
            customsCurrency = elfFieldPool.getElfField(), freightValue = elfFieldPool.getElfField(),
            freightCurrency = elfFieldPool.getElfField(), freightIndicator = elfFieldPool.getElfField();

    public VP_LTA() {
        // The panel is 900 by 560; the four boxes below end at y=545, which leaves a 15-pixel
        // margin at the bottom.
        super("asyman", 900, 560);
        initVisualControlsI18n();
    }

    protected void initVisualControls() {
        addTitleStripeAndFlag(0, 0, getWidth() + 8, 25, lng("Air Waybill"));

        // Each box follows the same pattern: a titled border, a row of plain labels, then the
        // bound fields 20 pixels lower, each with its own descriptive text as the last argument.
        addTitledBorder(10, 35, 880, 110, lng("Air waybill and flight"));
        add(20, 55, 160, 20, lng("Air waybill number"));
        add(190, 55, 160, 20, lng("Master air waybill"));
        add(360, 55, 100, 20, lng("Office"));
        add(470, 55, 120, 20, lng("Flight"));
        add(600, 55, 110, 20, lng("Flight date"));
        add(20, 75, 160, 20, awbNumber, lng("Air waybill number"));
        add(190, 75, 160, 20, masterAwb, lng("Master air waybill number"));
        add(360, 75, 100, 20, office, lng("Customs office code"));
        add(470, 75, 120, 20, flight, lng("Flight number"));
        add(600, 75, 110, 20, flightDate, lng("Flight date"));
        add(20, 100, 160, 20, lng("Issuing carrier"));
        add(20, 120, 80, 20, carrierCode, lng("Carrier code"));
        add(110, 120, 340, 20, carrierName, lng("Carrier name"));

        addTitledBorder(10, 155, 880, 70, lng("Routing"));
        add(20, 175, 300, 20, lng("Airport of departure"));
        add(460, 175, 300, 20, lng("Airport of destination"));
        add(20, 195, 70, 20, departure, lng("Airport of departure - code"));
        add(100, 195, 340, 20, departureName, lng("Airport of departure - name"));
        add(460, 195, 70, 20, destination, lng("Airport of destination - code"));
        add(540, 195, 340, 20, destinationName, lng("Airport of destination - name"));

        addTitledBorder(10, 235, 880, 130, lng("Shipper and consignee"));
        add(20, 255, 300, 20, lng("Shipper"));
        add(460, 255, 300, 20, lng("Consignee"));
        add(20, 275, 420, 20, shipperName, lng("Shipper name"));
        add(460, 275, 420, 20, consigneeName, lng("Consignee name"));
        // Addresses get 55-pixel-high areas, bound as memos in initFacets, while names get single
        // 20-pixel lines.
        add(20, 300, 420, 55, shipperAddress, lng("Shipper address"));
        add(460, 300, 420, 55, consigneeAddress, lng("Consignee address"));

        addTitledBorder(10, 375, 880, 170, lng("Goods and charges"));
        add(20, 395, 120, 20, lng("Pieces"));
        add(150, 395, 140, 20, lng("Gross weight"));
        add(20, 415, 120, 20, pieces, lng("Number of pieces"));
        add(150, 415, 140, 20, grossWeight, lng("Gross weight"));
        add(20, 440, 300, 20, lng("Nature and quantity of goods"));
        add(20, 460, 860, 35, goods, lng("Nature and quantity of goods"));
        add(20, 500, 200, 20, lng("Declared value for customs"));
        add(330, 500, 200, 20, lng("Freight"));
        add(640, 500, 100, 20, lng("PP/CC"));
        add(20, 520, 160, 20, customsValue, lng("Declared value for customs"));
        add(190, 520, 60, 20, customsCurrency, lng("Currency"));
        add(330, 520, 160, 20, freightValue, lng("Freight amount"));
        add(500, 520, 60, 20, freightCurrency, lng("Currency"));
        add(640, 520, 60, 20, freightIndicator, lng("Prepaid or collect"));
    }

    public void initFacets() {
        // The air waybill number is the manifest reference IDE.REF, the flight is the voyage
        // IDE.VOY, and the master air waybill is read from BOL.PRV.
        addFacetText(awbNumber, ds(IDE).de(REF), "UX17");
        addFacetText(masterAwb, ds(BOL).de("PRV"), "UX17");
        addFacetText(office, ds(IDE).ds(CUO).de(COD), "CuoCod");
        addFacetText(flight, ds(IDE).de(VOY), "UX17");
        addFacetDate(flightDate, ds(IDE).de(DAT), "Date");
        addFacetText(carrierCode, ds(GEN).ds(CAR).de(COD), "UX17");
        addFacetText(carrierName, ds(GEN).ds(CAR).de(NAM), "AX35");
        // The departure and destination airports are the waybill's loading and unloading places,
        // BOL.LOD and BOL.UNL; shipper and consignee below are its exporter BOL.EXP and consignee
        // BOL.CON.
        addFacetText(departure, ds(BOL).ds("LOD").de(COD), "UX5");
        addFacetText(departureName, ds(BOL).ds("LOD").de(NAM), "X70");
        addFacetText(destination, ds(BOL).ds("UNL").de(COD), "UX5");
        addFacetText(destinationName, ds(BOL).ds("UNL").de(NAM), "X70");
        addFacetText(shipperName, ds(BOL).ds(EXP).de(NAM), "X70");
        addFacetMemo(shipperAddress, ds(BOL).ds(EXP).de(ADD));
        addFacetText(consigneeName, ds(BOL).ds(CON).de(NAM), "X70");
        addFacetMemo(consigneeAddress, ds(BOL).ds(CON).de(ADD));
        addFacetNumeric(pieces, ds(BOL).ds("PCK").de(NBR), "Pack_Nbr");
        addFacetNumeric(grossWeight, ds(BOL).de("GRS"), "WGT");
        addFacetMemo(goods, ds(BOL).ds("GDS").de(DSC));
        addFacetNumeric(customsValue, ds(BOL).ds("CUS").de("VAL"), "FMU");
        addFacetText(customsCurrency, ds(BOL).ds("CUS").de("CUR"), "UX3");
        addFacetNumeric(freightValue, ds(BOL).ds("FRG").de("VAL"), "FMU");
        addFacetText(freightCurrency, ds(BOL).ds("FRG").de("CUR"), "UX3");
        // This is BOL.FRG.IND.COD, the field whose combo values D_Bol.getPCIndicatorCombo
        // supplies: an empty entry, PP or CC.
        addFacetText(freightIndicator, ds(BOL).ds("FRG").ds("IND").de(COD), "UX2");
    }

    public void initRules() {
        // The array must list every declared field; a field left out would not be disabled here,
        // although it stays bound to the waybill.
        for (ElfField field : new ElfField[] { awbNumber, masterAwb, office, flight, flightDate, carrierCode,
                carrierName, departure, departureName, destination, destinationName, shipperName,
                shipperAddress, consigneeName, consigneeAddress, pieces, grossWeight, goods, customsValue,
                customsCurrency, freightValue, freightCurrency, freightIndicator }) {
            field.setEnabled(false);
        }
    }

    private static String lng(String property) {
        // Each label and description is passed as English text to IntlObj.createMessage under the
        // un.asyman domain.
        return IntlObj.createMessage("un.asyman", property);
    }
}
