import javax.microedition.lcdui.Image;

public class Lib_canvas {

    /**
     * The w x h region at (x, y) of src as a new image, under a MIDP Sprite transform: 0 none, 5
     * ROT90, 3 ROT180, 6 ROT270.
     */
    public static Image rotate_image_from_image(Image src, int x, int y, int w, int h, int transform) {
        return Image.createImage(src, x, y, w, h, transform);
    }

}
