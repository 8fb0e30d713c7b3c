/*
 * Starts the game as a MIDlet: the first startApp creates the shared GameCanvas, publishes itself
 * in midlet and runs the canvas on its own thread; later starts only show the same canvas again.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Football extends MIDlet {
    // Read by GameCanvas's static initializer, so it is set before the canvas is first used.
    public static Football midlet;

    private GameCanvas canvas;

    private boolean destroyed;

    public void startApp() {
        if (canvas == null) {
            midlet = this;
            canvas = new GameCanvas();
            new Thread(canvas).start();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    public void pauseApp() {
    }

    // Called by GameCanvas.run when its loop ends, or first by the application manager, which
    // then has the loop end and call it again.
    public void destroyApp(boolean unconditional) {
        GameCanvas.running = false;
        // destroyApp can run twice, so the flag makes sure notifyDestroyed is called once.
        if (!destroyed) {
            destroyed = true;
            notifyDestroyed();
        }
    }
}
