/*
 * Settles a finished run and shows its results. The constructor adds the run's experience to the
 * saved level and experience, records the high score and play count, saves, and builds the three
 * button sprites. Each frame, update animates the score counting up and the experience bar filling
 * level by level, and render draws everything. handleInput lets the keys or the pointer choose
 * submitting the score, running again or returning to the menu. Once the static scoreSubmitted
 * flag is set, resume removes the submit button and keeps the selection off it.
 */
package com.elvezo.triggerknight;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

import unnamed.FontRenderer;
import unnamed.ImageCache;
import unnamed.InputState;
import unnamed.MainCanvas;
import unnamed.Scene;
import unnamed.SaveData;
import unnamed.SoundManager;

public final class ResultScreen extends Scene {
    /**
     * Static, so it outlives this instance; the constructor clears it, and resume and both input
     * paths read it to hide or skip the submit button.
     */
    public static boolean scoreSubmitted = false;
    private Sprite cursor;
    private Sprite[]buttons = new Sprite[3];
    private int selectedButton = 0;
    private Image background;
    private Font fontSmall, fontLarge;
    private long score = 0;
    private long targetScore;
    private Random random;
    private FontRenderer mainFont;
    private int lastKeys;
    private int fadeY = 240;
    private int level;
    /**
     * expThreshold is the experience one level needs while the constructor levels up;
     * displayLevel, expShown, expTarget and expMax drive the animated bar, with expMax as the
     * bar's full value.
     */
    private int expThreshold, displayLevel, expShown, expTarget, expMax;
    private int highScore;
    private Scene previousScene;
    private final Image resultTitle, scoreTitle;
    private final LayerManager layers;
    private boolean pressDown = false;
    /**
     * Set once the score animation ends or a pointer release skips it; pointer releases trigger
     * buttons only after that.
     */
    private boolean done = false;

    public ResultScreen(MainCanvas canvas, long targetScore, int exp, Scene previousScene) {
        super(canvas);
        this.targetScore = targetScore;
        this.previousScene = previousScene;
        random = new Random(System.currentTimeMillis());
        int left = exp;

        // stat 0 holds the level, 1 the experience, 6 the high score
        level = SaveData.getStat(0);
        displayLevel = level;
        left += SaveData.getStat(1);
        expShown = left;
        // The experience needed for the next level grows by 30 per level: level 2 needs 100+2*30 =
        // 160.
        expThreshold = 100+level*30;
        expTarget = expThreshold;
        expMax = expTarget;

        // Without a level-up the bar animates straight to the new total; with one it first fills
        // to the full threshold.
        if(left < expThreshold) expTarget = left;

        // Spends whole thresholds one level at a time. Example: level 2 with 150 saved plus 50
        // earned gives 200; 200-160 leaves 40 at level 3, whose threshold of 190 exceeds 40, so
        // the loop stops.
        while(left >= expThreshold) {
            left -= expThreshold;
            level++;
            expThreshold = 100+level*30;
        }
        SaveData.setStat(0, level);
        SaveData.setStat(1, left);
        // Stat 2 is derived from the new level, e.g. 100+3*10 = 130 at level 3.
        SaveData.setStat(2, (100 + level*10));
        System.out.println(SaveData.getStat(0) + " " + SaveData.getStat(1));
        highScore = SaveData.getStat(6);
        // Only the saved high score is raised here; the highScore field keeps the earlier value
        // for display.
        if (targetScore > highScore) {
            SaveData.setStat(6, (int)targetScore);
        }
        SaveData.playCount++;
        SaveData.save();

        background = ImageCache.loadImage("/bg/bigbg.png");
        System.out.println(displayLevel + " " + level);
        fontSmall = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_ITALIC, Font.SIZE_SMALL);
        fontLarge = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        mainFont = new FontRenderer();
        scoreSubmitted = false;
        String[] buttonNames = new String[]{"bt_submitscore", "bt_runagain", "bt_mainmenu2"};
        layers = new LayerManager();
        for (int i = 0; i < buttonNames.length; i++) {
            buttons[i] = new Sprite(ImageCache.loadImage("/submit_screen/" + buttonNames[i] + ".png"));
            // Centres each button horizontally and stacks the buttons 25 pixels apart, starting at
            // a quarter of the width plus 50.
            buttons[i].setPosition(-buttons[i].getWidth()/2+(MainCanvas.width>>1), (MainCanvas.width>>2)+50+(25*i));
            layers.append(buttons[i]);
        }
        cursor = new Sprite(ImageCache.loadImage("/bt_mouseover.png"));
        cursor.setPosition(buttons[selectedButton].getX(),buttons[selectedButton].getX());
        layers.append(cursor);
        resultTitle = ImageCache.loadImage("/session/tittle_result.png");
        scoreTitle = ImageCache.loadImage("/session/tittle_scoreget.png");
        if(MenuScreen.soundEnabled) SoundManager.resumeLoop();
    }

    public void init() {

    }

    /**
     * Releasing this scene also releases the scene it was shown over.
     */
    public void release() {
        if (previousScene != null) {
            previousScene.release();
        }
    }

    public void update(long delta) {
        // The score climbs by 1/20 to 1/29 of the remaining gap each frame until it reaches three
        // quarters of the target, then snaps to the target. With a target of 1000 the first step
        // is 34 to 50, and a target of 0 snaps on the first frame. stopLoop runs every frame after
        // that, but its loopPaused check makes the repeats do nothing.
        if (score < (targetScore * 3) >> 2) {
            score += (targetScore-score) / (random.nextInt(10)+20);
        } else {
            score = targetScore;
            done = true;
            SoundManager.stopLoop();
        }
        
        // While levels remain to show, the bar closes an eighth of its gap per frame. Once within
        // 20 of the target it wraps to 0 at the next level, taking that level's threshold as both
        // its target and its full value.
        if(displayLevel < level) {
            if(expShown+20 < expTarget) {
                expShown += (expTarget-expShown)/8;
            } else {
                expShown = 0;
                displayLevel++;
                expTarget = displayLevel*30 + 100;
                expMax = expTarget;
            }
            // On reaching the saved level, the target becomes the saved leftover experience
            // instead of a full bar.
            if(displayLevel == SaveData.getStat(0)) {
                expTarget = SaveData.getStat(1);
                System.out.println("YEA: " + expTarget);
            }
        } else {
            // At the final level the bar climbs 3 per frame and is clamped to the target.
            if(expShown < expTarget) {
                expShown+=3;
            } else {
                expShown = expTarget;
            }
        }

        // fadeY shrinks by a quarter while above 16 (240, 180, 135, ...) and then by 4 until it is
        // at or below -20.
        if(fadeY > 16) fadeY-=fadeY/4;
        else if(fadeY > -20) fadeY-=4;
        if (SaveData.getStat(6) > highScore) highScore = (int)score;
    }

    public void render(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0,0,400,240);
        g.drawImage(background, (MainCanvas.width>>1), (MainCanvas.height>>1), Graphics.HCENTER|Graphics.VCENTER);
        g.setColor(0xFFFFFF);
        g.setFont(fontLarge);
        g.drawImage(scoreTitle, (MainCanvas.width>>1), 75, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(resultTitle, (MainCanvas.width>>1), 10, Graphics.TOP | Graphics.HCENTER);
        g.setFont(fontSmall);
        mainFont.drawTextCentered(g, Long.toString(score), (MainCanvas.width>>1), 100);
        mainFont.drawTextCentered(g, "High: " + Long.toString(highScore), (MainCanvas.width>>1), 110);
        mainFont.drawTextRight(g, "Lv " + Integer.toString(displayLevel), (MainCanvas.width>>1)+60, 40);
        mainFont.drawText(g, Integer.toString(expShown) + "/" + Integer.toString(expMax) + " EXP", (MainCanvas.width>>1)-62, 59);
        g.setColor(0);
        // These six lines draw bracket ends 70 pixels either side of centre, framing the bar.
        g.drawLine((MainCanvas.width>>1)-70, 45, (MainCanvas.width>>1)-70, 65);
        g.drawLine((MainCanvas.width>>1)-70, 45, (MainCanvas.width>>1)-65, 45);
        g.drawLine((MainCanvas.width>>1)-70, 65, (MainCanvas.width>>1)-65, 65);
        g.drawLine((MainCanvas.width>>1)+70, 45, (MainCanvas.width>>1)+70, 65);
        g.drawLine((MainCanvas.width>>1)+70, 45, (MainCanvas.width>>1)+65, 45);
        g.drawLine((MainCanvas.width>>1)+70, 65, (MainCanvas.width>>1)+65, 65);
        // The fill width scales expShown to 130 pixels; expMax is always at least 100, so the
        // division is never by zero.
        g.fillRect((MainCanvas.width>>1)-65, 52, (expShown * 130) / expMax, 6);
        // The cursor follows the selected button every frame, offset 3 pixels left and 4 up.
        cursor.setPosition(buttons[selectedButton].getX()-3,buttons[selectedButton].getY()-4);
        layers.paint(g, 0, 0);
    }

    public void handleInput(InputState input) {
            // Key actions fire on a change while the previous frame held FIRE, so a held key
            // triggers once, on release or on the next key change.
            boolean changed = lastKeys != input.keys;
            if (changed) {
                if ((lastKeys&MainCanvas.FIRE_PRESSED) != 0) {
                    if (selectedButton == 2) {
                        MenuScreen menuScreen = new MenuScreen(this.getCanvas());
                        // Leaving for another scene starts a delayed transition from this scene,
                        // puts a loading screen for the new scene on the stack and removes this
                        // one.
                        this.getCanvas().switchScene(menuScreen, this);
                        LoadingScreen loadingScreen = LoadingScreen.create(this.getCanvas(), menuScreen);
                        this.getCanvas().popScene(this);
                        this.getCanvas().pushScene(loadingScreen);
                    } else if (selectedButton == 0) {
                        // The submit screen is pushed over this scene, so popping it returns here
                        // and calls resume.
                        ScoreSubmitScreen submitScreen = new ScoreSubmitScreen(this.getCanvas());
                        submitScreen.score = targetScore;
                        this.getCanvas().pushScene(submitScreen);
                    } else if (selectedButton == 1) {
                	    BattleScene battleScreen = new BattleScene(this.getCanvas());
                	    this.getCanvas().switchScene(battleScreen, this);
                	    LoadingScreen loadingScreen = LoadingScreen.create(this.getCanvas(), battleScreen);
                	    this.getCanvas().popScene(this);
                	    this.getCanvas().pushScene(loadingScreen);
            	    }
                }
                if ((lastKeys&MainCanvas.UP_PRESSED) != 0) {
                    // After a submit, Up stops at button 1 because button 0 is gone; Down always
                    // stops at button 2.
                    if(scoreSubmitted) {
                        if(selectedButton > 1) {
                            selectedButton--;
                        }
                    } else {
                        if(selectedButton > 0) {
                            selectedButton--;
                        }
                    }
                } else if((lastKeys&MainCanvas.DOWN_PRESSED) != 0) {
                    if(selectedButton < 2) {
                        selectedButton++;
                    }
                }
            }
        // While the pointer is down it only moves the selection to the button under it; acting
        // waits for the release.
        if (input.pointerDown) {
            pressDown = true;
            // After a submit, button 0 is no longer shown, so it cannot be selected.
            for (int i = scoreSubmitted ? 1 : 0; i < buttons.length; i++) {
                if (AnimatedSprite.contains(
                		input.pointerX, input.pointerY,
                		buttons[i].getX(), buttons[i].getY(), buttons[i].getWidth(), buttons[i].getHeight())){
                    selectedButton = i;
                    break;
                }
            }
        } else {
        	if(pressDown) {
        		pressDown = false;
                // A release before the animations end skips them to their final values instead of
                // acting.
                if(done) {
                    int index = -1;
                    for (int i = 0; i < buttons.length; i++) {
                        if (AnimatedSprite.contains(
                        		input.pointerX, input.pointerY,
                        		buttons[i].getX(), buttons[i].getY(), buttons[i].getWidth(), buttons[i].getHeight())){
                            index = i;
                            break;
                        }
                    }
                    // Button 0 is ignored here after a submit, because this search starts at 0
                    // even though that button is hidden.
                    if(index == 0) {
                        if(!scoreSubmitted) {
                            ScoreSubmitScreen submitScreen = new ScoreSubmitScreen(this.getCanvas());
                            submitScreen.score = targetScore;
                            this.getCanvas().pushScene(submitScreen);
                        }
                    } else if(index == 2) {
                        MenuScreen menuScreen = new MenuScreen(this.getCanvas());
                        this.getCanvas().switchScene(menuScreen, this);
                        LoadingScreen loadingScreen = LoadingScreen.create(this.getCanvas(), menuScreen);
                        this.getCanvas().popScene(this);
                        this.getCanvas().pushScene(loadingScreen);
                    } else if(index == 1) {
                		BattleScene battleScreen = new BattleScene(this.getCanvas());
                		this.getCanvas().switchScene(battleScreen, this);
                		LoadingScreen loadingScreen = LoadingScreen.create(this.getCanvas(), battleScreen);
                		this.getCanvas().popScene(this);
                		this.getCanvas().pushScene(loadingScreen);
            		}
                } else {
                    done = true;
                    score = targetScore;
                    displayLevel = level;
                    expShown = SaveData.getStat(1);
                }
        	}
        }
        lastKeys = input.keys;
	}

    /**
     * Runs when this scene is pushed, and again when it becomes the top scene after the scene
     * above it is popped.
     */
    public void resume() {
        if(scoreSubmitted) {
            selectedButton = 1;
            layers.remove(buttons[0]);
        }
    }
}
