package gameEngine;

/**
 * Timeout comes separately from key presses, so implementations can tell when the user paused
 * between keys.
 */
public interface DialPad {
	//Signifies a key on the dialpad was pushed
	public void pressed(int key);
	/**
	 * Signifies the a timeout has occurred between a keypress and the next one. */
	public void timeout();
	
	//Gets a READ ONLY String containing all current characters. Do not modify it.
	public String getMessage();
	//gets the length of the message, like String.length()
	public int getMessageLength();

}
