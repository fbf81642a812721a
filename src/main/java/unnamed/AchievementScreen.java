/*
 * Shows the player's saved progress: a background, a character picture that can slide in, check
 * marks for levels and achievements read from SaveData, stat numbers drawn with FontRenderer, and
 * two buttons. init loads every image by path through ImageCache, and release unloads the same
 * paths. resume places the picture off screen, update slides it, and render draws everything from
 * the current SaveData values on each frame. handleInput moves the selection between the two
 * buttons with keys or the pointer. It then either pops this scene or asks the platform to open
 * the score board page.
 */
package unnamed;

import com.elvezo.triggerknight.TriggerKnightMIDlet;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AchievementScreen extends Scene {
    /**
     * Button that opens the online score board; selectedButton 1 refers to it. Its y of 220 also
     * places the play count text, 5 pixels above it.
     */
    private ClickableImage highScoreButton;
    /**
     * Button that leaves this scene through popScene; selectedButton 0 refers to it.
     */
    private ClickableImage menuButton;
    private FontRenderer font;

    private Image bgImage;
    private Image buttonHoverImage;
    private Image listItemImage;
    private Image contentImage;
    private Image titleImage;
    private Image characterImage;

    /**
     * Recomputed on every render from the clip width and the level count. itemX is scratch space
     * written inside render's loops; in the achievement loop it holds a y coordinate.
     */
    private int listStartX;
    private int itemX;
    /**
     * x of the character picture: resume sets it to minus the picture width and update moves it
     * toward 0.
     */
    private int bgOffsetX;
    /**
     * 0 selects the menu button and 1 the high score button. It starts at 0, so the menu button is
     * highlighted first.
     */
    private int selectedButton;
    /**
     * Key bits from the previous handleInput call, compared with the new ones to detect a change.
     */
    private int lastInputFlags;
    /**
     * True between a pointer press and its release, so the release branch in handleInput runs once
     * per press.
     */
    private boolean pointerHeld = false;

    public AchievementScreen(MainCanvas parent) {
        super(parent);
    }

    /**
     * Image paths here must match the ones released in release, since ImageCache is
     * addressed by path.
     */
    public final void init() {
        this.font = new FontRenderer();

        this.bgImage = ImageCache.loadImage("/bg/bigbg.png");
        this.contentImage = ImageCache.loadImage("/bg/achievementcontent.png");
        this.listItemImage = ImageCache.loadImage("/bg/ceklist.png");
        this.titleImage = ImageCache.loadImage("/logo/tittle_achievement.png");

        Image highScoreBtnImage = ImageCache.loadImage("/bg/viewhighscore.png");
        Image menuBtnImage = ImageCache.loadImage("/bg/mainmenu.png");

        this.buttonHoverImage = ImageCache.loadImage("/bt_mouseover2.png");

        // The y values are centres, because both buttons and the hover image are drawn with
        // VCENTER.
        this.highScoreButton = new ClickableImage(highScoreBtnImage, 0, 220);
        this.menuButton = new ClickableImage(menuBtnImage, 0, 200);

        // When the character picture is not loaded, its slide in update and its drawing in render
        // are both skipped.
        if (!TriggerKnightMIDlet.LOW_MEMORY_MODE) {
            this.characterImage = ImageCache.loadImage("/bg/charpicup.png");
        }
    }

    /**
     * After this call, render and update must not run until init has been called again.
     */
    public final void release() {
        this.bgImage = null;
        this.characterImage = null;
        this.font = null;

        this.highScoreButton = null;
        this.buttonHoverImage = null;
        this.menuButton = null;

        if (!TriggerKnightMIDlet.LOW_MEMORY_MODE) {
            ImageCache.unloadImage("/bg/charpicup.png");
            this.characterImage = null;
        }

        ImageCache.unloadImage("/bg/bigbg.png");
        ImageCache.unloadImage("/bg/achievementcontent.png");
        ImageCache.unloadImage("/bg/ceklist.png");
        ImageCache.unloadImage("/logo/tittle_achievement.png");
        ImageCache.unloadImage("/bg/viewhighscore.png");
        ImageCache.unloadImage("/bg/mainmenu.png");
        ImageCache.unloadImage("/bt_mouseover2.png");

        this.highScoreButton = null;
        this.menuButton = null;

        // Asks the VM to reclaim the images just dropped from the cache and the fields.
        System.gc();
    }

    /**
     * Places the character picture fully off the left edge so update can slide it back to x = 0. It
     * does nothing when the picture was not loaded.
     */
    public final void resume() {
        if (this.characterImage != null) {
            // For a picture 160 pixels wide this gives -160, so the picture starts hidden and
            // slides right from there.
            this.bgOffsetX = -this.characterImage.getWidth();
        }
    }

    public final void update(long elapsed) {
        // slide the character picture in from the left
        if (this.characterImage != null) {
            // Each update adds the step that Mover.stepToward returns for moving bgOffsetX toward
            // 0 with 5.
            this.bgOffsetX += Mover.stepToward(this.bgOffsetX, 0, 5);
        }
    }

    public final void render(Graphics graphics) {
        // Fills a fixed 400 by 240 area in dark red, so any part the centred background does not
        // cover shows this colour.
        graphics.setColor(115, 20, 20);
        graphics.fillRect(0, 0, 400, 240);

        graphics.drawImage(this.bgImage, MainCanvas.width >> 1, MainCanvas.height >> 1, Graphics.VCENTER | Graphics.HCENTER);

        if (this.characterImage != null) {
            graphics.drawImage(this.characterImage, this.bgOffsetX, 0, Graphics.TOP | Graphics.LEFT);
        }

        graphics.drawImage(this.titleImage, MainCanvas.width >> 1, 10, Graphics.TOP | Graphics.HCENTER);
        graphics.drawImage(this.contentImage, MainCanvas.width - 7, 39, Graphics.TOP | Graphics.RIGHT);

        // With the 10 entries of SaveData.unlockedLevels and a 400-pixel clip this is 400 - 120 -
        // 15 = 265. Each column then steps right by the check image width plus 2.
        this.listStartX = graphics.getClipWidth() - 12 * SaveData.unlockedLevels.length - 15;

        for (int i = 0; i < SaveData.unlockedLevels.length; i++) {
            this.itemX = this.listStartX + i * (this.listItemImage.getWidth() + 2);

            // Unlocked levels are marked in a row at y 93, and completed levels in a second row
            // one pixel below the first.
            if (SaveData.unlockedLevels[i] == 1) {
                graphics.drawImage(this.listItemImage, this.itemX, 93, Graphics.TOP | Graphics.LEFT);
            }

            if (SaveData.completedLevels[i] == 1) {
                graphics.drawImage(this.listItemImage, this.itemX, 94 + this.listItemImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
        }

        for (int i = 0; i < 5; i++) {
            // Achievement marks go down one column, 19 pixels from the right edge, at y = 140 + i
            // × (check height + 1).
            this.itemX = i * (this.listItemImage.getHeight() + 1) + 140;

            if (SaveData.achievementFlags[i] == 1) {
                graphics.drawImage(this.listItemImage, graphics.getClipWidth() - 19, this.itemX, Graphics.TOP | Graphics.LEFT);
            }
        }

        this.font.drawTextRight(graphics, Integer.toString(SaveData.getStat(0)), MainCanvas.width - 12, 38);

        // Shows stat 1 over a target derived from stat 0. With stat 0 at 1 the text reads
        // stat1/130; with stat 0 at 2 it reads stat1/160.
        this.font.drawTextRight(graphics, SaveData.getStat(1) + "/" + (SaveData.getStat(0) * 30 + 100),
                graphics.getClipWidth() - 12, 50);

        this.font.drawTextRight(graphics, Integer.toString(SaveData.getStat(6)), MainCanvas.width - 12, 62);
        // Sits 5 pixels above the high score button's centre, at y 215.
        this.font.drawTextRight(graphics, Integer.toString(SaveData.playCount), MainCanvas.width - 12, this.highScoreButton.y - 5);

        // The hover image is drawn before the buttons, so it appears behind whichever one is
        // selected.
        if (this.selectedButton == 1) {
            graphics.drawImage(this.buttonHoverImage, this.highScoreButton.x, this.highScoreButton.y, Graphics.VCENTER | Graphics.LEFT);
        } else {
            graphics.drawImage(this.buttonHoverImage, this.menuButton.x, this.menuButton.y, Graphics.VCENTER | Graphics.LEFT);
        }

        this.highScoreButton.draw(graphics, Graphics.VCENTER | Graphics.LEFT);
        this.menuButton.draw(graphics, Graphics.VCENTER | Graphics.LEFT);
    }

    public final void handleInput(InputState input) {
        // Key actions read lastInputFlags, the state before this call, and only when the keys
        // change. Holding fire does nothing until the key state changes, which is typically on
        // release.
        boolean inputChanged = this.lastInputFlags != input.keys;

        if (inputChanged) {
            // Fire activates the selected button, while up and down below only move the
            // selection.
            if ((this.lastInputFlags & MainCanvas.FIRE_PRESSED) != 0) {
                switch (this.selectedButton) {
                    case 0:
                        this.getCanvas().popScene(this);
                        break;
                    case 1:
                        try {
                            // Asks the platform to open the score board page. If the request
                            // fails, the exception is only printed and the screen stays.
                            TriggerKnightMIDlet.currentMIDlet
                                    .platformRequest("http://scores.example/score/score_board.php");
                        } catch (ConnectionNotFoundException ex) {
                            ex.printStackTrace();
                        }
                }
            }

            if ((this.lastInputFlags & MainCanvas.UP_PRESSED) != 0) {
                this.selectedButton = 0;
            }

            if ((this.lastInputFlags & MainCanvas.DOWN_PRESSED) != 0) {
                this.selectedButton = 1;
            }
        }

        // While the pointer is down, being over a button only selects it; the action runs on
        // release, below.
        if (input.pointerDown) {
            this.pointerHeld = true;

            if (this.highScoreButton.contains(input.pointerX, input.pointerY)) {
                this.selectedButton = 1;
            }

            if (this.menuButton.contains(input.pointerX, input.pointerY)) {
                this.selectedButton = 0;
            }
        } else if (this.pointerHeld) {
            this.pointerHeld = false;

            // On release the pointer position decides the outcome. Over the high score button it
            // opens the page, over the menu button it pops the scene, and elsewhere it only clears
            // pointerHeld.
            if (this.highScoreButton.contains(input.pointerX, input.pointerY)) {
                try {
                    TriggerKnightMIDlet.currentMIDlet
                            .platformRequest("http://scores.example/score/score_board.php");
                } catch (ConnectionNotFoundException ex) {
                    ex.printStackTrace();
                }
                this.selectedButton = 1;
            } else if (this.menuButton.contains(input.pointerX, input.pointerY)) {
                this.selectedButton = 0;
                this.getCanvas().popScene(this);
            }
        }

        // Stored after the checks so that the next call compares against this call's keys.
        this.lastInputFlags = input.keys;
    }
}
