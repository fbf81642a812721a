/*
 * Draws a frame-animated sprite from one sheet image plus a shadow image, stepping through
 * per-animation index sequences into a shared frame table. setAnimation picks a sequence and
 * resets to its first entry, and advance moves one entry per call. draw looks up the current frame
 * rectangle and its draw offset, then blits the shadow followed by the frame. Position, combat
 * stats and hit-box fields are plain data held alongside the animation state.
 */
package com.elvezo.triggerknight;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameConstants;
import unnamed.Mover;

public class AnimatedSprite {
    public int side;
    public int boundsY;
    public int maxHp;
    public int hp;
    public int attack;
    public int damageMultiplier;
    public int hitLeft;
    public int hitTop;
    public int hitWidth;
    public int hitHeight;
    public int velocityX;
    public int velocityY;
    public AnimatedSprite parent;
    public int layer;
    public boolean finished;
    public boolean paused;
    public int speed;
    public int priority;
    public int state;
    public int offsetY;
    public int offsetX;
    public int spriteOffsetY;
    private Image shadowImage;
    protected int x;
    protected int y;
    private Image spriteImage;
    int animation;
    private int frameIndex;
    private Mover[] frames;
    private int[][] frameSequences;
    boolean visible;
    private int frameDrawX;
    private int frameDrawY;
    private int frameSequenceIndex;
    private boolean looping;
    protected Mover currentFrame;

    public AnimatedSprite(Image spriteImage, Image shadowImage, Mover[] frames, int[][] frameSequences) {
        this.speed = 100;
        this.visible = false;
        this.looping = false;
        this.spriteImage = spriteImage;
        this.frames = frames;
        this.frameSequences = frameSequences;
        this.shadowImage = shadowImage;
    }

    public final void draw(Graphics g, int translateX, int translateY) {
        // Each sequence entry is an index into frames: animation selects the row and frameIndex
        // the column, and both must be in range or this throws.
        this.frameSequenceIndex = this.frameSequences[this.animation][this.frameIndex];
        this.currentFrame = this.frames[this.frameSequenceIndex];
        this.frameDrawX = this.currentFrame.dx;
        this.frameDrawY = this.currentFrame.dy;
        // Anchor 0 is treated as TOP|LEFT. The shadow is placed by offsetX and spriteOffsetY,
        // while the frame uses the frame's own dx and dy.
        g.drawImage(this.shadowImage, this.x + this.offsetX + translateX, this.y + this.spriteOffsetY + translateY, 0);
        g.drawRegion(this.spriteImage, this.currentFrame.x, this.currentFrame.y, this.currentFrame.width, this.currentFrame.height, 0, this.x + this.frameDrawX + translateX, this.y + this.frameDrawY + translateY, 0);
    }

    public final void drawShadow(Graphics g, int translateX, int translateY) {
        g.drawImage(this.shadowImage, this.x + this.offsetX + translateX, this.y + this.spriteOffsetY + translateY, 0);
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void translate(int dx, int dy) {
        this.x += dx;
        this.y += dy;
    }

    public static boolean contains(int px, int py, int left, int top, int width, int height) {
        // Edges are inclusive, so left 10 with width 5 accepts x from 10 to 15, which is six
        // pixels.
        return px >= left && px <= left + width && py >= top && py <= top + height;
    }

    public final void advance() {
        // A looping sequence of length 4 goes from entry 3 back to 0. A non-looping one stops on
        // its last entry, and later calls do nothing.
        if (this.looping) {
            this.frameIndex = (this.frameIndex + 1) % this.frameSequences[this.animation].length;
        } else if (this.frameIndex < this.frameSequences[this.animation].length - 1) {
            ++this.frameIndex;
            // finished is raised only when an attack animation reaches its final entry;
            // setAnimation leaves it unchanged.
            if (this.frameIndex == this.frameSequences[this.animation].length - 1 && this.animation == GameConstants.ANIM_ATTACK) {
                this.finished = true;
            }
        }
    }

    public final void setAnimation(int animation, boolean looping) {
        this.frameIndex = 0;
        this.animation = animation;
        this.looping = looping;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    public final int getCenterX() {
        // The centre is taken from the shadow's width, halved with a shift.
        return this.x + this.offsetX + (this.shadowImage.getWidth() >> 1);
    }

    public final int getFootY() {
        return this.y;
    }

    public AnimatedSprite() {
    }
}
