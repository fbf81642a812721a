/*
 * Tests the start-up sound prompt. Each test builds a fresh canvas with the prompt scene on top
 * and drives it through Emulator with key presses or taps. It then checks the static
 * MenuScreen.soundEnabled flag and, in some cases, the resulting scene stack.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import com.elvezo.triggerknight.MenuScreen;

public class StartTest {
    @BeforeClass
    public static void device() {
        Emulator.start();
    }

    /** As startApp joins them: a MainCanvas with the sound prompt pushed. */
    private static MainCanvas startApp() {
        MainCanvas canvas = new MainCanvas(true);
        GameManager scene = new GameManager(canvas);
        scene.init();
        canvas.pushScene(scene);
        return canvas;
    }

    @Test
    public void yesTurnsSoundOnAndHandsOverToTheSplashUnderTheWipe() {
        MainCanvas canvas = startApp();
        // soundEnabled is static and shared by all tests, so it is first set opposite to the
        // expected outcome; otherwise a leftover value could pass the assertion.
        MenuScreen.soundEnabled = false;
        Emulator.press(Emulator.top(canvas), MainCanvas.FIRE_PRESSED);

        assertTrue(MenuScreen.soundEnabled);
        Vector scenes = Emulator.scenes(canvas);
        assertEquals(2, scenes.size());
        assertTrue(scenes.elementAt(0) instanceof SplashScreen);
        assertTrue(scenes.elementAt(1) instanceof MessageDialog);
    }

    @Test
    public void downThenFireOrATouchOnNoLeavesSoundOff() {
        MainCanvas canvas = startApp();
        MenuScreen.soundEnabled = true;
        Emulator.press(Emulator.top(canvas), MainCanvas.DOWN_PRESSED);
        Emulator.press(Emulator.top(canvas), MainCanvas.FIRE_PRESSED);
        assertFalse(MenuScreen.soundEnabled);

        // A fresh canvas is needed because the first prompt has already been answered.
        canvas = startApp();
        MenuScreen.soundEnabled = true;
        // The test treats the point 30 pixels below centre as the No option.
        Emulator.tap(Emulator.top(canvas), MainCanvas.width / 2, MainCanvas.height / 2 + 30);
        assertFalse(MenuScreen.soundEnabled);
        assertTrue(Emulator.top(canvas) instanceof MessageDialog);
    }
}
