/*
 * Checks that the credits text scrolls up and wraps back below the screen, and that fire closes
 * the screen only after the key is released.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class CreditsScreenTest {
    @BeforeClass
    public static void device() {
        Emulator.start();
    }

    @Test
    public void textWrapsRoundAfterScrollingOffAndFireClosesOnRelease() {
        MainCanvas canvas = new MainCanvas(true);
        canvas.pushScene(new MainCanvasTest.Probe(canvas));
        CreditsScreen credits = new CreditsScreen(canvas);
        canvas.pushScene(credits);

        // from 240 the 400-pixel text is off the top after 320 steps of 2
        for (int i = 0; i < 319; i++) {
            credits.update(40);
        }
        // 240 - 319 * 2 = -398; the 320th step would reach -400, the full text height, and instead
        // wraps to 360.
        assertEquals(-398, ((Integer) Emulator.get(credits, "scrollY")).intValue());
        credits.update(40);
        assertEquals(360, ((Integer) Emulator.get(credits, "scrollY")).intValue());

        credits.handleInput(Emulator.keys(MainCanvas.FIRE_PRESSED));
        credits.handleInput(Emulator.keys(0));
        assertTrue(Emulator.scenes(canvas).contains(credits));
        // The release frame leaves the screen open; the next idle frame closes it and pops it from
        // the stack.
        credits.handleInput(Emulator.keys(0));
        assertFalse(Emulator.scenes(canvas).contains(credits));
    }
}
