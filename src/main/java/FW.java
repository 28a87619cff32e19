import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The game's start: the MIDP host creates this MIDlet. It creates the canvas M, gives it the
 * off-screen image I that all drawing goes into, shows it and starts its thread.
 */
public class FW extends MIDlet {

    public static FW fw;

    public FW() {
        fw = this;
    }

    public void startApp() {
        M.T = new M();
        M.I = Image.createImage(M.T.getWidth(), M.T.getHeight());
        M.G = M.I.getGraphics();
        Display.getDisplay(this).setCurrent(M.T);
        new Thread(M.T).start();
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
}
