/*
 * Checks the MainCanvas scene stack, input turning and MessageDialog timing with Probe, a Scene
 * that only records what it is given. Push and pop are traced through Probe's init and resume
 * counters. For input, the canvas is shown so its own loop reads the emulated key and pointer
 * states and passes them, turned a quarter, to the top scene.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class MainCanvasTest {
    /** Counts its init and resume calls and keeps what the canvas hands to handleInput. */
    static class Probe extends Scene {
        int inits, resumes;
        /**
         * Volatile because the canvas loop writes these on its own thread while the test thread
         * polls them.
         */
        volatile int keys, pointerX, pointerY;

        Probe(MainCanvas canvas) {
            super(canvas);
        }

        public void init() {
            inits++;
        }

        public void resume() {
            resumes++;
        }

        public void release() {
        }

        public void update(long delta) {
        }

        public void render(Graphics g) {
        }

        public void handleInput(InputState input) {
            keys = input.keys;
            pointerX = input.pointerX;
            pointerY = input.pointerY;
        }
    }

    @BeforeClass
    public static void device() {
        Emulator.start();
    }

    @Test
    public void pushInitialisesOnceAndResumesEachTimeAndPopResumesTheSceneLeftOnTop() {
        // Pushing below initialises and resumes it, and pushing above does the same for above.
        // Popping above resumes below, pushing above again only resumes it, and the last pop
        // resumes below a third time and leaves one scene.
        MainCanvas canvas = new MainCanvas(true);
        Probe below = new Probe(canvas);
        Probe above = new Probe(canvas);
        canvas.pushScene(below);
        canvas.pushScene(above);
        canvas.popScene(above);
        canvas.pushScene(above);
        canvas.popScene(above);

        assertEquals(1, above.inits);
        assertEquals(2, above.resumes);
        assertEquals(1, below.inits);
        assertEquals(3, below.resumes);
        assertEquals(1, Emulator.scenes(canvas).size());
    }

    @Test
    public void portraitTurnsTheKeysAndThePointerAQuarter() throws InterruptedException {
        MainCanvas canvas = new MainCanvas(true);
        // On the 240x400 device the canvas reports a 400x240 landscape size.
        assertEquals(400, MainCanvas.width);
        assertEquals(240, MainCanvas.height);
        Probe probe = new Probe(canvas);
        canvas.pushScene(probe);
        // showNotify sets the canvas loop running; the finally clears alive so the loop stops
        // after the test.
        canvas.showNotify();
        try {
            // Each pair maps a device key to the game key the probe must receive: device DOWN
            // reads as RIGHT, UP as LEFT, RIGHT as UP and LEFT as DOWN, while FIRE is unchanged.
            int[][] turns = {
                {MainCanvas.DOWN_PRESSED, MainCanvas.RIGHT_PRESSED},
                {MainCanvas.UP_PRESSED, MainCanvas.LEFT_PRESSED},
                {MainCanvas.RIGHT_PRESSED, MainCanvas.UP_PRESSED},
                {MainCanvas.LEFT_PRESSED, MainCanvas.DOWN_PRESSED},
                {MainCanvas.FIRE_PRESSED, MainCanvas.FIRE_PRESSED}};
            for (int i = 0; i < turns.length; i++) {
                MIDletBridge.getGameCanvasKeyAccess(canvas).setActualKeyState(canvas, turns[i][0]);
                // Polls for up to about one second for the loop to deliver the key.
                for (int wait = 0; wait < 50 && probe.keys != turns[i][1]; wait++) {
                    Thread.sleep(20);
                }
                assertEquals(turns[i][1], probe.keys);
            }

            // The point turns too: x becomes the device y, 300, and y becomes 240 - 40 = 200.
            canvas.pointerPressed(40, 300);
            Thread.sleep(200);
            assertEquals(300, probe.pointerX);
            assertEquals(200, probe.pointerY);
        } finally {
            Emulator.set(canvas, "alive", Boolean.FALSE);
        }
    }

    @Test
    public void messageDialogWipesHoldsThenPopsItselfAndSetsTheNextSceneToState3() {
        MainCanvas canvas = new MainCanvas(true);
        Probe next = new Probe(canvas);
        next.setState(0);
        canvas.pushScene(next);
        MessageDialog dialog = new MessageDialog(canvas, next);
        canvas.pushScene(dialog);

        // 45 updates of 40 ms, 1800 ms in all, keep the dialog and leave next's flags at 0; the
        // 46th pops the dialog and sets them to 3.
        for (int i = 0; i < 45; i++) {
            dialog.update(40);
        }
        assertTrue(Emulator.scenes(canvas).contains(dialog));
        assertEquals(0, next.getFlags());

        dialog.update(40);
        assertFalse(Emulator.scenes(canvas).contains(dialog));
        assertEquals(3, next.getFlags());
    }
}
