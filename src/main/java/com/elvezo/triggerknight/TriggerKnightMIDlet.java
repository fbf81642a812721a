/*
 * Starts the game: on the first startApp it sets the static MIDlet fields, builds the canvas and
 * pushes an initialised GameManager, and it shows the canvas on every call.
 */
package com.elvezo.triggerknight;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameManager;
import unnamed.MainCanvas;

public class TriggerKnightMIDlet extends MIDlet
{
	private MainCanvas gameCanvas;

	public static MIDlet currentMIDlet;
	public static boolean LOW_MEMORY_MODE;

	public TriggerKnightMIDlet()
	{
	}

	protected void startApp()
	{
		// startApp can run again after a pause, so the canvas and first scene are built only once.
		if ( null == gameCanvas )
		{
			initApp();
			gameCanvas = new MainCanvas( true );
			GameManager scene = new GameManager( gameCanvas );
			scene.init();
			gameCanvas.pushScene( scene );
		}

		Display.getDisplay( this ).setCurrent( gameCanvas );
	}

	protected void destroyApp( boolean unconditional )
	{
	}

	protected void pauseApp()
	{
	}

	public void initApp()
	{
		currentMIDlet = this;

		LOW_MEMORY_MODE = false;
		System.out.println( "Using memory mode: " + LOW_MEMORY_MODE );
	}
}
