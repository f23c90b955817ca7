// Stand-in for the framework's barcode label (not available): draws the code as bars (a narrow or
// wide bar for each bit of each character) above its text; no real symbology is encoded.
package so.swing;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

public class KBarCode extends JComponent {
    private String code = "";
    private String title = "";
    private double barHeightCm = 1;
    private double leftMarginCm;
    private double topMarginCm;
    private Color foreground = Color.BLACK;
    private Color background = Color.WHITE;

    public void setCode(String code) {
        this.code = code == null ? "" : code;
        repaint();
    }

    public void setBarCodeType(int type) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCheckCharacter(boolean check) {
    }

    public void setCode128Set(char set) {
    }

    public void setUPCESytem(char system) {
    }

    public void setBarHeightCM(double cm) {
        barHeightCm = cm;
    }

    public void setLeftMarginCM(double cm) {
        leftMarginCm = cm;
    }

    public void setTopMarginCM(double cm) {
        topMarginCm = cm;
    }

    public void setBarCodeForeground(Color c) {
        foreground = c;
    }

    public void setBarCodeBackground(Color c) {
        background = c;
    }

    @Override
    protected void paintComponent(Graphics g) {
        double pxPerCm = getToolkit().getScreenResolution() / 2.54;
        g.setColor(background);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(foreground);
        int x = (int) (leftMarginCm * pxPerCm);
        int y = (int) (topMarginCm * pxPerCm);
        int h = Math.min((int) (barHeightCm * pxPerCm), getHeight() - y - 12);
        for (char c : code.toCharArray()) {
            for (int bit = 7; bit >= 0; bit--) {
                int w = ((c >> bit) & 1) == 1 ? 2 : 1;
                g.fillRect(x, y, w, h);
                x += w + 1;
            }
        }
        g.drawString(title.isEmpty() ? code : title + " " + code, (int) (leftMarginCm * pxPerCm), y + h + 11);
    }
}
