/*
 * Runs the practice game: the constructor records game type 2 on the midlet, makes this the game
 * the thread advances and sets up the board, and paint then draws whatever the state flags call
 * for. Each flag adds one layer: full board, all diamonds, the selection, the cursor, swap, delete
 * and fall animations, score, and banners. Keys either pause and open the menu or pass moves on;
 * once the game is over, a confirm key returns to the menu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Practice extends Game{

	public Practice(DiamondsMIDlet midlet, GameMenu menu) {
		this.midlet = midlet;
		this.menu = menu;
		midlet.iGameType = 2;
		midlet.setGame(this);
		init();
	}
	
	//draws game
	public void paint(Graphics graphics) {		
    Graphics g = null;
		if (boardImage == null) {
			return;
		}
		// bOptions becomes a full board and diamond redraw, plus the selection when a diamond is
		// chosen (its coordinates are not -1).
		if (bOptions) {
			bDrawAll=true;
			bDrawAllDiamonds=true;
			bOptions = false;
		
			if (iChange1X != -1 && iChange1Y !=-1)
					bDrawSelected = true;
		}

		graphics.setClip(0, 0, iWidth, iHeight);
		
		if (!autoDoubleBuffered) {
				g  = graphics;
				graphics = offscreen.getGraphics();
      	if (bDrawAll)
					paintClipRect(graphics);
		} else {
      	if (bDrawAll)
				paintClipRect(graphics);
	  }
	  
		//if the game has finished the game over window is shown
		if (bModeOver) {
			drawModeEnd(graphics);
		} else {
  		if (bDrawAll) {
				graphics.drawImage(boardImage, 0, 0, g.TOP | g.LEFT);
				graphics.setColor(0, 0, 0);
				graphics.fillRect(iPlateX + 2, iPlateY + 2, iPlateWidth + 4, iPlateHeight + 4);
				bDrawAll=false;
			}
		
			if (bDrawAllDiamonds)
				DrawDiamonds(graphics);
			
			if (iChange1X != -1 && iChange1Y !=-1)
		   	DrawSelectedDiamond(graphics);

  		// The cursor is drawn only while no animation or banner is running.
  		if (!bDiamondsFall && !bGameStart && !bDiamondsDelete && !bDiamondsSwitch && !bLevelUp && !bModeEnd && !bCombo && !bNoMoves) {
				DeleteCursor(graphics);
				DrawCursor(graphics);
			}
		
			if (bDiamondsSwitch) {
				DeleteCursor(graphics);
				animateDiamondsChange(graphics);
			}
		
			if (bDiamondsWrongSwitch) {
				DeleteCursor(graphics);
				animateDiamondsChange(graphics);
			}
		
			if (bDiamondsDelete)
				animDeleteDiamonds(graphics);
		
			if (bDiamondsFall)
				animateDiamFallingDown(graphics);
		
			DrawScore(graphics);
		
			if (bCombo)
				drawCombo(graphics);
	
			if (bLevelUp)
				drawLevelUp(graphics);
        
			if (bModeEnd)
				drawNoMoves(graphics);
		}
		
		if (!autoDoubleBuffered) {
			g.drawImage(offscreen, 0, 0, g.TOP | g.LEFT);
		}
		
		// Set after drawing, so while the game is starting, the next paint runs the falling
		// animation.
		if (bGameStart)
			bDiamondsFall = true;
	}
	
	//handles key codes (-5, -6, -7 are the device soft/select keys)
	protected void keyPressed(int iMyKeyCode) {
		if (!bModeOver) {
			//Pause game
  			if (!bGamePaused && !bGameStart && !bDiamondsFall) {
				if (iMyKeyCode == -6 || iMyKeyCode == -7) {
					pauseGame();
					menu.init();
					midlet.setDisplayable(menu);
				}
  		}
			
			if (!bDiamondsFall && !bGameStart && !bDiamondsDelete && !bDiamondsSwitch)
				GameActions(iMyKeyCode);
		}
		else { 
	  		if (getGameAction(iMyKeyCode)==Canvas.FIRE || iMyKeyCode == -6 || iMyKeyCode == -7 || iMyKeyCode == -5) {
				// Clearing the game type means the menu has no finished game to return to.
				midlet.iGameType = 0;
				menu.init();
				midlet.setDisplayable(menu);
				bModeOver = false;
			}
  	}
	}
}
