package gameEngine;

/**
 * Multi-tap text entry as on a phone keypad. Pressing the same key again while its letter is
 * still open steps that letter through the key's characters; another key, -3 or a timeout
 * closes it.
 */
public class Phone implements DialPad {
    // The characters of keys 0..9, in the order the presses step through them.
    private static final String[] asKeys = {" 0", "1", "abc2", "def3", "ghi4", "jkl5", "mno6",
            "pqrs7", "tuv8", "wxyz9"};
    private StringBuffer message = new StringBuffer();
    // The key whose letter is open, or -1 when none is.
    private int iOpenKey = -1;
    private int iCharIndex;

    public synchronized void pressed(int key) {
        if (key < 0 || key > 9) {
            // -3 closes the open letter.
            iOpenKey = -1;
        } else if (key == iOpenKey) {
            iCharIndex = (iCharIndex + 1) % asKeys[key].length();
            message.setCharAt(message.length() - 1, asKeys[key].charAt(iCharIndex));
        } else {
            iOpenKey = key;
            iCharIndex = 0;
            message.append(asKeys[key].charAt(0));
        }
    }

    public synchronized void timeout() {
        iOpenKey = -1;
    }

    public synchronized String getMessage() {
        return message.toString();
    }

    public synchronized int getMessageLength() {
        return message.length();
    }
}
