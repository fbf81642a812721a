/*
 * Walks a MenuScreen from launch into a battle on a headless canvas. Two fire presses get past the
 * logo and the prompt. After that, UP moves the selection, wrapping from the first button round to
 * the last. Each opened scene is checked to be on top, and credits and achievements must return to
 * the menu on a press.
 */
package com.elvezo.triggerknight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.AchievementScreen;
import unnamed.CreditsScreen;
import unnamed.Emulator;
import unnamed.MainCanvas;
import unnamed.Scene;

public class MenuTest {
    @BeforeClass
    public static void device() {
        Emulator.start();
    }

    @Test
    public void aPressSkipsLogoAndPromptUpWrapsAndEachButtonOpensItsScene() throws InterruptedException {
        MenuScreen.soundEnabled = false;
        MainCanvas canvas = new MainCanvas(true);
        MenuScreen menu = new MenuScreen(canvas);
        canvas.pushScene(menu);
        Emulator.press(menu, MainCanvas.FIRE_PRESSED);
        Emulator.press(menu, MainCanvas.FIRE_PRESSED);

        // From the first button, UP wraps to credits.
        Emulator.press(menu, MainCanvas.UP_PRESSED);
        Emulator.press(menu, MainCanvas.FIRE_PRESSED);
        Scene credits = Emulator.top(canvas);
        assertTrue(credits instanceof CreditsScreen);
        Emulator.press(credits, MainCanvas.FIRE_PRESSED);
        assertSame(menu, Emulator.top(canvas));

        Emulator.press(menu, MainCanvas.UP_PRESSED);
        // Achievements, one more UP away, is opened by a tap on its position instead of a key.
        Emulator.tap(menu, MainCanvas.width / 2, MainCanvas.height / 2 + 25 + 35 + 5);
        Scene achievements = Emulator.top(canvas);
        assertTrue(achievements instanceof AchievementScreen);
        Emulator.press(achievements, MainCanvas.FIRE_PRESSED);
        assertSame(menu, Emulator.top(canvas));

        Emulator.press(menu, MainCanvas.UP_PRESSED);
        // One more UP selects the button that opens a LoadingScreen, which replaces the whole
        // stack; the loop updates it every 50 ms for up to about five seconds until it swaps in
        // the BattleScene.
        Emulator.press(menu, MainCanvas.FIRE_PRESSED);
        Scene loading = Emulator.top(canvas);
        assertTrue(loading instanceof LoadingScreen);
        assertEquals(1, Emulator.scenes(canvas).size());
        for (int wait = 0; wait < 100 && Emulator.top(canvas) == loading; wait++) {
            loading.update(40);
            Thread.sleep(50);
        }
        assertTrue(Emulator.top(canvas) instanceof BattleScene);
    }
}
