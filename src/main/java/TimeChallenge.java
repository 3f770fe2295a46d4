/*
 * Runs the timed game: like practice, it records a game type, here 1, registers with the game
 * thread and draws from state flags. When the game is over it stores the score once and shows the
 * high-score table with name entry. Keys first play the board or pause to the menu, then feed the
 * name being typed, then return to the menu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class TimeChallenge extends Game{

	public TimeChallenge(DiamondsMIDlet midlet, GameMenu menu) {
		this.midlet = midlet;
		this.menu = menu;
		midlet.iGameType = 1;
		midlet.setGame(this);
		init();
	}

	//draws game
	public void paint(Graphics graphics) {		
    Graphics g = null;
		
		if (boardImage == null) {
				return;
		}
		
		if (bOptions) {
			bDrawAll=true;
			bDrawAllDiamonds=true;
			bOptions = false;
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
	  
		//if the game has finished the high score table is shown
		if (bModeOver) {
			// bScoreWriten limits the store write to once per finished game; later repaints only
			// redraw the table and the name.
			if(!bScoreWriten) {
				//write the score to the record store
				highScore = midlet.getHighScoreInstance();
				recordStore = highScore.getRecordStore();
				writeHighScore();
				getHighScore();
				bScoreWriten = true;
			}
			drawHighScore(graphics);
			drawName(graphics);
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
			
			if (bNoMoves)
				drawNoMoves(graphics);
	
			if (bLevelUp)
				drawLevelUp(graphics);
        
			if (bModeEnd)
				drawModeEnd(graphics);
		}
		
		if (!autoDoubleBuffered) {
			g.drawImage(offscreen, 0, 0, g.TOP | g.LEFT);
		}
		
		if (bGameStart)
			bDiamondsFall = true;
	}
	
	//handles key codes (-5, -6, -7, -10 are device-specific keys)
	protected void keyPressed(int iMyKeyCode) {
		if (!bModeOver) {
			//Pause game
  			if (!bGamePaused && !bGameStart && !bDiamondsFall) {
				// Soft keys -6 and -7 pause and open the menu, but not while the game is starting
				// or diamonds are falling.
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
			// While iWriteName is 1 the name is being typed; -5, -7 or -10 set it to 2 before the
			// key still reaches writeName, and the table is then reloaded and repainted.
			if (iWriteName == 1) {
				if (iMyKeyCode == -5 || iMyKeyCode == -7 || iMyKeyCode == -10)
					iWriteName = 2;
					
				writeName(iMyKeyCode);
				if (iWriteName == 2) {
					getHighScore();
					repaint();
				}
			} else
	  		if (getGameAction(iMyKeyCode)==Canvas.FIRE || iMyKeyCode == -6 || iMyKeyCode == -7 || iMyKeyCode == -5) {
					midlet.iGameType = 0;
					menu.init();
					midlet.setDisplayable(menu);
					bModeOver = false;
				}
  	}
	}
}
