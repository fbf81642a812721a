/*
 * Holds the game's audio players in static fields. loadSounds creates the one-shot effect players
 * and an endlessly looping player, which resumeLoop and stopLoop start and stop, with loopPaused
 * preventing repeated calls. playSfx plays an effect by numeric id only when sound is enabled. The
 * MIDI music player is created on the first playBgm and can be rewound or released.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import com.elvezo.triggerknight.MenuScreen;

public final class SoundManager {
    //Sounds
    private static Player bgmPlayer;
    private static Player hitSfx1, eventSfx, errorSfx, battleStartSfx;
    private static Player hitSfx2, hitSfx3;
    private static Player currentSfx, loopPlayer;
    /**
     * Starts true, so the first resumeLoop starts the player.
     */
    private static boolean loopPaused = true;

    
    /**
     * These ids are interpreted only by the switch in playSfx.
     */
    public static final int SFX_BATTLESTART = 1;
    public static final int SFX_EVENT = 7;
    public static final int SFX_ERROR = 6;
    public static final int SFX_EVENTTRIGGERED = 8;
    public static final int SFX_HIT1 = 13;
    public static final int SFX_HIT2 = 12;
    public static final int SFX_HIT3 = 11;

    static {
        String[] sfxNames = new String[]{"sfxApplause", "sfxBattleStart-", "sfxButtonPress", "sfxButtonSelect", "sfxCharaDie", 
                "sfxEnemyDie", "sfxError", "sfxEvent", "sfxEventTriggered", "sfxEXPLoop", "sfxHit1", "sfxHit2", "sfxHit3", "sfxItemUse", "sfxNotice"};
    }
    
    public static void stopLoop() {
        try {
            if((loopPlayer != null) && !loopPaused) {
                loopPlayer.stop();
                loopPaused = true;
            }
        } catch (MediaException e) {
           e.printStackTrace();
        }
    }
 
    private SoundManager() {
    }
    
    public static final void loadSounds() {
        // All players are made in one try block, so a failure leaves every player after it null;
        // hits 2 and 3 go through createPlayer, which returns null on its own failure.
        try {
        	hitSfx1 = Manager.createPlayer(SoundManager.class.getResourceAsStream("/sound/sfxHit1.mp3"), "audio/mpeg");
            hitSfx1.setLoopCount(1);
        	hitSfx1.realize();
        	hitSfx2 = createPlayer("/sound/sfxHit2.mp3");
        	hitSfx3 = createPlayer("/sound/sfxHit3.mp3");
        	eventSfx = Manager.createPlayer(SoundManager.class.getResourceAsStream("/sound/sfxEventTriggered.mp3"), "audio/mpeg");
            eventSfx.setLoopCount(1);
        	eventSfx.realize();
        	errorSfx = Manager.createPlayer(SoundManager.class.getResourceAsStream("/sound/sfxError.mp3"), "audio/mpeg");
            errorSfx.setLoopCount(1);
        	errorSfx.realize();
        	loopPlayer = Manager.createPlayer(SoundManager.class.getResourceAsStream("/sound/sfxLoop.mp3"), "audio/mpeg");
            // A loop count of -1 repeats indefinitely.
            loopPlayer.setLoopCount(-1);
        	loopPlayer.realize();
        	battleStartSfx = Manager.createPlayer(
        			SoundManager.class.getResourceAsStream("/sound/sfxBattleStart.mp3"), "audio/mpeg");
            battleStartSfx.setLoopCount(1);
        } catch (IOException e) {
        	e.printStackTrace();
        } catch (MediaException er) { 
    	    er.printStackTrace(); 
	    }
    }
    
    private static Player createPlayer(String loc) {
    	try {
    		Player player = Manager.createPlayer(SoundManager.class.getResourceAsStream(loc), "audio/mpeg");
            player.setLoopCount(1);
            // Prefetched here, so the hit players can start without another prefetch.
            player.prefetch();
            return player;
        } catch (IOException e) {
        	e.printStackTrace();
        } catch (MediaException er) { 
	        er.printStackTrace(); 
	    }
    	return null;
    }
    
    public static final void playSfx(int loc) {
        try {
            // Effects play only when MenuScreen.soundEnabled is set.
            if (!MenuScreen.soundEnabled) return;
            // The previous effect is deallocated before each new one, which is why the event,
            // error and battle-start players are prefetched again before starting.
            if(currentSfx != null) currentSfx.deallocate();
            switch(loc) {
            	case SFX_BATTLESTART:
            		battleStartSfx.prefetch();
            		battleStartSfx.start();
            		currentSfx = battleStartSfx;
            		break;
                // Ids 0, 2, 3, 4 and 14 share the event sound; ids with no case play nothing.
                case SFX_EVENT: case SFX_EVENTTRIGGERED: case 0: case 2: case 3: case 4: case 14:
                	eventSfx.prefetch();
            		eventSfx.start();
            		currentSfx = eventSfx;
                    break;
                case SFX_ERROR:
                	errorSfx.prefetch();
                	errorSfx.start();
                	currentSfx = errorSfx;
                	break;
                case SFX_HIT1:
                	hitSfx1.start();
                	currentSfx = hitSfx1;
                    break;
                case SFX_HIT2:
                	hitSfx2.start();
                	currentSfx = hitSfx2;
                	break;
                case SFX_HIT3:
                	hitSfx3.start();
                	currentSfx = hitSfx3;
                	break;
            }
        } catch (MediaException e) {
           e.printStackTrace();
        }
    }

    /**
     * Closing the player frees its audio resources; dropping the reference makes the next playBgm
     * create a new player.
     */
    public static final void releaseBgm() {
        rewindBgm();
        if (bgmPlayer != null) bgmPlayer.close();
        bgmPlayer = null;
    }

    public static final void resumeLoop() {
        try {
            // Starts only while loopPaused is set, so repeated calls do nothing.
            if(loopPaused && loopPlayer != null) {
                loopPlayer.start();
                loopPaused = false;
            }
        } catch (MediaException e) {
           e.printStackTrace();
        }
    }
    
    public static final void rewindBgm() {
        if (bgmPlayer != null) {
            try {
                bgmPlayer.stop();
                // Resetting the time makes the next start play from the beginning.
                bgmPlayer.setMediaTime(0);
            } catch (MediaException e) {
               e.printStackTrace();
            }
        }
    }

    public static final void playBgm() {
        try {
            // Created on the first call; later calls prefetch and restart the same player, so
            // after rewindBgm it plays from the start.
            if (bgmPlayer == null) {
                bgmPlayer = Manager.createPlayer(SoundManager.class.getResourceAsStream("/sound/run4a.mid"), "audio/midi");
                bgmPlayer.setLoopCount(-1);
            }
            bgmPlayer.prefetch();
            bgmPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
