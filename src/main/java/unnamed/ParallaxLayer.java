/*
 * Holds images, each with its own horizontal and vertical offset, shifts those offsets on scroll,
 * and draws each image tiled across the screen width in the order added.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ParallaxLayer
{
    private Vector images;
    private Vector offsets;
    
    public ParallaxLayer() {
        this.images = new Vector<>();
        this.offsets = new Vector<>();
    }
    
    public final void addLayer(final Image add) {
        this.images.addElement(add);
        // Each layer starts at offset (0, 0), and the two vectors stay aligned by index.
        this.offsets.addElement(new int[2]);
    }
    
    public final void scroll(final int layer, final int dx, final int dy) {
        if (layer >= this.images.size()) {
            return;
        }
        final Image image = (Image)this.images.elementAt(layer);
        final int[] offset = ((int[])this.offsets.elementAt(layer));
        offset[0] += dx;
        offset[1] += dy;
        // keep the horizontal offset within one image width so the tiling wraps
        if (offset[0] <= -image.getWidth()) {
            offset[0] += image.getWidth();
        }
        // Example with width 100: -98 scrolled by -5 becomes -103 and wraps to -3, and -2 scrolled
        // by +5 becomes 3 and wraps to -97. The vertical offset is never wrapped.
        if (offset[0] >= 0) {
            offset[0] -= image.getWidth();
        }
    }
    
    public final void drawLayers(final int x, final int y, final Graphics graphics) {
        for (int size = this.images.size(), i = 0; i < size; ++i) {
            final Image image = (Image)this.images.elementAt(i);
            final int[] offset = ((int[])this.offsets.elementAt(i));
            int drawX = offset[0] + x;
            final int drawY = offset[1] + y;
            // Because the horizontal offset stays below zero, the first copy starts left of x, and
            // copies repeat until past MainCanvas.width.
            while (drawX <= MainCanvas.width) {
                graphics.drawImage(image, drawX, drawY, 0);
                drawX += image.getWidth();
            }
        }
    }
}
