public class GameThread extends Thread {
  volatile boolean bPause;
	static volatile boolean bStop;
	boolean bStarted;
	Game game;
	
	GameThread(Game game) {
		this.game = game;
		bPause = false;
		bStarted = false;
	}
	
	//sets current game
	void setGame(Game game) {
		this.game = null;
		this.game = game;
	}
	
	/**
	 * Only the first call starts the thread. Later calls toggle pause, so a call while running
	 * pauses it.
	 */
	void go() {
		if(!bStarted) {
			bStarted = true;
			start();	
		} else bPause = !bPause;
	}

	boolean isStarted() {
		return bStarted;
	}
	
	//is the thread in the pause state
	boolean isPaused() {
		return bPause;
	}

	//pauses the thread
	void pause() {
		bPause = true;
	}

	//stops game
	static void requestStop() {
		bStop = true;
	}
	
	/**
	 * advance() is called in a tight loop with no sleep. While paused, the loop keeps spinning
	 * without advancing.
	 */
	public void run() {
		bStop = false;
		bPause = false;
		bStarted = true;
		while(!bStop) {
			if(!bPause)
				game.advance();
		}
	}
}
