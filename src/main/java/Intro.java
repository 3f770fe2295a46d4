/*
 * Shows a centered splash image, then hands the display to a menu built in advance, either when a
 * two-second timer fires or on the first key press, whichever comes first. paint also prints the
 * thread's started and paused flags in the top-left corner.
 */
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Intro extends Game {

  GameMenu menu = null;
	private Timer timer = null;
	private Image introImage;
	private int iWidth, iHeight;
	
	public Intro(DiamondsMIDlet midlet) {
		this.midlet = midlet;
		// The menu exists before the timer is scheduled, so the timer task always has a menu to
		// show.
		menu = new GameMenu(midlet);
		
		startTimer();
		init();
	}
	
	protected void init() {
		iWidth = getWidth();
    iHeight = getHeight();
		
		try {
			System.out.println(iWidth + "x" + iHeight);
			introImage = Image.createImage("/img/intro1.png");
		} catch (IOException e) {
			System.out.println("Intro: Could not load images");
			midlet.notifyDestroyed();
		}
	}
	
	//draws intro screen
	public void paint(Graphics graphics) {		
   	Graphics g = null;
		
		if (introImage == null) {
				return;
		}

		graphics.setClip(0, 0, iWidth, iHeight);
		
		if (!autoDoubleBuffered) {
				g  = graphics;
				graphics = offscreen.getGraphics();
				paintClipRect(graphics);
		} else {
				paintClipRect(graphics);
	  }
		
	  graphics.drawImage(introImage, getWidth()/2-introImage.getWidth()/2, getHeight()/2-introImage.getHeight()/2, graphics.TOP|graphics.LEFT);
	  
	  graphics.drawString(midlet.isStarted() + "?" + midlet.isPaused(), 0, 0, graphics.TOP|graphics.LEFT);
	  
	  if (!autoDoubleBuffered) {
	  	g.drawImage(offscreen, 0, 0, g.TOP | g.LEFT);
	  }
	}
	
	//handles key codes
	protected void keyPressed(int iMyKeyCode) {
			// Cancelling stops the pending task, so the menu is not shown a second time after this
			// key has shown it.
			timer.cancel();
			timer = null;
  	
			midlet.setDisplayable(menu);
	}
	
	private void startTimer() {
		final TimerTask showMenu = new TimerTask() {

			public void run() {
				midlet.setDisplayable(menu);
				timer.cancel();
			}
		};
		
		timer = new Timer();
		timer.schedule(showMenu,2000);
	}
}
