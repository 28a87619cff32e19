import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One off-screen image. replace() swaps the drawing target M.G between the game's image and this
 * one: the first call sends the next drawing here, the second sends it back.
 */
public class Lib_beta {

    public static Image image;

    /**
     * The Graphics that is not M.G at the moment.
     */
    public static Graphics other;

    public static void createimage(int w, int h) {
        image = Image.createImage(w, h);
        other = image.getGraphics();
    }

    public static void replace() {
        Graphics g = M.G;
        M.G = other;
        other = g;
    }

    public static Image getimage() {
        return image;
    }

}
