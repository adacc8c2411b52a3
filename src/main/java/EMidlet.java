import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that starts the game: startApp creates the one BoardCanvas and shows it.
 */
public class EMidlet extends MIDlet {
    /**
     * Created once and kept through pause and resume, so a later startApp shows the same board and
     * its state.
     */
    private BoardCanvas canvas;

    public void startApp() {
        // A later startApp (after pauseApp) shows the same board again.
        if (canvas == null) {
            canvas = new BoardCanvas(this);
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }
}
