// Stand-in for the framework's printed page (not available): lines, texts and components placed
// in points, or in centimetres after setCmUnit, below a top line set by setY1.
package so.kernel.core;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class PrintablePage implements Printable {
    private final PageFormat format;
    private final List<Consumer<Graphics2D>> drawing = new ArrayList<>();
    private double unit = 1;
    private double marginRight;
    private double y1;

    public PrintablePage(PageFormat format, String header, ImageIcon icon, String footer, int pageNo) {
        this.format = format;
        StandardHeaderAndFooter hf = new StandardHeaderAndFooter();
        hf.addHeader(this, header, icon);
        hf.addFooter(this, footer, pageNo);
    }

    public void setCmUnit() {
        unit = 72 / 2.54;
    }

    public void setMarginRight(double margin) {
        marginRight = margin;
    }

    public void setY1(double y) {
        y1 = y;
    }

    /** The height left below the top line, in the current unit. */
    public double getPrintableHeight() {
        return format.getImageableHeight() / unit - y1;
    }

    double getPrintableWidth() {
        return format.getImageableWidth() / unit - marginRight;
    }

    private double px(double x) {
        return format.getImageableX() + x * unit;
    }

    private double py(double y) {
        return format.getImageableY() + (y1 + y) * unit;
    }

    public void addHorizontalLine(double y, int thickness) {
        Line2D line = new Line2D.Double(px(0), py(y), px(getPrintableWidth()), py(y));
        drawing.add(g -> {
            g.setStroke(new BasicStroke(thickness));
            g.draw(line);
        });
    }

    public void addVerticalLine(double x, double yFrom, double yTo) {
        Line2D line = new Line2D.Double(px(x), py(yFrom), px(x), py(yTo));
        drawing.add(g -> {
            g.setStroke(new BasicStroke(1));
            g.draw(line);
        });
    }

    public void addString(double x, double y, String text, Font font) {
        float gx = (float) px(x);
        float gy = (float) py(y);
        drawing.add(g -> {
            if (text != null && !text.isEmpty()) {
                g.setFont(font);
                g.drawString(text, gx, gy);
            }
        });
    }

    public void addMultiLineString(double x, double y, double lineHeight, String text, Font font) {
        String[] lines = text.split("\\R");
        for (int i = 0; i < lines.length; i++) {
            addString(x, y + i * lineHeight, lines[i], font);
        }
    }

    /** Paints the component at (x, y), scaled to the given width. */
    public void addComponent(double x, double y, double width, JComponent c) {
        double gx = px(x);
        double gy = py(y);
        double scale = c.getWidth() == 0 ? 1 : width * unit / c.getWidth();
        drawing.add(g -> {
            AffineTransform t = g.getTransform();
            g.translate(gx, gy);
            g.scale(scale, scale);
            c.paint(g);
            g.setTransform(t);
        });
    }

    @Override
    public int print(Graphics g, PageFormat pf, int pageIndex) {
        for (Consumer<Graphics2D> d : drawing) {
            d.accept((Graphics2D) g);
        }
        return PAGE_EXISTS;
    }
}
