/*
 * A two-option scene: init loads and positions the images, render moves the highlight to the
 * selected button and paints the layers, and handleInput turns key releases or a pointer touch
 * into a choice. The choice is committed at most once. At that point the scene pops itself and
 * stacks a SplashScreen with a MessageDialog above it.
 */
package unnamed;

import com.elvezo.triggerknight.AnimatedSprite;
import com.elvezo.triggerknight.MenuScreen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

/**
 * Yes/no prompt shown before SplashScreen. Choosing yes sets MenuScreen.soundEnabled to true, and
 * choosing no sets it to false.
 */
public final class GameManager extends Scene 
{
	private LayerManager lm;
	private Sprite arrow;
	private Image mainBG;
	private Sprite btNo;
	private Sprite btYes;
	private boolean enterPressed = false;
	/**
	 * Counts confirmations, and only the first one (value 0) acts.
	 */
	private int enterCurrent = 0;
	/**
	 * 0 means yes, 1 means no.
	 */
	private int currentOption = 0;
	private static final String[] text = new String[]{"Enable Sounds?"};
	/**
	 * Key bitmask from the previous call, compared against the current keys to detect changes.
	 */
	private int lastKey = 0;
	
	public GameManager(MainCanvas game)
	{
		super(game);
	}
	
	public final void init()
	{
		lm = new LayerManager();
		btNo = new Sprite(ImageCache.loadImage("/es/bt_no.png"));
		btYes = new Sprite(ImageCache.loadImage("/es/bt_yes.png"));
		Sprite spTitle = new Sprite(ImageCache.loadImage("/es/tittle_enablesound.png"));
		arrow = new Sprite(ImageCache.loadImage("/bt_mouseover.png"));
		lm.append(btNo);
		lm.append(btYes);
		lm.append(spTitle);
		// LayerManager paints index 0 nearest the viewer, so the arrow, appended last, is drawn
		// beneath the buttons and title.
		lm.append(arrow);
		mainBG = ImageCache.loadImage("/bg/bigbg.png");
		spTitle.setPosition(MainCanvas.width/2 - spTitle.getWidth()/2, 8);
		btNo.setPosition(MainCanvas.width/2 - btNo.getWidth()/2, MainCanvas.height/2 + 25);
		btYes.setPosition(MainCanvas.width/2 - btYes.getWidth()/2, MainCanvas.height/2);
	}
	
	public final void release()
	{
		btNo = null;
		ImageCache.unloadImage("/es/bt_no.png");
		btYes = null;
		ImageCache.unloadImage("/es/bt_yes.png");
		ImageCache.unloadImage("/es/tittle_enablesound.png");
		ImageCache.unloadImage("/bt_mouseover.png");
		mainBG = null;
		ImageCache.unloadImage("/bg/bigbg.png");
	}
	
	public final void update(long delta){}

	public final void render(Graphics g) 
	{
		g.setColor(0);
		g.fillRect(0, 0, 400, 240);
		g.drawImage(mainBG, g.getClipWidth()/2, g.getClipHeight()/2, Graphics.HCENTER|Graphics.VCENTER);
		// Recomputed every frame from currentOption, 3 pixels left and 4 up of the chosen button.
		if (currentOption == 0)
			arrow.setPosition(btYes.getX()-3, btYes.getY() - 4);
		else 
			arrow.setPosition(btNo.getX()-3, btNo.getY() - 4);
		lm.paint(g, 0, 0);
	}

	public final void handleInput(InputState input) 
	{
		// react to the keys held before the key state changed
		if( lastKey != input.keys ) 
		{
			// So a key acts on release: while FIRE is held, lastKey equals keys, and the FIRE bit
			// is seen only when keys drops to 0. FIRE takes precedence over UP and DOWN.
			if( (lastKey & MainCanvas.FIRE_PRESSED) != 0 ) 
			{			
				enterPressed = true;
			}
			else if ((lastKey & MainCanvas.UP_PRESSED) != 0)
				currentOption = 0;
			else if ((lastKey & MainCanvas.DOWN_PRESSED) != 0)
				currentOption = 1;
		}
		if( input.pointerDown ) 
		{
		    // While the pointer stays down this is redone every call, so nothing commits until a
		    // later call with the pointer up reaches the else branch.
		    enterPressed = false;
		    if (AnimatedSprite.contains(input.pointerX, input.pointerY, btYes.getX(), btYes.getY(), btYes.getWidth(), btYes.getHeight())) 
		    {
		    	currentOption = 0;
		    	enterPressed = true;
		    }
		    else if (AnimatedSprite.contains(input.pointerX, input.pointerY, btNo.getX(), btNo.getY(), btNo.getWidth(), btNo.getHeight())) 
		    {			    	
		        currentOption = 1;
		        enterPressed = true;
		    } 
		}
		else if( enterPressed )
		{
			switch (enterCurrent)
			{
				case 0:
					MenuScreen.soundEnabled = currentOption == 0;
				    SplashScreen next = new SplashScreen(getCanvas());
				    // The scene is popped first and the dialog is pushed last, so the dialog sits
				    // above SplashScreen.
				    getCanvas().popScene(this);
				    getCanvas().pushScene(next);
				    getCanvas().pushScene(new MessageDialog(getCanvas(), next));
				    break;
				default:
					break;
			}
			enterCurrent++;
			enterPressed = false;
		}			
		lastKey = input.keys;
	}
}
