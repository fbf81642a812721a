/*
 * Draws a number as whole digits from a large sprite sheet, then a separator, then further digits
 * from a small sheet. The constructor loads both sheets through ImageCache and fills eleven region
 * entries per sheet. drawNumberString hands each string to drawDigits, which advances a horizontal
 * pen by each glyph's width and returns the pen position for the next part.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NumberFont {
    Mover[] bigGlyphs;
    Mover[] smallGlyphs;
    Image bigSheet;
    Image smallSheet;
    /**
     * Scratch slot overwritten for every glyph drawn and shared by all draws on this instance.
     */
    Mover glyph;

    public NumberFont() {
        this.bigGlyphs = new Mover[11];
        this.smallGlyphs = new Mover[11];
        this.bigSheet = ImageCache.loadImage("/impactbig.png");
        this.smallSheet = ImageCache.loadImage("/impactsmall.png");
        // Slot 10 of the big table is the separator. Slots 0 to 9 match the characters '0' to '9'.
        this.bigGlyphs[10] = new Mover(118, 0, 6, 5);
        this.bigGlyphs[10].setVelocity(-1, 15);
        this.bigGlyphs[0] = new Mover(13, 0, 11, 17);
        this.bigGlyphs[0].setVelocity(0, 3);
        this.bigGlyphs[1] = new Mover(108, 0, 9, 17);
        this.bigGlyphs[1].setVelocity(-1, 3);
        this.bigGlyphs[2] = new Mover(25, 0, 11, 17);
        this.bigGlyphs[2].setVelocity(0, 3);
        this.bigGlyphs[3] = new Mover(37, 0, 11, 17);
        this.bigGlyphs[3].setVelocity(0, 3);
        this.bigGlyphs[4] = new Mover(0, 0, 12, 17);
        this.bigGlyphs[4].setVelocity(-1, 3);
        this.bigGlyphs[5] = new Mover(49, 0, 11, 17);
        this.bigGlyphs[5].setVelocity(0, 3);
        this.bigGlyphs[6] = new Mover(61, 0, 11, 17);
        this.bigGlyphs[6].setVelocity(0, 3);
        this.bigGlyphs[7] = new Mover(97, 0, 10, 17);
        this.bigGlyphs[7].setVelocity(-1, 3);
        this.bigGlyphs[8] = new Mover(73, 0, 11, 17);
        this.bigGlyphs[8].setVelocity(0, 3);
        this.bigGlyphs[9] = new Mover(85, 0, 11, 17);
        this.bigGlyphs[9].setVelocity(0, 3);
        this.smallGlyphs[10] = new Mover(0, 0, 13, 13);
        this.smallGlyphs[10].setVelocity(-1, 3);
        this.smallGlyphs[0] = new Mover(25, 0, 9, 13);
        this.smallGlyphs[0].setVelocity(0, 3);
        this.smallGlyphs[1] = new Mover(101, 0, 7, 13);
        this.smallGlyphs[1].setVelocity(-1, 3);
        this.smallGlyphs[2] = new Mover(65, 0, 8, 13);
        this.smallGlyphs[2].setVelocity(0, 3);
        this.smallGlyphs[3] = new Mover(74, 0, 8, 13);
        this.smallGlyphs[3].setVelocity(0, 3);
        this.smallGlyphs[4] = new Mover(14, 0, 10, 13);
        this.smallGlyphs[4].setVelocity(-1, 3);
        this.smallGlyphs[5] = new Mover(35, 0, 9, 13);
        this.smallGlyphs[5].setVelocity(0, 3);
        this.smallGlyphs[6] = new Mover(45, 0, 9, 13);
        this.smallGlyphs[6].setVelocity(0, 3);
        this.smallGlyphs[7] = new Mover(83, 0, 8, 13);
        this.smallGlyphs[7].setVelocity(-1, 3);
        this.smallGlyphs[8] = new Mover(92, 0, 8, 13);
        this.smallGlyphs[8].setVelocity(0, 3);
        this.smallGlyphs[9] = new Mover(55, 0, 9, 13);
        this.smallGlyphs[9].setVelocity(0, 3);
    }

    /**
     * Draws whole in big digits, the separator from big slot 10, then part in small digits. Each
     * glyph is drawn at the pen plus its dx/dy offset, and the pen moves on by the glyph's width.
     */
    public static void drawNumberString(NumberFont font, String whole, String part, Graphics g, int x, int y, int anchor) {
        x = drawDigits(font, font.bigSheet, font.bigGlyphs, whole, g, x, y, anchor);
        font.glyph = font.bigGlyphs[10];
        // Transform 0 draws the region without rotation or mirroring.
        g.drawRegion(font.bigSheet, font.glyph.x, font.glyph.y, font.glyph.width, font.glyph.height, 0, x + font.glyph.dx, y + font.glyph.dy, anchor);
        x += font.glyph.width;
        drawDigits(font, font.smallSheet, font.smallGlyphs, part, g, x, y, anchor);
    }

    private static int drawDigits(NumberFont font, Image sheet, Mover[] glyphs, String digits, Graphics g, int x, int y, int anchor) {
        for (int i = 0; i < digits.length(); i++) {
            // Characters '0' to '9' give indices 0 to 9 and ':' gives 10. Any other character
            // indexes outside the array and throws ArrayIndexOutOfBoundsException.
            font.glyph = glyphs[digits.charAt(i) - '0'];
            g.drawRegion(sheet, font.glyph.x, font.glyph.y, font.glyph.width, font.glyph.height, 0, x + font.glyph.dx, y + font.glyph.dy, anchor);
            // Example with big digits: "12" from x = 0 places glyph 1 (width 9) at pen 0 and glyph
            // 2 (width 11) at pen 9, returning 20. The separator (width 6) then starts the small
            // digits at 26.
            x += font.glyph.width;
        }
        // An empty string returns x unchanged.
        return x;
    }
}
