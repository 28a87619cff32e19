/*
 * Runs the game's screens on daemon threads through Host.loop: briefings, mission goals, the win
 * screen, failure and restart. Tests press keys through the host and poll M.level and the text in
 * M.s with Host.until. After each test halt() ends the game threads so the next test starts from a
 * halted game.
 */
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ScreensTest {

    @After
    public void stopTheGame() throws Exception {
        // Ends the loops left running, which would otherwise keep changing shared state during the
        // next test.
        Host.halt();
    }

    /**
     * Waits for a briefing with this mission text, then leaves it with FIRE.
     */
    private static void brief(int level, String text) throws Exception {
        Host.until(() -> M.level == level && text.equals(M.s));
        Host.press(Host.fire);
    }

    /**
     * Keeps the plane safe and sets what the goal needs until it is met.
     */
    private static void reach(Runnable goal, BooleanSupplier met) throws Exception {
        // On every poll, M.z and life are reset and the goal is applied again before the check, so
        // the running game cannot fail the mission first.
        Host.until(() -> {
            M.z = new Real(15);
            M.life = 100;
            goal.run();
            return met.getAsBoolean();
        });
    }

    /**
     * Stops the plane at world pixels (x, y): the camera centres on it.
     */
    private static void stay(int x, int y) {
        M.spd = new Real(0);
        M.iner = new Real(0);
        M.usk = new Real(0);
        M.x = new Real(x);
        M.y = new Real(y);
    }

    @Test
    public void onlyFireLeavesABriefing() throws Exception {
        Host.level(0);
        // Level 1's briefing runs on its own thread; UP leaves it waiting and only FIRE lets
        // clevel return. Level 1 already has one friend while its briefing shows.
        M.level = 1;
        Thread briefing = Host.loop(() -> {
            M.clevel();
            return null;
        });
        Host.until(() -> "Сопровождать десантный самолет".equals(M.s));
        Host.press(Host.key(Canvas.UP));
        Thread.sleep(200);
        assertTrue(briefing.isAlive());
        assertEquals(1, M.friends);
        Host.press(Host.fire);
        briefing.join(5000);
        assertFalse(briefing.isAlive());
    }

    @Test
    public void eachMissionGoalLeadsToTheNextThroughTheWinScreenBackToTheFirst() throws Exception {
        Host.level(0);
        // Clears the FIRE code that Host.level left in M.KC before game() starts.
        M.KC = 0;
        Host.loop(() -> {
            M.game();
            return null;
        });
        brief(0, "Очистить небо");
        reach(() -> M.enemys = 0, () -> M.level == 1);

        brief(1, "Сопровождать десантный самолет");
        // Level 1: the plane and friend 1 are held together at (w2/2, h2/2 − 500).
        reach(() -> {
            stay(M.w2 / 2, M.h2 / 2 - 500);
            Host.place(4, 1, M.w2 / 2, M.h2 / 2 - 500);
        }, () -> M.level == 2);

        // Four checkpoints in order; zlvl picks the current one, capped at index 3.
        int[][] checkpoints = {{1000, -500}, {-200, -700}, {-1300, -800}, {-3300, 800}};
        brief(2, "Добраться до контрольной точки");
        reach(() -> {
            int[] point = checkpoints[Math.min(M.zlvl, 3)];
            stay(point[0] + M.w2 / 2, point[1] + M.h2 / 2);
        }, () -> M.level == 3);

        brief(3, "Уничтожить врагов");
        reach(() -> M.enemys = 0, () -> M.level == 4);

        brief(4, "Последний бой");
        // After level 4 the win screen shows with M.level back at 0, and FIRE leads to level 0's
        // briefing.
        reach(() -> M.enemys = 0, () -> "Автор: Sample".equals(M.s));
        assertEquals(0, M.level);
        Host.press(Host.fire);
        brief(0, "Очистить небо");
    }

    @Test
    public void aCrashAtAltitudeZeroFailsTheMissionAndFireRestartsIt() throws Exception {
        Host.level(3);
        // zlvl 50 and M.z 1 with no speed: within 30 drawplayer frames the mission fails, after
        // which M.z is 15 and zlvl is 0.
        M.zlvl = 50;
        M.z = new Real(1);
        M.spd = new Real(0);
        M.iner = new Real(0);
        Thread crash = Host.loop(() -> {
            for (int frame = 0; frame < 30; frame++) {
                M.drawplayer();
            }
            return null;
        });
        Host.until(() -> "Нажмите огонь".equals(M.s));
        assertEquals(15, Host.value(M.z), 0);
        assertEquals(0, M.zlvl);
        Host.press(Host.fire);
        Host.until(() -> "Уничтожить врагов".equals(M.s));
        assertEquals(3, M.level);

        // A crash in the restarted level's frames: its restart goes back to the same game() call.
        M.z = new Real(-5);
        Host.press(Host.fire);
        Host.until(() -> "Нажмите огонь".equals(M.s));
        Host.press(Host.fire);
        Host.until(() -> "Уничтожить врагов".equals(M.s));
        // The crash thread's stack holds exactly one game frame: a second restart does not nest a
        // new game() call.
        long games = Arrays.stream(crash.getStackTrace()).filter(e -> e.getMethodName().equals("game")).count();
        assertEquals(1, games);
    }

    /**
     * One enemy on the plane fires at it until the mission fails.
     */
    private static void shotDown() throws Exception {
        // Zero dice, so the enemy fires on every enemyai call.
        Host.zeroDice();
        M.enemys = 1;
        Host.place(1, 1, M.x.toInteger(), M.y.toInteger());
        M.camera();
        Host.loop(() -> {
            M.enemyai();
            M.drawbullets();
            return null;
        });
        Host.until(() -> "Нажмите огонь".equals(M.s));
        Host.halt();
    }

    @Test
    public void lifeUnderOneAShotToAltitudeZeroAndALostTransportFailToo() throws Exception {
        Host.level(0);
        // Life 10 against enemy shots of 10 each, so the first hit fails the mission.
        M.life = 10;
        shotDown();

        // Level 3 keeps the altitude it has, so the failure resets it.
        Host.level(3);
        M.z = new Real(2);
        shotDown();
        // After the failure, M.z is back at 15.
        assertEquals(15, Host.value(M.z), 0);

        Host.level(1);
        // Level 1 with no friend left: missions() fails it.
        M.friends = 0;
        Host.loop(() -> {
            M.missions();
            return null;
        });
        Host.until(() -> "Нажмите огонь".equals(M.s));
    }
}
