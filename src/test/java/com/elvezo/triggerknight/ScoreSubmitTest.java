/*
 * Submits a score over HTTP to a score server run as a separate Java process and reads back its
 * board. The server is started once for the class and reached through the HTTP proxy properties,
 * so the game's requests to the board's host arrive there without a real network. When the class
 * is done, the server is destroyed and the properties are cleared. submit taps OK and polls the
 * submitDone and submitSuccess fields that the screen's submit thread sets.
 */
package com.elvezo.triggerknight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Emulator;
import unnamed.MainCanvas;

public class ScoreSubmitTest {
    private static Process server;

    /** Starts the score server stand-in on a free loopback port and points HTTP at it. */
    @BeforeClass
    public static void scoreServer() throws IOException {
        Emulator.start();
        server = new ProcessBuilder(new String[] {System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "stubs/scoreserver/ScoreServer.java", "0"}).redirectErrorStream(true).start();
        // readLine blocks until the server prints its first line, and the text after the last
        // colon is taken as the port.
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", line.substring(line.lastIndexOf(':') + 1));
    }

    @AfterClass
    public static void stopServer() {
        // Clearing the proxy lets later test classes in the same JVM connect directly.
        server.destroy();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static String phone(ScoreSubmitScreen submit) {
        return (String) Emulator.get(submit, "phoneNumber");
    }

    /** Taps OK, twice when asked, and waits for the submit thread's answer. */
    private static boolean submit(ScoreSubmitScreen submit, boolean twice) throws InterruptedException {
        Emulator.tap(submit, 295, 160);
        if (twice) {
            Emulator.tap(submit, 295, 160);
        }
        // Polls every 50 ms for up to ten seconds; the assertion fails the test if the thread
        // never finished.
        for (int wait = 0; wait < 200 && !((Boolean) Emulator.get(submit, "submitDone")).booleanValue(); wait++) {
            Thread.sleep(50);
        }
        assertTrue(((Boolean) Emulator.get(submit, "submitDone")).booleanValue());
        return ((Boolean) Emulator.get(submit, "submitSuccess")).booleanValue();
    }

    @Test
    public void submitSendsPhoneAndScoreAndAPressReturnsToTheResults() throws Exception {
        MenuScreen.soundEnabled = false;
        MainCanvas canvas = new MainCanvas(true);
        ResultScreen results = new ResultScreen(canvas, 4321, 0, null);
        canvas.pushScene(results);
        // Fire on the results' default button opens the submit screen on top.
        Emulator.press(results, MainCanvas.FIRE_PRESSED);
        ScoreSubmitScreen submit = (ScoreSubmitScreen) Emulator.top(canvas);

        // These three keypad taps leave the number as +1.
        Emulator.tap(submit, 60, 50);
        Emulator.tap(submit, 102, 57);
        Emulator.tap(submit, 250, 160);
        assertEquals("+1", phone(submit));
        // OK is tapped twice, and the board check below shows only one entry was sent.
        assertTrue(submit(submit, true));
        // A tap in the top-left corner returns to the results and marks the score as submitted.
        Emulator.tap(submit, 5, 5);
        assertSame(results, Emulator.top(canvas));
        assertTrue(ResultScreen.scoreSubmitted);

        // The board is fetched through the same proxy, so it comes from the local server.
        BufferedReader board = new BufferedReader(new InputStreamReader(
                new URL("http://scores.example/score/score_board.php").openStream()));
        StringBuffer page = new StringBuffer();
        for (String line = board.readLine(); line != null; line = board.readLine()) {
            page.append(line).append('\n');
        }
        // Each entry holds phone, score and a fixed name separated by tabs; equal first and last
        // indexes mean exactly one such entry.
        String entry = "+1\t4321\tNOKIA";
        assertTrue(page.toString(), page.toString().indexOf(entry) >= 0);
        assertEquals("sent once", page.toString().indexOf(entry), page.toString().lastIndexOf(entry));

        // A fresh screen with no number entered reports failure.
        ScoreSubmitScreen empty = new ScoreSubmitScreen(canvas);
        assertFalse(submit(empty, false));
    }

    @Test
    public void keypadDelNeverRemovesThePlusAndTheNumberStopsAt15Characters() {
        ScoreSubmitScreen submit = new ScoreSubmitScreen(new MainCanvas(true));
        // Twenty presses on the default key stop after 14 digits, at 15 characters counting the
        // plus.
        for (int i = 0; i < 20; i++) {
            Emulator.press(submit, MainCanvas.FIRE_PRESSED);
        }
        assertEquals("+11111111111111", phone(submit));
        // Ten RIGHT presses move the cursor to the delete key; 14 of the 15 presses remove the
        // digits, and the last one leaves the plus in place.
        for (int i = 0; i < 10; i++) {
            Emulator.press(submit, MainCanvas.RIGHT_PRESSED);
        }
        for (int i = 0; i < 15; i++) {
            Emulator.press(submit, MainCanvas.FIRE_PRESSED);
        }
        assertEquals("+", phone(submit));
    }
}
