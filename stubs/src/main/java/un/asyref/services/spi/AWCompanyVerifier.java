// Stand-in for the reference data service's company check (not available): a company of the
// server stand-in's company table (code|name|address|active Y/N|valid from|valid to) at a date.
package un.asyref.services.spi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import un.asyref.sharedUtils.AWTimeUtil;

public class AWCompanyVerifier {

    /** What is known of a company at a date. */
    public static class CompanyInfo {
        private final String[] row;
        private final boolean dateValid;

        CompanyInfo(String[] row, boolean dateValid) {
            this.row = row;
            this.dateValid = dateValid;
        }

        public boolean isCompanyValid() {
            return isCompanyExist() && isCompanyDateValid() && isCompanyActive();
        }

        public boolean isCompanyExist() {
            return row != null;
        }

        public boolean isCompanyDateValid() {
            return dateValid;
        }

        public boolean isCompanyActive() {
            return row != null && "Y".equals(row[3]);
        }

        public String getName() {
            return row == null ? null : row[1];
        }
    }

    /** The company of that code at that date (no date: today). */
    public CompanyInfo getCompany(String code, Date at) {
        Date day = at == null ? AWTimeUtil.getServerDate() : at;
        for (String[] row : standin.Tables.rows("UN_CMP_TAB")) {
            if (standin.Tables.same(row[0], code)) {
                return new CompanyInfo(row, !day.before(parse(row[4])) && !day.after(parse(row[5])));
            }
        }
        return new CompanyInfo(null, false);
    }

    private static Date parse(String dmy) {
        try {
            return new SimpleDateFormat("dd/MM/yyyy").parse(dmy);
        } catch (ParseException e) {
            throw new IllegalArgumentException(dmy, e);
        }
    }
}
