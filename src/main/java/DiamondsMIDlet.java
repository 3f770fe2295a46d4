/*
 * Runs the game as a MIDlet: on the first start it checks that a device-specific canvas class
 * loads, opens the high-score store, seeds it if it is empty, then builds the intro screen and a
 * GameThread to drive it, and shows the intro. Later screens reach the shared display, the
 * high-score store and the thread through this object, and read or write its game-type and
 * sound-type fields. Pause, resume and destroy are passed on to the game thread.
 */
import gameEngine.HighScore;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStoreException;

public class DiamondsMIDlet extends MIDlet {
  
	private Display dDisplay = null;
  private Intro intro;
  private GameThread gameThread;
  private Alert errorAlert;
  private HighScore highScore;
  protected int iGameType = 0;
  protected int iSoundType = 0;
  
  protected void startApp() throws MIDletStateChangeException {
  	// startApp is called again on every resume after pauseApp, so this null check limits setup to
  	// the first call; later calls resume the thread.
  	if (dDisplay == null) {
			dDisplay = Display.getDisplay(this);
  	
			// A missing device class or a failing record store jumps to its catch before the
			// thread is started, so only an alert that never times out is shown.
			try {
				//check the type of the device
				Class.forName("com.nokia.mid.ui.FullCanvas");
	
				//create highscore instance
				highScore = new HighScore();
				
				//writes default highscore
  			if(highScore.getNumRecords() == 0)
  				writeDefaultHighScore();
				intro = new Intro(this);
				// The thread first advances the intro; the games later swap themselves in through
				// setGame.
				gameThread = new GameThread(intro);
				// The first go() starts the thread; each later go() toggles its pause flag
				// instead, which continueApp relies on.
				gameThread.go(); 
			   setDisplayable(intro);
			} catch (java.lang.ClassNotFoundException e) {
				errorAlert = new Alert("Error!", "This application cannot be run on this device", null, AlertType.ERROR);
				errorAlert.setTimeout(Alert.FOREVER);
				dDisplay.setCurrent(errorAlert);
				System.out.println("Error" + e);
			} catch (RecordStoreException e) {
				errorAlert = new Alert("Error!", "The high scores cannot be opened", null, AlertType.ERROR);
				errorAlert.setTimeout(Alert.FOREVER);
				dDisplay.setCurrent(errorAlert);
			}
		} else continueApp();
  }

  protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		// The stop flag is static, so this ends the run loop of any GameThread.
		GameThread.requestStop();
		gameThread = null;
		
		//close highscore
		try{ 
			if (highScore != null)
				highScore.close();
		} catch (RecordStoreException e) {}	
	}
	
  public void setDisplayable(Displayable displayable) {
  	dDisplay.setCurrent(displayable);
  }
  
  public Display getDisplay() {
  	return dDisplay;
  }
    
  public void continueApp() {
  	if (gameThread != null)
  		gameThread.go();
  }
 
  protected void pauseApp() {
  	if (gameThread != null)
  		gameThread.pause();
  }
  
  public boolean isPaused() {
		return gameThread.isPaused();
	}

	public boolean isStarted() {
		return gameThread.isStarted();
	}
	
	public void setGame(Game game) {
		gameThread.setGame(game);
	}
	
	public HighScore getHighScoreInstance() {
		return highScore;
	}
	
	//writes default highscore
	public void writeDefaultHighScore() {
		try {
			String name = "nemo";
			// Ten ascending scores under one name fill the table when the store starts out empty.
			int[] scores = {100, 250, 420, 580, 720, 870, 980, 1025, 1150, 1354};
  		
  		for(int i=0; i<10; i++)
	  		highScore.addRecord(scores[i], name);
  	} catch(RecordStoreException e) {
			e.printStackTrace();
		}
	}

}
