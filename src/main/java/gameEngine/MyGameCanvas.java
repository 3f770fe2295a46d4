package gameEngine;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * When the platform has no double buffering, subclasses are expected to draw into offscreen and
 * then copy it to the screen.
 */
public abstract class MyGameCanvas extends FullCanvas {
    /**
	 * If double buffered was not supported, this holds the offscreen buffer
	 * 
	 * @see #paint(Graphics g)
	 */
    protected Image offscreen;
    /**
	 * Whether or not this implementation supports double buffering
	 * 
	 * @see #isDoubleBuffered
	 */
    protected boolean autoDoubleBuffered = true;
    /**
	 * Paints the canvas. Implementors may call paintClipRect to clear the
	 * background first.
	 * 
	 * @see #paintClipRect
	 */
    public abstract void paint(Graphics g);

    /** Creates a new instance of MyGameCanvas */
    public MyGameCanvas() {
        if (!isDoubleBuffered()) {
            // The buffer is sized once, at construction, to the canvas.
            offscreen = Image.createImage(getWidth(), getHeight());
            autoDoubleBuffered = false;
        }
    }

    /**
	 * Fills the current clip area of the given graphics with black
	 * 
	 * @see #paint
	 */
    protected void paintClipRect(Graphics graphics) {
        // Only the clip area is cleared, so redrawing part of the screen leaves the rest
        // untouched.
        int x = graphics.getClipX();
        int y = graphics.getClipY();
        int h = graphics.getClipHeight();
        int w = graphics.getClipWidth();
        graphics.setColor(0, 0, 0);
        graphics.fillRect(x, y, w, h);
    }
}
