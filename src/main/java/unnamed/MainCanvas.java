/*
 * Runs the game loop on its own thread over a stack of scenes. Each 40 ms frame it reads the keys,
 * hands input to the top scene, and updates and renders the scenes by their flag bits into an
 * off-screen buffer, which it then copies to the screen. On a tall display it works in a rotated
 * landscape space: it swaps logical width and height, remaps directions and pointer coordinates,
 * and draws the buffer rotated. Pointer callbacks write into the same InputState the loop passes
 * to scenes.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class MainCanvas extends GameCanvas implements Runnable {
    private Thread gameThread;
    private InputState input;
    private boolean alive = true, running = true;
    /**
     * Static logical size, set in the constructor and read by scenes for layout.
     */
    public static int width, height;
    private final Vector scenes;
    /**
     * Per-frame copy of the stack, so scenes pushed or popped during a frame's input and update
     * take effect in the next frame.
     */
    private final Vector activeScenes = new Vector(2);
    private Image backBuffer;
    private Graphics backGraphics, screenGraphics;
    private int sceneCount;
    private long lastFrameTime = System.currentTimeMillis();
    private final boolean portrait;
    // drawRegion transform for the back buffer; rotated in portrait mode
    private final int transform;

    public MainCanvas(boolean suppressKeyEvents) {
        super(false);
        setFullScreenMode(true);
        if(this.getWidth() < this.getHeight()) {
            portrait = true;
            transform = Sprite.TRANS_ROT90;
        } else {
            portrait = false;
            transform = Sprite.TRANS_NONE;
        }
        width = getLogicalWidth();
        height = getLogicalHeight();
        scenes = new Vector(2);
        input = new InputState();
    }
    
    public final void showNotify() {
        // The thread and buffers are made only on the first show; later shows only set running
        // again.
        if (gameThread == null) {
            gameThread = new Thread(this);
            gameThread.setPriority(Thread.MAX_PRIORITY);
            backBuffer = Image.createImage(getLogicalWidth(), getLogicalHeight());
            backGraphics = backBuffer.getGraphics();
            screenGraphics = getGraphics();
            gameThread.start();
        }
        running = true;
    }
    
    protected final void hideNotify() {
        // While hidden, the loop still renders and flushes but skips input and updates.
        running = false;
    }
    
    public final int getLogicalWidth() {
        if(portrait) {
    		return getHeight();
            
        } else return getWidth();
    }
    
    public final int getLogicalHeight() {
        if(portrait) {
    		return getWidth();
        } else return getHeight();
    }
    
    private void setPointer(int x, int y) {
        if(portrait) {
        	input.pointerX = y;
        	// Maps a touch into the rotated space: on a 240-wide screen, a touch at (40, 300)
        	// becomes (300, 200).
        	input.pointerY = getWidth()-x;
        } else {
            input.pointerX = x;
            input.pointerY = y;
        }
    }
    
    protected final void keyPressed(int keyCode) {

    }
    
    protected final void keyRepeated(int keyCode) {

    }
    
    protected final void keyReleased(int keyCode) {

    }
    
    protected final void pointerDragged(int x, int y) {
        setPointer(x, y);
    }
    
    protected final void pointerPressed(int x, int y) {
        input.pointerDown = true;
        setPointer(x, y);
    }
    
    protected final void pointerReleased(int x, int y) {
        input.pointerDown = false;
        setPointer(x, y);
    }
    
    public final void paint(Graphics g) {
        g.drawRegion(backBuffer,
                0, 0,
                backBuffer.getWidth(), backBuffer.getHeight(),
                transform,
                0, 0,
                Graphics.TOP | Graphics.LEFT);
    }

    public final void switchScene(final Scene next, final Scene current) {
        // The swap runs on a low-priority thread, so the caller returns at once.
        Thread transition = new Thread(new DelayedTransition(this, current, next));
        transition.setPriority(Thread.MIN_PRIORITY);
        transition.start();
    }

    public final synchronized void pushScene(Scene scene) {
        scenes.addElement(scene);
        // init and markFinished run once per scene; resume runs on every push.
        if(!scene.finished) {
            scene.init();
            scene.markFinished();
        }
        scene.resume();
    }

    public final synchronized void popScene(Scene scene) {
    	scenes.removeElement(scene);
        // The new top scene is resumed; popping the last scene leaves the stack empty.
        if (scenes.size() > 0) {
        	Scene next = (Scene) scenes.elementAt(scenes.size() - 1);
        	next.resume();
        }
    }
    
    public final void run() {
        while (alive) {
            long currentTime = System.currentTimeMillis();
            input.keys = getKeyStates();

            if(portrait) {
            	// Only the first pressed direction in this order is rotated; subtracting is exact
            	// because that bit is known to be set.
            	if ((input.keys&DOWN_PRESSED) != 0) {
            		input.keys |= RIGHT_PRESSED;
                    input.keys -= DOWN_PRESSED;
                } else if((input.keys&UP_PRESSED) != 0) {
            		input.keys |= LEFT_PRESSED;
                    input.keys -= UP_PRESSED;
                } else if ((input.keys&RIGHT_PRESSED) != 0) {
            		input.keys |= UP_PRESSED;
                    input.keys -= RIGHT_PRESSED;
                } else if((input.keys&LEFT_PRESSED) != 0) {
            		input.keys |= DOWN_PRESSED;
                    input.keys -= LEFT_PRESSED;
                }
            }
            
            try {
                long deltaTime = currentTime - lastFrameTime;
                
                if (running) {
                    int i, last;
                    last = scenes.size()-1;
                    activeScenes.removeAllElements();
                    for (i = 0; i <= last; i++) {
                        activeScenes.addElement(scenes.elementAt(i));
                    }

                    last = activeScenes.size()-1;
                    
                    if (last >= 0) {
                        Scene scene = (Scene) activeScenes.elementAt(last);
                        // Only the top scene gets input.
                        scene.handleInput(input);
                    }

                    // Flag bit 1 enables update, walked from the top down; flag bit 2 enables
                    // render, walked from the bottom up so that higher scenes draw over lower
                    // ones.
                    for (i = last; i >= 0; i--) {
                        Scene scene = (Scene) activeScenes.elementAt(i);
                        if ((scene.getFlags() & 1) != 0) {
                            scene.update(deltaTime);
                        }
                    }
                }

                Scene scene;
                Graphics g = backGraphics;

                sceneCount = activeScenes.size();
                for (int i = 0; i < sceneCount; i++) {
                    scene = (Scene) activeScenes.elementAt(i);
                    if ((scene.getFlags() & 2) != 0) {
                        scene.render(g);
                    }
                }
                
                paint(screenGraphics);
                flushGraphics();
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }

            lastFrameTime = currentTime;
            long frameTime = System.currentTimeMillis() - currentTime;
            // Sleeps off the rest of 40 ms, aiming at about 25 frames a second; deltaTime is
            // measured between frame starts.
            if (frameTime < 40) {
                try {
                    Thread.sleep(40 - frameTime);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
