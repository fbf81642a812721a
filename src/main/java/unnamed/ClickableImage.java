/*
 * Pairs an image and its draw position with a separate hit rectangle. The rectangle starts as the
 * image's own bounds at that position, and contains tests against the rectangle rather than
 * against x and y.
 */
package unnamed;

import com.elvezo.triggerknight.AnimatedSprite;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ClickableImage {
	public Image image;
	public int x, y;
	private int bx, by, bw, bh;
	
	public ClickableImage(Image img, int x, int y) {
		image = img;
		this.x = x;
		this.y = y;
		this.bx = x;
		this.by = y;
		this.bw = img.getWidth();
		this.bh = img.getHeight();
	}
	
	/**
	 * Moves only the hit area; x, y and the drawing position stay as they are.
	 */
	public final void setBounds(int left, int top, int width, int height) {
		bx = left;
		by = top;
		bh = height;
		bw = width;
	}
	
	/**If the point specified by the parameter is found in this rectangle.*/
	public final boolean contains(int px, int py) {
		return AnimatedSprite.contains(px, py, bx, by, bw, bh);
	}
	
	public final void draw(Graphics g, int anchor) {
		g.drawImage(image, x, y, anchor);
	}
}
