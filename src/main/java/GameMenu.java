/*
 * Draws the main menu and handles its keys: a six-entry list over a background image, a credits
 * page, a high-score page, and a quit dialog drawn over the page when a game is paused.
 * iScreenType picks the page and selected (1 to 6) picks the highlighted entry. Choosing an entry
 * creates and shows a new TimeChallenge or Practice, toggles a page, cycles the sound setting kept
 * on the midlet, or exits. While bGamePaused is set, keys drive the Yes/No value in iQGame, which
 * either drops the paused game or shows it again.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameMenu extends Game{
	
	private Practice practice = null;
	private TimeChallenge timeChallenge = null;

  private Image			menuImage; 
  private int			iWidth, iHeight,
  							menuPosX, menuPosY,
  							menuHeight, menuWidth,
  							selected, selectedHeight,
  							iCreditsLine,
  							iMyKeyCode;
  private int			iScreenType;
  protected int iQGame;
  	
  	
  /**
   * midlet must be set before init, which reads its game type and may call notifyDestroyed.
   */
  public GameMenu(DiamondsMIDlet midlet) {
  	this.midlet = midlet;
  	init();
  }

	/**
	 * The games call this again before they show the menu, so it puts the screen back to the main
	 * list, the dialog choice to No and the highlight to the first entry.
	 */
	protected void init() {
		iMyKeyCode = 0;
	 	iScreenType = 0;
		
		//quit dialog selection: -1 = No, 1 = Yes
		iQGame = -1;
	
		iWidth = getWidth();
    iHeight = getHeight();
		try {
			// Only screens at least 128 wide and 160 tall get the taller image and layout; a
			// 176x144 screen, for example, gets the 128x128 variants.
			if ((iWidth >= 128) && (iHeight >= 160))
				menuImage = Image.createImage("/img/field_128x160o.png"); 
			else
				menuImage = Image.createImage("/img/field_128x128o.png"); 
		} catch (IOException e) {
			System.out.println("Menu: Could not load images");
			// If loading fails, menuImage stays null and paint returns before drawing anything.
			midlet.notifyDestroyed();
		}	
	
		//menu layout
	  if ((iWidth >= 128) && (iHeight >= 160)) {
	  	menuPosX = 8;
			menuPosY = 24;
			menuHeight = 120;
			menuWidth = 110;
			selected = 1;
			// Entries are stacked selectedHeight apart from menuPosY, so entry n starts at
			// menuPosY + (n-1)*15; on the large layout Exit is at 24 + 5*15 = 99.
			selectedHeight = 15;
			// Credit lines are placed at multiples of this step, one pixel less than the small
			// font height.
			iCreditsLine = fontSmall.getHeight()-1;
		} else {
			menuPosX = 6;
			menuPosY = 20;
			menuHeight = 95;
			menuWidth = 95;
			selected = 1;
			selectedHeight = 15;
			iCreditsLine = fontSmall.getHeight()-1;
		}
		
		if (midlet.iGameType == 0) {
			practice = null;
		}
		if (midlet.iGameType == 0) {
			timeChallenge = null;
		}
	}
	
	//draws game menu
	public void paint(Graphics graphics) {		
    Graphics g = null;
		if (menuImage == null) {
				return;
		}

		// Without automatic double buffering, drawing goes to the offscreen image and g keeps the
		// real target, which receives the finished image at the end of paint.
		if (!autoDoubleBuffered) {
				g  = graphics;
				graphics = offscreen.getGraphics();
				paintClipRect(graphics);
		} else {
				paintClipRect(graphics);
	  }
	  
	  if (iScreenType == 2) {
	  	// The store instance is fetched on every paint of this page before the table is loaded and
	  	// drawn.
	  	highScore = midlet.getHighScoreInstance();
	  	getHighScore();
	  	drawHighScore(graphics);
  	} else if (iScreenType == 1) {
  		graphics.setClip(0, 0, iWidth, iHeight);
			graphics.setColor(0, 0, 0);
			graphics.fillRect(0, 0, iWidth, iHeight);
			
			graphics.setColor(255, 158, 0);
			graphics.setFont(fontSmall);
			// The title sits two steps above menuPosY, moved down 5 pixels; the other lines step
			// down by iCreditsLine, and steps 1 and 4 are left blank as gaps.
			graphics.drawString("DIAMONDS!", iWidth/2 - fontSmall.stringWidth("DIAMONDS!")/2, menuPosY - 2*iCreditsLine + 5, graphics.TOP|graphics.LEFT);
			graphics.drawString("a Gemworks Game", iWidth/2 - fontSmall.stringWidth("a Gemworks Game")/2, menuPosY, graphics.TOP|graphics.LEFT);
			graphics.drawString("Copyright(c) 2005 Gemworks", menuPosX, menuPosY + 2*iCreditsLine, graphics.TOP|graphics.LEFT);
			graphics.drawString("All rights reserved.", menuPosX, menuPosY + 3*iCreditsLine, graphics.TOP|graphics.LEFT);
			graphics.drawString("Project Lead: Anna Berg", menuPosX, menuPosY + 5*iCreditsLine, graphics.TOP|graphics.LEFT);
			graphics.drawString("Programmer: Tom Field", menuPosX, menuPosY + 6*iCreditsLine, graphics.TOP|graphics.LEFT);
			graphics.drawString("            Lena Stone", menuPosX, menuPosY + 7*iCreditsLine, graphics.TOP|graphics.LEFT);
			graphics.drawString("Graphics: Mark Hill", menuPosX, menuPosY + 8*iCreditsLine, graphics.TOP|graphics.LEFT);
			graphics.drawString("            Eva Lake", menuPosX, menuPosY + 9*iCreditsLine, graphics.TOP|graphics.LEFT);
			graphics.drawString("            Paul Brook", menuPosX, menuPosY + 10*iCreditsLine, graphics.TOP|graphics.LEFT);
		} else if (iScreenType == 0) {
  		graphics.setClip(0, 0, iWidth, iHeight);
			graphics.setColor(0, 0, 0);
			graphics.fillRect(0, 0, iWidth, iHeight);
			
		 	graphics.drawImage(menuImage, 0, 0, graphics.TOP | graphics.LEFT);
			  
			//menu options redraw
			if (!autoDoubleBuffered) {
				graphics = offscreen.getGraphics();
			}
	
			graphics.setColor(156, 0, 0);
			// The bar follows selected: on the large layout, entry 3 gives y = 24 - 1 + 2*15 = 53,
			// and the bar is 14 pixels tall.
			graphics.fillRect(menuPosX - 1, menuPosY -1 + (selected-1)*selectedHeight, menuWidth, selectedHeight - 1);
			graphics.setColor(255, 158, 0);
  			
			graphics.setFont(fontSmall);
			graphics.drawString("Start time challenge", menuPosX, menuPosY, graphics.TOP|graphics.LEFT);
			graphics.drawString("Start practice game", menuPosX, menuPosY + 1*selectedHeight, graphics.TOP|graphics.LEFT);
			graphics.drawString("High scores", menuPosX, menuPosY + 2*selectedHeight, graphics.TOP|graphics.LEFT);
			
			if (midlet.iSoundType == 0) {
				graphics.drawString("Sound: OFF", menuPosX, menuPosY + 3*selectedHeight, graphics.TOP|graphics.LEFT);
			} else if (midlet.iSoundType == 1) {
				graphics.drawString("Sound: silent", menuPosX, menuPosY + 3*selectedHeight, graphics.TOP|graphics.LEFT);
			} else {
				graphics.drawString("Sound: normal", menuPosX, menuPosY + 3*selectedHeight, graphics.TOP|graphics.LEFT);
			}
			graphics.drawString("Credits", menuPosX, menuPosY + 4*selectedHeight, graphics.TOP|graphics.LEFT);
			graphics.drawString("Exit", menuPosX, menuPosY + 5*selectedHeight, graphics.TOP|graphics.LEFT);
		}
		
		
		// The quit dialog clears the whole screen, so it covers whichever page was just drawn.
		if (bGamePaused) {
			DrawQuitMode(graphics);
		}
				
		if (!autoDoubleBuffered) {
			g.drawImage(offscreen, 0, 0, g.TOP | g.LEFT);
		}
	}
	
	//handles key codes (-5, -6, -7 are the device soft/select keys)
	protected void keyPressed(int iMyKeyCode) {
		this.iMyKeyCode = iMyKeyCode;
		
		if (bGamePaused) {
			// LEFT picks Yes and RIGHT picks No, matching where DrawQuitMode places the two words.
			if (getGameAction(iMyKeyCode)==Canvas.LEFT) {
				iQGame = 1;
			} else if (getGameAction(iMyKeyCode)==Canvas.RIGHT) {
				iQGame = -1;
			} else if (getGameAction(iMyKeyCode)==Canvas.FIRE || iMyKeyCode == -5 || iMyKeyCode == -6 || iMyKeyCode == -7) {
				// Key -6 always takes the Yes branch; FIRE, -5 and -7 follow the current iQGame.
				if (iQGame == 1 || iMyKeyCode == -6) {
					continueGame(midlet);
					// Clearing the game type after continueGame leaves the menu showing with no
					// game to go back to.
					midlet.iGameType = 0;
				} else if (iQGame == -1 || iMyKeyCode == -7) {
					continueGame(midlet);
					
					// No shows the game that the stored type names again: 1 the time challenge, 2
					// practice.
					if (midlet.iGameType == 1) {
						midlet.setDisplayable(timeChallenge);
	        }
					if (midlet.iGameType == 2) {
						midlet.setDisplayable(practice);
					}
				}
			}
			repaint();
		} else {
			// UP and DOWN only act on the main list, and both wrap: UP from entry 1 goes to 6,
			// DOWN from 6 goes to 1.
			if (getGameAction(iMyKeyCode)==Canvas.UP && iScreenType == 0) {
				if (selected > 1)
					selected--;
				else
					selected = 6;
			}
			
			if (getGameAction(iMyKeyCode)==Canvas.DOWN && iScreenType == 0) {
				if (selected < 6)
					selected++;
				else
					selected = 1;
			}
			
			// selected keeps the entry that opened the credits or high-score page, so confirming
			// again there toggles back to the list.
			if (getGameAction(iMyKeyCode)==Canvas.FIRE || iMyKeyCode == -5 || iMyKeyCode == -6 || iMyKeyCode == -7) {
				switch(selected) {
					case 1:
						// Each start builds a fresh game whose constructor records its type and
						// passes itself to the game thread.
						timeChallenge = new TimeChallenge(midlet, this);
						midlet.setDisplayable(timeChallenge);
						break;
					case 2:
						practice = new Practice(midlet, this);
						midlet.setDisplayable(practice);
						
						break;
					case 3: 
						if (iScreenType == 0)
							iScreenType = 2;
						else
							iScreenType = 0;
						break;
					case 4:
						// Key -6 steps backwards, 0 to 2, 2 to |2-1|%3 = 1, and 1 to 0; other
						// confirm keys step forwards 0, 1, 2, 0.
						if (iMyKeyCode == -6) {
							if(midlet.iSoundType == 0)
								midlet.iSoundType = 2;
							else
								midlet.iSoundType = Math.abs(midlet.iSoundType - 1) % 3;
						}
						else
							midlet.iSoundType = (midlet.iSoundType + 1) % 3;
						break;
					case 5: 
						if (iScreenType == 0)
							iScreenType = 1;
						else
							iScreenType = 0;
						break;
					case 6:
						midlet.notifyDestroyed();
						break;
					default:
						break;
				}
			}
			repaint();
		}
		// startPlaying(0) runs on every key press while sound is not off, including presses in the
		// quit dialog.
		if (midlet.iSoundType != 0)
			startPlaying(0);
	}
	
	public void DrawQuitMode(Graphics graphics) {
		graphics.setClip(0, 0, iWidth, iHeight);
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, iWidth, iHeight);
		
		graphics.setColor(156, 0, 0);
		// The sign of iQGame moves the box: with 1 its left edge is 5 pixels left of Yes, with -1
		// it is 5 pixels left of No. The width of "GAME OVER" sets the spacing and the width of
		// "YES" plus 10 sets the box width.
		graphics.fillRect(iWidth/2 - iQGame*font.stringWidth("GAME OVER")/2 - 5, iHeight/2 + font.getHeight() -1, font.stringWidth("YES") + 10, font.getHeight() + 2);
		graphics.setColor(255, 158, 0);
		graphics.setFont(font);
		graphics.drawString("Quit game?", iWidth/2 - font.stringWidth("GAME OVER")/2, iHeight/2 - font.getHeight(), graphics.TOP|graphics.LEFT);
		graphics.drawString("Yes", iWidth/2 - font.stringWidth("GAME OVER")/2, iHeight/2 + font.getHeight(), graphics.TOP|graphics.LEFT);
		graphics.drawString("No", iWidth/2 + font.stringWidth("GAME OVER")/2, iHeight/2 + font.getHeight(), graphics.TOP|graphics.LEFT);
	}
}
