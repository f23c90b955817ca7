// Stand-in for the framework's icon store (not available): no art is shipped, so every icon is a
// blank placeholder.
package so.swing;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class IconResourcer {
    public static ImageIcon getIcon(String name) {
        return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), name);
    }
}
