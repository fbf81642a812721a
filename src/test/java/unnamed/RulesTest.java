/*
 * Checks three small pieces of arithmetic: FontRenderer widths, Mover.stepToward and the scroll
 * wrap in ParallaxLayer.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class RulesTest {
    @BeforeClass
    public static void device() {
        Emulator.start();
    }

    @Test
    public void fontMeasuresLowerCaseAsUpperCaseAndDigitsOnePixelWider() {
        FontRenderer font = new FontRenderer();
        assertEquals(font.textWidth("SESSION OVER"), font.textWidth("Session over"));
        // A, 1 and 0 each measure 7, so A10 is 21.
        assertEquals(7, font.textWidth("0"));
        assertEquals(7 + 7 + 7, font.textWidth("A10"));
    }

    @Test
    public void stepTowardMovesByTheGapOverSpeedAndAtLeastOne() {
        // 100 / 8 is 12 in integer division. A gap of 5 over 8 gives 0, which is raised to 1. The
        // sign follows the direction, and no gap gives 0.
        assertEquals(12, Mover.stepToward(0, 100, 8));
        assertEquals(-12, Mover.stepToward(100, 0, 8));
        assertEquals(1, Mover.stepToward(95, 100, 8));
        assertEquals(-1, Mover.stepToward(100, 95, 8));
        assertEquals(0, Mover.stepToward(5, 5, 3));
    }

    @Test
    public void parallaxScrollWrapsWithinOneImageWidth() {
        ParallaxLayer layers = new ParallaxLayer();
        layers.addLayer(Image.createImage(400, 10));
        // Each layer keeps an int pair in offsets, x first and y second.
        int[] offset = (int[]) ((Vector) Emulator.get(layers, "offsets")).elementAt(0);

        layers.scroll(0, -390, 7);
        assertEquals(-390, offset[0]);
        assertEquals(7, offset[1]);
        // -390 - 20 = -410 is past one image width and wraps to -10; then -10 + 15 = 5 wraps down
        // to -395.
        layers.scroll(0, -20, 0);
        assertEquals(-10, offset[0]);
        layers.scroll(0, 15, 0);
        assertEquals(-395, offset[0]);
        // Index 1 names no layer, so layer 0 is unchanged.
        layers.scroll(1, 5, 5);
        assertEquals(-395, offset[0]);
    }
}
