/*
 * Scrolls a credits image upward two pixels per frame over the shared background and masks it with
 * black bars outside the background's height. It pops itself off the scene stack when a FIRE press
 * or a touch ends.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CreditsScreen extends Scene {
    private Image background, textImage;
    private Image title;
    private int scrollY;

    public CreditsScreen(MainCanvas canvas) {
        super(canvas);
        background = ImageCache.loadImage("/bg/bigbg.png");
        textImage = ImageCache.loadImage("/logo/creditstext.png");
        title = ImageCache.loadImage("/logo/tittle_credits.png");
    }

    public void init() {

    }
    public void release() {
        background = textImage = null;
    }

    public void update(long delta) {
        scrollY-=2;
        // Once the text has fully left the top, it restarts below the screen at 360; resume starts
        // it at 240.
        if(scrollY <= -textImage.getHeight()) scrollY = 360;
    }

    public void resume() {
        scrollY = 240;
    }

    public void render(Graphics g) {
        g.drawImage(background, (MainCanvas.width>>1), (MainCanvas.height>>1), Graphics.HCENTER|Graphics.VCENTER);
        g.drawImage(textImage, (MainCanvas.width>>1), scrollY, Graphics.HCENTER|Graphics.VCENTER);
        g.setColor(0);
        // The bars fill the space above and below the background centred in 240 rows; a 200-row
        // background gives 21 rows on top and 20 at the bottom.
        g.fillRect(0,0,400,(240-background.getHeight())/2+1);
        g.fillRect(0,240-((240-background.getHeight())/2),400, (240-background.getHeight())/2);
        g.drawImage(title, (MainCanvas.width>>1), 10, Graphics.TOP | Graphics.HCENTER);
    }

    private boolean wasHeld = false;
    private int lastKeys = 0;
    
    public void handleInput(InputState input) {
        // Counts as pressed when the keys change while the previous frame held FIRE, or while the
        // pointer is down.
        boolean enter = (lastKeys != input.keys && ((lastKeys&MainCanvas.FIRE_PRESSED) != 0)) ||
                input.pointerDown;
        if(enter) {
            wasHeld = true;
        } else {
            // Leaves on the first frame after a press ends.
            if(wasHeld) {
                wasHeld = false;
                this.getCanvas().popScene(this);
            } else {
                wasHeld = false;
            }
        }
        lastKeys = input.keys;
    }
}
