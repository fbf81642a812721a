/*
 * Shows one cell of a six-frame intro sheet centred on screen and leaves on input. The constructor
 * cuts the sheet into frame rectangles, and render draws the cell chosen by frameIndex.
 * handleInput pops this scene and sets state 3 on sceneSwitcher.
 */
package com.elvezo.triggerknight;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.InputState;
import unnamed.MainCanvas;
import unnamed.Mover;
import unnamed.Scene;

public final class IntroScreen extends Scene {
    private Scene sceneSwitcher;

    int frameIndex;

    private Image introImage;

    private Mover[] introFrames;

    boolean armed = true;

    private int previousKeys;

    public IntroScreen(MainCanvas canvas, Scene sceneSwitcher, Image introImage) {
        super(canvas);
        this.sceneSwitcher = sceneSwitcher;
        this.introImage = introImage;
        this.introFrames = new Mover[6];

        // Frames are laid out in a 3x2 grid of 320x195 cells
        for (int i = 0; i < 6; ++i) {
            int column = i % 3;
            int row = i / 3;
            // Cell i sits at column i % 3 and row i / 3, so i = 4 gives the rectangle at (320,
            // 195).
            this.introFrames[i] = new Mover(column * 320, row * 195, 320, 195);
        }
    }

    public final void init() {
    }

    public final void release() {
    }

    public final void update(long deltaTime) {
    }

    public final void render(Graphics g) {
        Mover frame = this.introFrames[this.frameIndex];
        // Anchor 3 is HCENTER|VCENTER, so the cell is centred on the clip area.
        g.drawRegion(this.introImage, frame.x, frame.y, frame.width, frame.height, 0, g.getClipWidth() / 2, g.getClipHeight() / 2, 3);
    }

    public final void handleInput(InputState state) {
        // The scene leaves on a call that shows neither a touch nor a fire release while armed;
        // armed starts true, and either of those inputs re-arms it.
        if (!state.pointerDown && (this.previousKeys == state.keys || (this.previousKeys & MainCanvas.FIRE_PRESSED) == 0)) {
            if (this.armed) {
                this.getCanvas().popScene(this);
                this.sceneSwitcher.setState(3);
            }

            this.armed = false;
        } else {
            this.armed = true;
        }

        this.previousKeys = state.keys;
    }
}
