/*
 * Checks frame pacing in M.fps and the music wrapper P. frame() sets the previous sleep and
 * backdates M.savtime by the milliseconds the frame took, so one fps() call sees that frame time.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

public class PacingAndMusicTest {

    private static void frame(int delay, int took) throws Exception {
        M.delayfps = delay;
        M.savtime = (int) System.currentTimeMillis() - took;
        M.fps();
    }

    @Test
    public void fpsCountsFramesAndSteersTheSleepTowardA42msFrameWithin0To40() throws Exception {
        Host.start();
        Host.halt();
        // A 100 ms frame lowers the sleep by one (20 → 19) and a 0 ms frame raises it (20 → 21);
        // neither passes 40 or goes below 0.
        frame(20, 100);
        assertEquals(19, M.delayfps);
        frame(20, 0);
        assertEquals(21, M.delayfps);
        frame(40, 0);
        assertEquals(40, M.delayfps);
        frame(0, 100);
        assertEquals(0, M.delayfps);

        // Two seconds since lastsavedtime with n2 at 9 gives kolvofps 10, so this call is counted
        // too, and n2 restarts at 0.
        M.n2 = 9;
        M.lastsavedtime = (int) System.currentTimeMillis() - 2000;
        M.fps();
        assertEquals(10, M.kolvofps);
        assertEquals(0, M.n2);
    }

    @Test
    public void musicPlaysAPlaceholderAndSkipsAMissingFile() throws Exception {
        assertNotEquals(-1, P.open("/win.mid", "audio/midi"));
        assertNotEquals(-1, P.setLoopCount(1));
        assertNotEquals(-1, P.start());
        P.stop();
        assertNull(P.player);
        // /3.mid is not found, so open leaves player null and returns −1; the later calls catch
        // that and return −1 as well.
        assertEquals(-1, P.open("/3.mid", "audio/midi"));
        assertEquals(-1, P.setLoopCount(1));
        assertEquals(-1, P.start());
    }
}
