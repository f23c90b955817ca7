// Stand-in for the framework's page header and footer (not available): the header text and logo
// at the top of a page, the footer text and page number at its bottom.
package so.kernel.core;

import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class StandardHeaderAndFooter {
    private static final Font FONT = new Font("Serif", Font.PLAIN, 8);

    public void addHeader(PrintablePage page, String headerStr, ImageIcon icon) {
        if (icon != null) {
            JLabel logo = new JLabel(icon);
            logo.setSize(icon.getIconWidth(), icon.getIconHeight());
            page.addComponent(0, 0, icon.getIconWidth(), logo);
        }
        page.addString(icon == null ? 0 : icon.getIconWidth() + 10, 10, headerStr, FONT);
    }

    public void addFooter(PrintablePage page, String footerStr, int pageNo) {
        double bottom = page.getPrintableHeight();
        page.addString(0, bottom - 4, footerStr, FONT);
        page.addString(page.getPrintableWidth() - 30, bottom - 4, String.valueOf(pageNo), FONT);
    }
}
