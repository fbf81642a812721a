/*
 * Runs the title menu in three phases: a logo that slides up, a blinking press prompt, then a
 * three-button list. update animates the logo and the blink counter, and render draws whichever
 * phase is current. handleInput moves between phases and acts on the chosen button. Key actions
 * fire on release, detected as a change from lastKeys while lastKeys still held the key; touch
 * actions fire on the first input after pointerDown goes false. init must run before render or
 * handleInput, because it loads every image and builds the buttons both of them use.
 */
package com.elvezo.triggerknight;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AchievementScreen;
import unnamed.ClickableImage;
import unnamed.CreditsScreen;
import unnamed.FontRenderer;
import unnamed.ImageCache;
import unnamed.InputState;
import unnamed.MainCanvas;
import unnamed.SaveData;
import unnamed.Scene;
import unnamed.SoundManager;

public final class MenuScreen extends Scene {
    /**
     * These are static, so the settings are shared by every MenuScreen.
     */
    public static boolean soundEnabled = false;
    public static boolean tutorialsEnabled = true;

    private boolean showPrompt;
    private int blinkTimer;
    private int selectedIndex;
    private FontRenderer font;
    private Image backgroundImage;
    private Image logoImage;
    private Scene creditsScreen;
    private int logoY;
    private boolean pressPending;
    private ClickableImage[] buttons;
    private Image hoverImage;
    private int lastKeys;

    public MenuScreen(MainCanvas canvas) {
        super(canvas);
        this.showPrompt = true;
        this.selectedIndex = 0;
        this.buttons = new ClickableImage[3];
    }

    public final void init() {
        SaveData.load();
        SoundManager.loadSounds();
        this.hoverImage = ImageCache.loadImage("/bt_mouseover.png");
        this.backgroundImage = ImageCache.loadImage("/bg/bgmenu.png");
        this.logoImage = ImageCache.loadImage("/logo/logo.png");
        this.font = new FontRenderer();
        this.creditsScreen = new CreditsScreen(this.getCanvas());
        this.creditsScreen.init();
        String[] paths = new String[]{"/button/bt_startmenu.png", "/button/bt_achievements.png", "/button/bt_credits.png"};

        for (int i = 0; i < paths.length; ++i) {
            // Buttons stack below screen centre, 25 pixels apart, starting 35 below it; their
            // bounds are centred horizontally on each button's x.
            this.buttons[i] = new ClickableImage(ImageCache.loadImage(paths[i]), MainCanvas.width >> 1, (MainCanvas.height >> 1) + i * 25 + 35);
            this.buttons[i].setBounds(this.buttons[i].x - (this.buttons[i].image.getWidth() >> 1), this.buttons[i].y, this.buttons[i].image.getWidth(), this.buttons[i].image.getHeight());
        }

        // The logo starts low and update slides it up to y 0; on a 240-high screen it begins at
        // 160.
        this.logoY = (MainCanvas.height >> 1) + 40;
    }

    public final void resume() {
    }

    public final void release() {
        this.hoverImage = null;
        ImageCache.unloadImage("/bt_mouseover.png");
        this.backgroundImage = null;
        ImageCache.unloadImage("/bg/bgmenu.png");
        this.logoImage = null;
        ImageCache.unloadImage("/logo/logo.png");
        this.font = null;
        this.creditsScreen.release();
        this.creditsScreen = null;
        String[] paths = new String[]{"/button/bt_startmenu.png", "/button/bt_achievements.png", "/button/bt_credits.png"};

        for (int i = 0; i < paths.length; ++i) {
            ImageCache.unloadImage(paths[i]);
            this.buttons[i] = null;
        }

        this.hoverImage = null;
        System.gc();
    }

    public final void update(long deltaTime) {
        if (this.logoY > 4) {
            // The logo moves a quarter of the remaining distance per update, then one pixel at a
            // time once at 4 or less: 160, 120, 90, 68 and so on down to 0.
            this.logoY -= this.logoY / 4;
        } else if (this.logoY > 0) {
            --this.logoY;
        }

        --this.blinkTimer;
        if (this.blinkTimer < 0) {
            // The counter cycles from 60 down to 0, and the prompt shows for values below 30,
            // about half of each 61-update cycle.
            this.blinkTimer = 60;
        }

    }

    public final void render(Graphics g) {
        g.drawImage(this.backgroundImage, MainCanvas.width >> 1, MainCanvas.height >> 1, 3);
        // Anchor 17 is TOP|HCENTER, so logoY is the logo's top edge.
        g.drawImage(this.logoImage, 10 + (MainCanvas.width >> 1), this.logoY, 17);
        if (this.showPrompt) {
            if (this.blinkTimer < 30) {
                this.font.drawText(g, "PRESS 5 OR TOUCH", (g.getClipWidth() >> 1) - (this.font.textWidth("PRESS 5 OR TOUCH") >> 1), (g.getClipHeight() >> 1) + 35);
            }
        } else {
            this.buttons[0].draw(g, 3);
            this.buttons[1].draw(g, 3);
            this.buttons[2].draw(g, 3);
            // hoverImage is drawn centred on the selected button, matching the anchor 3 used for
            // the buttons.
            g.drawImage(this.hoverImage, this.buttons[this.selectedIndex].x, this.buttons[this.selectedIndex].y, 3);
        }

    }

    public final void handleInput(InputState state) {
        // While the logo is still sliding, a touch release or fire release snaps it to 0 instead
        // of acting.
        if (this.logoY > 0) {
            if (state.pointerDown) {
                this.pressPending = true;
            } else if (this.pressPending || state.keys != this.lastKeys && (this.lastKeys & MainCanvas.FIRE_PRESSED) != 0) {
                this.logoY = 0;
                this.pressPending = false;
            }

            this.lastKeys = state.keys;
        } else {
            if (this.showPrompt) {
                if (state.pointerDown) {
                    this.pressPending = true;
                } else if (this.pressPending || state.keys != this.lastKeys && (this.lastKeys & MainCanvas.FIRE_PRESSED) != 0) {
                    this.showPrompt = false;
                    this.pressPending = false;
                }

                this.lastKeys = state.keys;
                return;
            }

            // Up and down wrap around the three buttons, so up from 0 selects 2.
            if (state.keys != this.lastKeys && (this.lastKeys & MainCanvas.UP_PRESSED) != 0) {
                --this.selectedIndex;
                if (this.selectedIndex < 0) {
                    this.selectedIndex = this.buttons.length - 1;
                }
            } else if (state.keys != this.lastKeys && (this.lastKeys & MainCanvas.DOWN_PRESSED) != 0) {
                ++this.selectedIndex;
                if (this.selectedIndex >= this.buttons.length) {
                    this.selectedIndex = 0;
                }
            }

            if (state.pointerDown) {
                // A touch outside every button clears pressPending, so releasing there does
                // nothing.
                this.pressPending = false;

                for (int i = 0; i < this.buttons.length; ++i) {
                    if (this.buttons[i].contains(state.pointerX, state.pointerY)) {
                        this.selectedIndex = i;
                        this.pressPending = true;
                        break;
                    }
                }
            } else if ((!this.pressPending || this.selectedIndex < 0) && (state.keys == this.lastKeys || (this.lastKeys & MainCanvas.FIRE_PRESSED) == 0)) {
                this.pressPending = false;
            } else {
                switch (this.selectedIndex) {
                    case 0:
                        // The menu pops itself, hands the battle scene to switchScene, and pushes
                        // a LoadingScreen wrapping it; that screen replaces itself with the battle
                        // once the battle's finished flag is set.
                        this.getCanvas().popScene(this);
                        BattleScene battleScene = new BattleScene(this.getCanvas());
                        this.getCanvas().switchScene(battleScene, this);
                        this.getCanvas().pushScene(LoadingScreen.create(this.getCanvas(), battleScene));
                        break;
                    case 1:
                        // A new achievement screen is built on every selection, while credits
                        // reuse the one created in init.
                        AchievementScreen achievementScreen = new AchievementScreen(this.getCanvas());
                        this.getCanvas().pushScene(achievementScreen);
                        break;
                    case 2:
                        this.getCanvas().pushScene(this.creditsScreen);
                        break;
                    default:
                        break;
                }

                this.pressPending = false;
            }

            this.lastKeys = state.keys;
        }

    }
}
