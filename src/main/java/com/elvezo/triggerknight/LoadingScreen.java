/*
 * Shows a loading backdrop with a looping walking sprite until the wrapped next scene reports
 * finished, then swaps that scene onto the canvas. create builds the scene, runs init and stores
 * the next scene. update advances the sprite and watches the next scene's finished flag. render
 * paints the backdrop, the sprite and an optional fade.
 */
package com.elvezo.triggerknight;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameConstants;
import unnamed.ImageCache;
import unnamed.InputState;
import unnamed.MainCanvas;
import unnamed.Scene;

public final class LoadingScreen extends Scene
{
	private int fadeTimer;

	private Image loadingImage;
	private AnimatedSprite heroSprite;

	private boolean skipFade;
	private Scene nextScreen;

	private LoadingScreen( MainCanvas canvas )
	{
		super( canvas );
	}

	public static final LoadingScreen create( MainCanvas canvas, Scene nextScreen )
	{
		LoadingScreen scene = new LoadingScreen( canvas );
		scene.init();
		// With skipFade set, render never draws the fade bars for scenes built here.
		scene.skipFade = true;
		scene.nextScreen = nextScreen;
		return scene;
	}

	public final void init()
	{
		heroSprite = new AnimatedSprite(
				ImageCache.loadImage( "/enemyhero.png" ), ImageCache.loadImage( "/shadowsmall.png" ),
				GameConstants.buttonRegions, GameConstants.frameMap0 );

		heroSprite.setPosition( ( getCanvas().getLogicalWidth() / 2 ) - 50,
		                         55 );

		loadingImage = ImageCache.loadImage( "/bg/bgloading.png" );
		heroSprite.setAnimation( GameConstants.ANIM_WALK, true );
	}

	public final void release()
	{
		ImageCache.unloadImage( "/bg/bgloading.png" );
	}

	public final void update( long deltaTime )
	{
		heroSprite.advance();

		if ( nextScreen.finished )
		{
			// fadeTimer starts at 0 and is only decremented in this class, so the swap happens on
			// the first update after the flag is seen.
			fadeTimer -= deltaTime;
			if ( fadeTimer <= 0 )
			{
				// Replace the loading screen with the next screen
				if ( nextScreen != null )
				{
					// This scene is popped before the next one is pushed, and onEnter runs only
					// after the push.
					getCanvas().popScene( this );
					getCanvas().pushScene( nextScreen );

					// Activate next screen
					nextScreen.onEnter();

					// Release references
					nextScreen = null;
				}
			}
		}
	}

	public final void render( Graphics g )
	{
		g.setColor( 0x000000 );
		g.fillRect( 0, 0, 400, 240 );

		g.drawImage( loadingImage, ( MainCanvas.width >> 1 ),
		             ( MainCanvas.height >> 1 ) + 30, Graphics.VCENTER | Graphics.HCENTER );

		heroSprite.draw( g, 0, 0 );

		// Fade in/out
		if ( !skipFade )
		{
			g.setColor( 0, 0, 0 );
			for ( int i = 0; i < g.getClipHeight(); i += 20 )
				g.fillRect( 0, i, g.getClipWidth(), ( g.getClipHeight() * ( 1750 - fadeTimer ) / 1750 ) );
		}
	}

	public final void handleInput( InputState state )
	{
	}
}
