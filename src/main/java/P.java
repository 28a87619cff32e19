import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The music player. Each int method returns -1 where it fails, so a missing file or no sound
 * device does not stop the game.
 */
public class P {

    public static Player player;

    /**
     * Opens a player for the resource, such as "/0.mid" with "audio/midi".
     */
    public static int open(String resource, String type) {
        player = null;
        try {
            InputStream in = P.class.getResourceAsStream(resource);
            if (in == null) {
                return -1;
            }
            player = Manager.createPlayer(in, type);
            player.realize();
            return 0;
        } catch (Exception e) {
            player = null;
            return -1;
        }
    }

    public static int setLoopCount(int count) {
        try {
            player.setLoopCount(count);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public static int start() {
        try {
            player.start();
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Stops and closes the current player.
     */
    public static void stop() {
        try {
            player.stop();
            player.close();
        } catch (Exception e) {
        }
        player = null;
    }
}
