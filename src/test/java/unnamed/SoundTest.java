/*
 * Checks that SoundManager plays nothing with sound off. With sound on, it must load seven named
 * players, point currentSfx at the one just played and close the music player on release.
 * soundEnabled is a shared static flag, so the finally restores it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

import com.elvezo.triggerknight.MenuScreen;

public class SoundTest {
    @BeforeClass
    public static void device() {
        Emulator.start();
    }

    @Test
    public void soundOffStartsNothingAndSoundOnCreatesAndStartsThePlayers() {
        boolean enabled = MenuScreen.soundEnabled;
        try {
            MenuScreen.soundEnabled = false;
            // Clearing currentSfx first means a null afterwards shows that playSfx started
            // nothing.
            Emulator.set(SoundManager.class, "currentSfx", null);
            SoundManager.playSfx(SoundManager.SFX_ERROR);
            assertNull(Emulator.get(SoundManager.class, "currentSfx"));

            MenuScreen.soundEnabled = true;
            SoundManager.loadSounds();
            String[] players = {"hitSfx1", "hitSfx2", "hitSfx3", "eventSfx", "errorSfx", "loopPlayer", "battleStartSfx"};
            for (int i = 0; i < players.length; i++) {
                assertNotNull(players[i], Emulator.get(SoundManager.class, players[i]));
            }
            SoundManager.playSfx(SoundManager.SFX_ERROR);
            assertSame(Emulator.get(SoundManager.class, "errorSfx"), Emulator.get(SoundManager.class, "currentSfx"));
            SoundManager.playSfx(SoundManager.SFX_HIT1);
            assertSame(Emulator.get(SoundManager.class, "hitSfx1"), Emulator.get(SoundManager.class, "currentSfx"));
            SoundManager.playBgm();
            // The player is kept so its state can still be read after releaseBgm.
            Player bgm = (Player) Emulator.get(SoundManager.class, "bgmPlayer");
            assertNotNull(bgm);
            SoundManager.releaseBgm();
            assertEquals(Player.CLOSED, bgm.getState());
        } finally {
            MenuScreen.soundEnabled = enabled;
        }
    }
}
