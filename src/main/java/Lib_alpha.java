import javax.microedition.lcdui.Image;

public class Lib_alpha {

    /**
     * A copy of img whose every pixel has the opacity alpha (0..255), colours kept.
     */
    public static Image setopaque(Image img, int alpha) {
        int w = img.getWidth();
        int h = img.getHeight();
        int[] rgb = new int[w * h];
        img.getRGB(rgb, 0, w, 0, 0, w, h);
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] = ((alpha & 0xff) << 24) | (rgb[i] & 0xffffff);
        }
        return Image.createRGBImage(rgb, w, h, true);
    }

}
