/*
 * Renders an AchievementScreen from staged SaveData and checks single pixels, then tries its two
 * exits. The emulator's message listener collects the text of every message it shows. After the
 * score-board button is tapped, the test waits for the board's URL among those messages while the
 * screen stays on top. A Probe pushed underneath shows that the back button pops to the scene
 * below.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

public class AchievementScreenTest {
    private static final Vector messages = new Vector();

    @BeforeClass
    public static void device() {
        Emulator.start();
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                messages.addElement(text);
            }
        });
    }

    private static int pixel(Image picture, int x, int y) {
        int[] rgb = new int[1];
        picture.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Masking drops the alpha byte, so colours compare as plain 0xRRGGBB.
        return rgb[0] & 0xffffff;
    }

    @Test
    public void showsTheSavedMarksAndItsButtonsGoBackOrOpenTheScoreBoard() throws InterruptedException {
        // One set and one cleared entry in each array give one spot drawn in the mark colour and
        // one drawn in the content colour.
        SaveData.unlockedLevels[3] = 1;
        SaveData.unlockedLevels[4] = 0;
        SaveData.achievementFlags[2] = 1;
        SaveData.achievementFlags[3] = 0;
        MainCanvas canvas = new MainCanvas(true);
        MainCanvasTest.Probe menu = new MainCanvasTest.Probe(canvas);
        canvas.pushScene(menu);
        AchievementScreen screen = new AchievementScreen(canvas);
        canvas.pushScene(screen);

        Image picture = Image.createImage(400, 240);
        screen.render(picture.getGraphics());
        int mark = 0x40e040, content = 0x503020;
        assertEquals(mark, pixel(picture, 305, 97));
        assertEquals(content, pixel(picture, 317, 97));
        assertEquals(mark, pixel(picture, 385, 165));
        assertEquals(content, pixel(picture, 385, 176));

        // The bottom-left tap hits the score-board button; the message can arrive on another
        // thread, so this polls for up to about one second.
        Emulator.tap(screen, 10, 225);
        for (int wait = 0; wait < 50 && messages.isEmpty(); wait++) {
            Thread.sleep(20);
        }
        assertTrue(messages.toString().indexOf("http://scores.example/score/score_board.php") >= 0);
        assertSame(screen, Emulator.top(canvas));

        // UP then FIRE selects and presses the back button.
        Emulator.press(screen, MainCanvas.UP_PRESSED);
        Emulator.press(screen, MainCanvas.FIRE_PRESSED);
        assertSame(menu, Emulator.top(canvas));
    }
}
