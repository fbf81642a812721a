package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Represents a single scene in a game (e.g., a menu or level). A scene has a
 * state and basic methods to load/unload, respond to input, update and draw
 * itself.
 */
public abstract class Scene
{ 
    private int state;
    private MainCanvas game;

    public Scene(MainCanvas game)
    {
        this.game = game;
        // New scenes start in state 3. MessageDialog also sets its next scene to state 3 when it
        // closes.
        this.state = 3;
    }

    public abstract void init();
    public abstract void release();

    /**
     * Set only through markFinished; nothing in Scene resets it to false.
     */
    public boolean finished = false;
    public void markFinished() {
        finished = true;
    }

    public void onEnter() {}

    public void resume() {}

    public abstract void update(long delta);
    public abstract void render(Graphics g);
    public abstract void handleInput(InputState is);

    public final int getFlags()
    {
        return this.state;    
    }

    public final void setState(int state)
    {
        this.state = state;   
    }

    public final MainCanvas getCanvas()
    {
        return this.game;    
    }
}
