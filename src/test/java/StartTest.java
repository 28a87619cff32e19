/*
 * Checks the state once the host has started the game. The canvas is current, and M.w and M.h
 * match its size. Sprite arrays are cut to their sizes, ground array 1 is sized, a player is open,
 * and level 0's briefing shows with five enemies.
 */
import javax.microedition.lcdui.Display;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

public class StartTest {

    @Test
    public void startShowsTheCanvasCutsTheSpritesBuildsTheMapAndReachesTheFirstBriefing() throws Exception {
        Host.start();
        assertSame(M.T, Display.getDisplay(FW.fw).getCurrent());
        assertEquals(M.T.getWidth(), M.w);
        assertEquals(M.T.getHeight(), M.h);
        assertEquals(24, M.player[19].getWidth());
        assertEquals(24, M.gosk[19].getHeight());
        assertEquals(100, M.tile[2].getWidth());
        assertEquals(200, M.cloud[4].getWidth());
        assertEquals(M.w, M.nebo[4].getWidth());
        // Array 1 stays current, one bigger than wt and ht in each direction, which gives the
        // ground its spare edge column and row.
        assertEquals(1, Lib_array2d.curr);
        assertEquals(M.wt + 1, Lib_array2d.data.length);
        assertEquals(M.ht + 1, Lib_array2d.data[0].length);
        assertNotNull(P.player);
        assertEquals(0, M.level);
        assertEquals("Очистить небо", M.s);
        assertEquals(5, M.enemys);
    }
}
