/*
 * Checks flight by calling the game's per-frame steps one at a time on a halted game. keys() reads
 * the arrows; drawplayer() moves the plane; camera(), drawfon() and gui() set the view, the ground
 * and the gauges. Real values are read through Host.value, which parses their decimal text, so
 * results such as 7.8 are compared within 1e-9.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FlightTest {

    /**
     * Holds a key through the host for two frames of keys(), then clears its latch.
     */
    private static void hold(int gameAction) throws Exception {
        int code = Host.key(gameAction);
        Host.press(code);
        M.keys();
        M.keys();
        Host.release(code);
        M.T.getKeyStates();
    }

    @Test
    public void arrowsTurnAndSlowThePlaneWhichMovesEasedWithCameraGroundAndGauges() throws Exception {
        Host.level(0);
        // LEFT and DOWN held for two keys() frames give heading M.an 4 and speed 6.
        int left = Host.key(Canvas.LEFT);
        int down = Host.key(Canvas.DOWN);
        Host.press(left);
        Host.press(down);
        M.keys();
        M.keys();
        Host.release(left);
        Host.release(down);
        assertEquals(4, M.an);
        assertEquals(6, M.spd.toInteger());

        double x = Host.value(M.x);
        double fx = Host.value(M.fx);
        // camera() runs before drawplayer, so dmx[1] = x + 8 − w2 + 12 is built from the x saved
        // before the move.
        M.camera();
        M.drawfon();
        M.drawplayer();
        M.gui();
        assertEquals((int) x + 8 - M.w2 + 12, M.dmx[1]);
        // One drawplayer sets iner to 7.8 and moves x by exactly that much.
        assertEquals(7.8, Host.value(M.iner), 1e-9);
        assertEquals(x + 7.8, Host.value(M.x), 1e-9);
        assertTrue(Host.value(M.fx) > fx);
        // gui draws red at column 2, row h − z + 1, and green at (2, 2).
        assertEquals(0xff0000, Host.pixel(2, M.h - M.z.toInteger() + 1));
        assertEquals(0x00c800, Host.pixel(2, 2));
    }

    @Test
    public void speedStaysWithinZeroToEightAndHeadingWraps() throws Exception {
        Host.level(0);
        // UP reaches speed 8 and stays there, and DOWN from 1 stops at 0; from 0 LEFT gives 19 and
        // RIGHT brings it back to 0, so the heading wraps between 0 and 19.
        hold(Canvas.UP);
        assertEquals(8, M.spd.toInteger());
        M.spd = new Real(1);
        hold(Canvas.DOWN);
        assertEquals(0, Host.value(M.spd), 0);
        M.an = 0;
        hold(Canvas.LEFT);
        assertEquals(19, M.an);
        hold(Canvas.RIGHT);
        assertEquals(0, M.an);
    }

    @Test
    public void velocityEasesByFifthsTowardTheHeadingAndSnapsOnArrival() throws Exception {
        Host.level(2);
        // At level 2, heading 5 means the (iner, usk) target (4, 0), starting from (0, −4); each
        // frame moves both by 0.2 toward it.
        M.an = 5;
        M.drawplayer();
        assertEquals(0.2, Host.value(M.iner), 1e-9);
        assertEquals(-3.8, Host.value(M.usk), 1e-9);
        assertEquals(0.2, Host.value(M.x), 1e-9);
        // 24 more frames land exactly on 4 and 0 (delta 0), so the last step stops on the target
        // instead of passing it.
        for (int frame = 0; frame < 24; frame++) {
            M.drawplayer();
        }
        assertEquals(4, Host.value(M.iner), 0);
        assertEquals(0, Host.value(M.usk), 1e-9);
        // Heading 0 turns back toward (0, −4) at the same 0.2 per frame: 3.8 and −0.2 after one
        // frame.
        M.an = 0;
        M.drawplayer();
        assertEquals(3.8, Host.value(M.iner), 1e-9);
        assertEquals(-0.2, Host.value(M.usk), 1e-9);
        for (int frame = 0; frame < 24; frame++) {
            M.drawplayer();
        }
        assertEquals(0, Host.value(M.iner), 0);
        assertEquals(-4, Host.value(M.usk), 0);
    }

    @Test
    public void altitudeIsCappedAtThirtyAndPicksTheSkyLayer() throws Exception {
        Host.level(0);
        // drawplayer cuts M.z from 40 to 30; drawfon then picks sky layer M.i 4 at 30 and 1 at 14.
        M.z = new Real(40);
        M.drawplayer();
        assertEquals(30, Host.value(M.z), 0);
        M.drawfon();
        assertEquals(4, M.i);
        M.z = new Real(14);
        M.drawfon();
        assertEquals(1, M.i);
    }

    @Test
    public void groundShiftsOneColumnAsTheTileOffsetChangesAndFillsTheNewEdge() throws Exception {
        Host.level(0);
        M.z = new Real(0);
        M.usk = new Real(0);
        M.fy = new Real(50);
        M.dmy[0] = 0;
        M.fx = new Real(99);
        M.dmx[0] = 0;
        // Ground array 1 is filled with column % 3 in every row, so each shift can be read off one
        // column.
        Lib_array2d.setarr(1);
        for (int column = 0; column <= M.wt; column++) {
            for (int row = 0; row <= M.ht; row++) {
                Lib_array2d.putint(column, row, column % 3);
            }
        }
        // iner 2 with fx at 99 moves the tile offset dmx[0] to 1 and shifts columns left: column 0
        // holds old column 1's 1, column wt − 1 holds wt % 3, and the new column wt gets a fresh
        // value below 3.
        M.iner = new Real(2);
        M.drawfon();
        assertEquals(1, M.dmx[0]);
        assertEquals(1, Lib_array2d.getint(0, 0));
        assertEquals(M.wt % 3, Lib_array2d.getint(M.wt - 1, M.ht));
        assertTrue(Lib_array2d.getint(M.wt, 0) < 3);

        // iner −4 moves dmx[0] back to 0 and shifts columns right, so column c again holds c % 3:
        // 1 at column 1, 2 at column 2.
        M.iner = new Real(-4);
        M.drawfon();
        assertEquals(0, M.dmx[0]);
        assertEquals(1, Lib_array2d.getint(1, 0));
        assertEquals(2, Lib_array2d.getint(2, M.ht));
    }
}
