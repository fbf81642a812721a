/*
 * Checks that building a ResultScreen applies a run's results to SaveData and saves them, and that
 * its buttons lead on through a LoadingScreen. The constructor alone does the bookkeeping: the
 * second argument is added as experience, the first can only raise stat 6, and playCount goes up
 * by one. leaveBy pushes a screen, presses its way to a button and waits for the scene the loading
 * screen prepares.
 */
package com.elvezo.triggerknight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Emulator;
import unnamed.MainCanvas;
import unnamed.SaveData;
import unnamed.Scene;

public class ResultScreenTest {
    private MainCanvas canvas;

    @BeforeClass
    public static void device() {
        Emulator.start();
    }

    @Before
    public void soundOff() {
        MenuScreen.soundEnabled = false;
        canvas = new MainCanvas(true);
    }

    @Test
    public void experienceCrossesSeveralLevelsHighScoreOnlyRisesPlaysCountAndAllIsSaved() {
        // Starting from stat 0 = 2 and stat 1 = 50, a gain of 300 lifts stat 0 to 4 and leaves
        // stat 1 at 0, crossing two levels. The score of 500 is below 1000, so stat 6 stays.
        SaveData.setStat(0, 2);
        SaveData.setStat(1, 50);
        SaveData.setStat(6, 1000);
        SaveData.playCount = 7;

        new ResultScreen(canvas, 500, 300, null);
        assertEquals(4, SaveData.getStat(0));
        assertEquals(0, SaveData.getStat(1));
        assertEquals(140, SaveData.getStat(2));
        assertEquals(1000, SaveData.getStat(6));
        assertEquals(8, SaveData.playCount);

        // The in-memory values are wiped before load, so the asserted ones can only come from what
        // the constructor saved: 219 added, 2000 as the new high and a play count of 9.
        new ResultScreen(canvas, 2000, 219, null);
        SaveData.setStat(0, 1);
        SaveData.setStat(1, 0);
        SaveData.setStat(6, 0);
        SaveData.playCount = 0;
        SaveData.load();
        assertEquals(4, SaveData.getStat(0));
        assertEquals(219, SaveData.getStat(1));
        assertEquals(2000, SaveData.getStat(6));
        assertEquals(9, SaveData.playCount);
    }

    /** Presses fire on the button reached by pressing down, and waits for the scene it loads. */
    private Scene leaveBy(int downs) throws InterruptedException {
        ResultScreen results = new ResultScreen(canvas, 100, 10, null);
        canvas.pushScene(results);
        for (int i = 0; i < downs; i++) {
            Emulator.press(results, MainCanvas.DOWN_PRESSED);
        }
        Emulator.press(results, MainCanvas.FIRE_PRESSED);
        Scene loading = Emulator.top(canvas);
        assertTrue(loading instanceof LoadingScreen);
        Scene next = (Scene) Emulator.get(loading, "nextScreen");
        // nextScreen is built on another thread and awaitFinished waits up to five seconds;
        // popping the loading screen leaves the shared canvas ready for the next call.
        Emulator.awaitFinished(next);
        canvas.popScene(loading);
        return next;
    }

    @Test
    public void mainMenuAndRunAgainLeadOnThroughALoadingScreen() throws InterruptedException {
        // Two downs reach the main-menu button, one reaches the run-again button.
        assertTrue(leaveBy(2) instanceof MenuScreen);
        assertTrue(leaveBy(1) instanceof BattleScene);
    }
}
