/*
 * Shows a logo and a progress bar while GameManager.gameCanvas runs on a background thread, then
 * shows an intro image until a key switches to the menu. tick moves progress and state forward,
 * and paint and keyPressed branch on that same state.
 */
package mobi.brivevik.main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Draw;
import unnamed.Screen;

public final class SplashScreen extends Screen
{
	/**
	 * Static, so every instance shares it: 0 shows the logo and bar, 1 shows the intro.
	 */
	private static int state;
	private Image logoImage;
	private Image introImage;
	private Thread loaderThread;
	private int progress;
	
	protected final void loadImages()
	{
		if ( logoImage == null )
			logoImage = Draw.loadImage( "/logo.png" );
		
		if ( introImage == null )
			introImage= Draw.loadImage( "/intro.png" );
	}
	
	protected final void unloadImages()
	{
		logoImage = null;
		introImage = null;
	}
	
	protected final void initialize()
	{
		progress = 0;
		state = 0;
	}
	
	protected final void reset()
	{
		progress = 0;
		state = 0;
	}
	
	public final void tick()
	{
		switch ( state )
		{
			case 0:
			if ( progress == 0 )
			{
				// Started only when progress is 0, which is the first tick after initialize or
				// reset.
				loaderThread = new Thread( GameManager.gameCanvas );
				loaderThread.setPriority( 9 );
				loaderThread.start();
			}
			
			// Progress bar advances faster once loading has finished
			if( loaderThread.isAlive() )
				progress++;
			else
				progress += 3;
			
			// The cap of 120 equals the bar width, so a full bar stays full until the thread ends.
			if ( progress >= 40 * 3 )
			{
				progress = 40 * 3;
				if ( !loaderThread.isAlive() )
				{
					progress = 0;
					state = 1;
				}
			}
			break;
		}
	}
	
	public final void paint( Graphics g )
	{
		switch ( state )
		{
			case 0:
			{
				Draw.drawImage( g, logoImage, 120, 150, Graphics.VCENTER | Graphics.HCENTER );
				
				int width2 = progress;
				Graphics g2 = g;
				
				g2.setColor( 0x0 );
				g2.drawRect( 60, 240, 120, 10 );
				g2.setColor( 0xED1A2E );
				// The fill width is progress, from 0 to 120 pixels.
				g2.fillRect( 61, 241, width2, 9 );

				break;
			}
			
			case 1:
			Draw.drawImage( g, introImage, 0, 0, Graphics.TOP | Graphics.LEFT );

			break;
		}
	}
	
	public final void keyPressed( int key )
	{
		switch ( state )
		{
			case 0:
			break;
			
			case 1:
				// A key only leaves the splash in state 1.
				GameManager.setScreen( GameManager.menuCanvas );

			break;
		}
	}
	
	public final void keyReleased( int key )
	{
		
	}
}
