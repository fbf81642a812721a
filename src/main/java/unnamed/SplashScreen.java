/*
 * Shows a logo on white for a fixed number of updates and ignores input. It then pops itself and
 * hands the canvas to a new MenuScreen, pushing a LoadingScreen for that menu last.
 */
package unnamed;

import com.elvezo.triggerknight.LoadingScreen;
import com.elvezo.triggerknight.MenuScreen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Scene {
    private Image logoImage;
    /**
     * Counts update calls down from 60; the hand-off runs on the 61st update, when it first drops
     * below zero.
     */
    private int frameTimer = 60;

    public SplashScreen(MainCanvas parent) {
        super(parent);
    }

    public final void init() {
        this.logoImage = ImageCache.loadImage("/logo/logomintsphere.png");
    }

    public final void release() {
        this.logoImage = null;
        ImageCache.unloadImage("/logo/logomintsphere.png");
    }

    public final void handleInput(InputState input) {
    }

    public final void update(long elapsed) {
        --this.frameTimer;
        // Until the counter drops below zero, the logo simply stays on screen.
        if (this.frameTimer < 0) {
            this.getCanvas().popScene(this);
            MenuScreen menuScreen = new MenuScreen(this.getCanvas());
            this.getCanvas().switchScene(menuScreen, this);
            this.getCanvas().pushScene(LoadingScreen.create(this.getCanvas(), menuScreen));
        }
    }

    public final void render(Graphics graphics) {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, 400, 240);
        graphics.drawImage(this.logoImage, MainCanvas.width / 2, MainCanvas.height / 2, Graphics.VCENTER | Graphics.HCENTER);
    }
}
