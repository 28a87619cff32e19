import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * The game in MicroEmulator's headless device, started once a JVM as the host starts it: the host
 * creates FW, which starts M. Tests then stop that thread and drive M themselves: levels set up by
 * the game's own calls, keys through the host, never-ending loops on daemon threads.
 */
final class Host {

    static int fire;

    static synchronized void start() throws Exception {
        if (M.T == null) {
            Headless.main(new String[] {"--appclassloader", "system", "FW"});
            until(() -> M.T != null && M.level == 0 && "Очистить небо".equals(M.s));
            fire = M.T.getKeyCode(Canvas.FIRE);
        }
    }

    /**
     * A new game at level n, past its briefing, set up by gameloader and clevel as R and game() do.
     */
    static void level(int n) throws Exception {
        start();
        halt();
        M.RNG = new java.util.Random(n);
        M.gameloader();
        M.bom = 0;
        M.friends = 0;
        M.zlvl = 0;
        M.an2 = 0;
        M.btm2 = 0;
        M.level = n;
        M.T.getKeyStates();
        M.KC = fire;
        M.clevel();
    }

    /**
     * Ends every thread that runs the game: with no canvas it stops at its next repaint or key read.
     */
    static void halt() throws Exception {
        M canvas = M.T;
        M.T = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement e : t.getStackTrace()) {
                if (t != Thread.currentThread() && e.getClassName().equals("M")) {
                    t.join(10000);
                    break;
                }
            }
        }
        M.T = canvas;
    }

    /**
     * Runs a loop of the game that never returns on a daemon thread.
     */
    static Thread loop(Callable<?> body) {
        Thread t = new Thread(() -> {
            try {
                body.call();
            } catch (Exception e) {
            }
        });
        t.setDaemon(true);
        t.start();
        return t;
    }

    /**
     * Every roll of the game's dice gives 0, so every chance to fire is taken.
     */
    static void zeroDice() {
        M.RNG = new java.util.Random() {
            public int nextInt() {
                return 0;
            }
        };
    }

    /**
     * Puts object id of an enemy or friend type at world pixels (x, y), standing still.
     */
    static void place(int type, int id, int x, int y) {
        Lib_yalj.objectsetint(type, id, 2, x * 100);
        Lib_yalj.objectsetint(type, id, 3, y * 100);
        Lib_yalj.objectsetint(type, id, 6, 0);
        Lib_yalj.objectsetint(type, id, 7, 0);
    }

    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        M.I.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    static int key(int gameAction) {
        return M.T.getKeyCode(gameAction);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(FW.fw).getDisplayAccess();
    }

    static void press(int code) {
        display().keyPressed(code);
    }

    static void release(int code) {
        display().keyReleased(code);
    }

    static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("waited too long", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    static double value(Real r) {
        return Double.parseDouble(r.toString());
    }
}
