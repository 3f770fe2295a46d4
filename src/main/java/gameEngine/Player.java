package gameEngine;

//A class that allows you to play sounds. This is a skeleton class. The actual implementor decides the Key for the sound
//  and the gain/intensity of the sound played.
public class Player {
	/** Plays a sound of specified a specified key with specified intensivitiy */
		public void play(int soundKey, int iIntensity){};
		/** Stops the current sound */
		public void stop(){};
		/** Returns implementation specific state information */
		public int getState(){ return 0;};
		/** Returns the currently set intensity */
		public int getGain(){ return 0;};

}
