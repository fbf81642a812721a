/*
 * Overlay scene that shrinks eight black bars, waits, then pops itself and sets the scene it was
 * given to state 3.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MessageDialog extends Scene
{
	private int wipeProgress = 90;
	private int[] barLengths;
	private int holdTimer = 15;
	private Scene nextScene;

	public MessageDialog(MainCanvas game, Scene next) 
	{
		super(game);
		nextScene = next;
		barLengths = new int[8];
		for (int i = 0; i < barLengths.length; i++) 
		{
			barLengths[i] = 30 + i * 6;
		}
	}

	public final void init() 
	{

	}

	public final void release() 
	{

	}

	/**
	 * Runs in three phases: 30 calls while wipeProgress falls from 90 in steps of 3, then 15 calls
	 * counting holdTimer down, then one call that pops the scene.
	 */
	public final void update(long delta) 
	{
		if (holdTimer <= 0) 
		{			
			getCanvas().popScene(this);
			if (nextScene != null)
				nextScene.setState(3);			
		}
		else if (wipeProgress <= 0) 
		{
			holdTimer--;
		}
		else 
		{
			wipeProgress -= 3;
			for (int i = 0; i < barLengths.length; i++) 
			{
				if (barLengths[i] > 0) 
				{
					barLengths[i] -= 3;
				}
			}
		}
	}

	public final void render(Graphics g) 
	{
		g.setColor(0);
		for (int i = 0; i < barLengths.length; i++)
			g.fillRect(0, i * 30, g.getClipWidth(), (i + 1) * barLengths[i]);
	}

	public final void handleInput(InputState input)
	{
		
	}
}
