/*
 * Drives combat one frame at a time on a halted game. Each test sets up a level with Host.level
 * and places enemies (type 1) or friends (type 4) with Host.place. It then calls keys, enemyai,
 * friai, drawbullets and explosions by hand and checks counters, Lib_yalj fields and pixels of
 * M.I. Fields 2 and 3 hold coordinates times 100, as Host.place writes them. Field 1 reads 100 on
 * a new ship and drops per hit. Host.zeroDice makes every roll 0 where a test needs a shot on
 * every call.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CombatTest {

    /**
     * Whole part of M.x toward zero, through Real.toInteger, used as the pixel spot where ships
     * are placed on the plane.
     */
    private static int px() {
        return M.x.toInteger();
    }

    private static int py() {
        return M.y.toInteger();
    }

    /**
     * A soft key pressed through the host and read by one frame of keys().
     */
    private static void softKey(int code) throws Exception {
        // keys() runs only once M.KC shows this code, so its single frame reads this press and not
        // an earlier one; until gives up after 15 s.
        Host.press(code);
        Host.until(() -> M.KC == code);
        M.keys();
    }

    @Test
    public void heldFireShootsEveryFourthFrameAndFiveHitsDestroyAnEnemy() throws Exception {
        Host.level(0);
        // One enemy on the plane's own spot, so every shot hits it at once.
        M.enemys = 1;
        Host.place(1, 1, px(), py());
        M.camera();
        // FIRE stays held for five keys() frames; two live shots fit a shot on frame 0 and one on
        // frame 4.
        Host.press(Host.fire);
        for (int frame = 0; frame < 5; frame++) {
            M.keys();
        }
        assertEquals(2, M.bts);
        M.drawbullets();
        // The shot is yellow at the plane's point plus 12, minus the M.dmx[1] and M.dmy[1] that
        // camera() left, which is where this pixel is read.
        assertEquals(0xffff00, Host.pixel(px() + 12 - M.dmx[1], py() + 12 - M.dmy[1]));
        // Both shots have hit for 20 each: 100 − 2 × 20 = 60.
        assertEquals(60, Lib_yalj.objectgetint(1, 1, 1));
        // At 20 per hit, five hits take 100 to 0; the 40-frame bound makes a regression fail the
        // asserts instead of looping forever.
        for (int frame = 0; frame < 40 && M.enemys > 0; frame++) {
            M.keys();
            M.drawbullets();
        }
        Host.release(Host.fire);
        assertEquals(0, M.enemys);
        assertEquals(1, M.bom);
        // The kill leaves one explosion (type 3) whose field 0 is the whole x where the enemy
        // stood.
        assertEquals(px(), Lib_yalj.objectgetint(3, 1, 0));
        // Six explosions() calls end it, bringing M.bom back to 0.
        for (int frame = 0; frame < 6; frame++) {
            M.explosions();
        }
        assertEquals(0, M.bom);
    }

    @Test
    public void enemiesChaseThePlaneShowEdgeMarksAndTheirShotsCostLifeAndAltitude() throws Exception {
        Host.level(0);
        // Zero dice, so each enemy fires at every chance it gets.
        Host.zeroDice();
        M.enemys = 2;
        Host.place(1, 1, px(), py());
        // Enemy 2 starts 1000 px left of the plane, beyond the screen.
        Host.place(1, 2, px() - 1000, py());
        M.camera();
        // enemyai sets enemy 2's field 6 to +20, toward the plane on its right, and draws its red
        // mark at screen column 1 on its row.
        M.enemyai();
        assertEquals(20, Lib_yalj.objectgetint(1, 2, 6));
        assertEquals(0xff0000, Host.pixel(1, py() - M.dmy[1] + 1));
        // Only enemy 1 fired; bullet field 0 is 2 for an enemy's shot, against 1 for a friend's
        // shot in the next test.
        assertEquals(1, M.bts);
        assertEquals(2, Lib_yalj.objectgetint(0, 1, 0));
        M.drawbullets();
        // The hit costs 10 life (100 to 90) and leaves M.z at 12, and the bullet is used up.
        assertEquals(90, M.life);
        assertEquals(12, Host.value(M.z), 0);
        assertEquals(0, M.bts);
    }

    @Test
    public void friendsFollowAndShootEnemiesAndFourEnemyShotsDestroyAFriend() throws Exception {
        // Level 3 with one friend and one enemy on the same spot, and zero dice so both sides
        // fire.
        Host.level(3);
        Host.zeroDice();
        M.friends = 1;
        M.enemys = 1;
        Host.place(4, 1, 60, 60);
        Host.place(1, 1, 60, 60);
        M.camera();
        M.friai();
        // friai gives the friend a field 6 of −20 and fires one friend shot (bullet field 0 = 1).
        assertEquals(-20, Lib_yalj.objectgetint(4, 1, 6));
        assertEquals(1, Lib_yalj.objectgetint(0, 1, 0));
        M.drawbullets();
        // A friend's shot costs the enemy 20 (100 → 80); an enemy's shot costs the friend 25 (100
        // → 75).
        assertEquals(80, Lib_yalj.objectgetint(1, 1, 1));
        M.enemyai();
        M.drawbullets();
        assertEquals(75, Lib_yalj.objectgetint(4, 1, 1));
        assertEquals(0, M.bts);
        // Three more hits: 4 × 25 = 100, so the fourth destroys the friend, leaves one explosion
        // and never touches the plane's life.
        for (int shot = 0; shot < 3; shot++) {
            M.enemyai();
            M.drawbullets();
        }
        assertEquals(0, M.friends);
        assertEquals(1, M.bom);
        assertEquals(100, M.life);
    }

    @Test
    public void softKeysAddAnEnemyThatChasesThePlaneAndRemoveTheLast() throws Exception {
        Host.level(0);
        // The left soft key adds a sixth enemy to level 0's five, at full health.
        softKey(-6);
        assertEquals(6, M.enemys);
        assertEquals(100, Lib_yalj.objectgetint(1, 6, 1));
        int dx = Lib_yalj.objectgetint(1, 6, 2) - px() * 100;
        int dy = Lib_yalj.objectgetint(1, 6, 3) - py() * 100;
        // It appears within 2.1 screen widths and 1.6 screen heights of the plane, in the ×100
        // field units.
        assertTrue(Math.abs(dx) <= M.w * 210 && Math.abs(dy) <= M.h * 160);
        M.camera();
        M.enemyai();
        // enemyai sets each velocity component to ±20 against the sign of the offset, that is
        // toward the plane.
        assertEquals(-Integer.signum(dx) * 20, Lib_yalj.objectgetint(1, 6, 6));
        assertEquals(-Integer.signum(dy) * 20, Lib_yalj.objectgetint(1, 6, 7));

        // The right soft key removes the last enemy, id 6.
        softKey(-7);
        assertEquals(5, M.enemys);
        assertEquals(0, Lib_yalj.objectexists(1, 6));
    }

    @Test
    public void theRightSoftKeyKeepsTheLastEnemyAndDoesNothingWithNone() throws Exception {
        Host.level(0);
        // From five enemies, five right-soft-key presses stop at one: the last enemy is kept with
        // its health.
        for (int press = 0; press < 5; press++) {
            softKey(-7);
        }
        assertEquals(1, M.enemys);
        assertEquals(100, Lib_yalj.objectgetint(1, 1, 1));
        // With no enemies, −7 changes nothing, and −6 creates enemy 1 again at 100.
        M.enemys = 0;
        Lib_yalj.removeobject(1, 1);
        softKey(-7);
        assertEquals(0, M.enemys);
        softKey(-6);
        assertEquals(100, Lib_yalj.objectgetint(1, 1, 1));
    }

    @Test
    public void aShotHitsOneShipOnceOrExpiresAfterTwentyTwoDraws() throws Exception {
        Host.level(0);
        // Two enemies on one spot and a single shot: only enemy 1 loses 20 and the bullet is gone,
        // so a shot hits one ship once.
        M.enemys = 2;
        Host.place(1, 1, px(), py());
        Host.place(1, 2, px(), py());
        M.camera();
        M.shoot();
        M.drawbullets();
        assertEquals(80, Lib_yalj.objectgetint(1, 1, 1));
        assertEquals(100, Lib_yalj.objectgetint(1, 2, 1));
        assertEquals(0, M.bts);

        // With nothing to hit, a shot survives 21 draws and is gone after the 22nd.
        M.enemys = 0;
        M.shoot();
        for (int draw = 0; draw < 21; draw++) {
            M.drawbullets();
        }
        assertEquals(1, M.bts);
        M.drawbullets();
        assertEquals(0, M.bts);
    }

    @Test
    public void aKillClosesUpTheLaterEnemiesAndFriendsWithAllTheirFields() throws Exception {
        Host.level(0);
        // Enemy 1 has 20 left, so one hit kills it; enemies 2 and 3 carry distinct values in
        // fields 1, 2, 3, 6 and 10.
        M.enemys = 3;
        Host.place(1, 1, px(), py());
        Lib_yalj.objectsetint(1, 1, 1, 20);
        Host.place(1, 2, 500, 600);
        Lib_yalj.objectsetint(1, 2, 6, -260);
        Lib_yalj.objectsetint(1, 2, 10, 700);
        Host.place(1, 3, 700, 800);
        Lib_yalj.objectsetint(1, 3, 1, 40);
        M.camera();
        M.shoot();
        M.drawbullets();
        // The kill moves every later enemy down one id with all its fields: id 1 gets 2's x 500 ×
        // 100, health 100, field 6 and field 10; id 2 gets 3's y 800 × 100 and health 40; id 3 is
        // gone.
        assertEquals(2, M.enemys);
        assertEquals(50000, Lib_yalj.objectgetint(1, 1, 2));
        assertEquals(100, Lib_yalj.objectgetint(1, 1, 1));
        assertEquals(-260, Lib_yalj.objectgetint(1, 1, 6));
        assertEquals(700, Lib_yalj.objectgetint(1, 1, 10));
        assertEquals(80000, Lib_yalj.objectgetint(1, 2, 3));
        assertEquals(40, Lib_yalj.objectgetint(1, 2, 1));
        assertEquals(0, Lib_yalj.objectexists(1, 3));

        // The same closing up for friends: an enemy shot kills friend 1 (25 left) and friend 2
        // moves to id 1.
        Host.zeroDice();
        M.enemys = 1;
        M.friends = 2;
        Lib_yalj.addobject(4);
        Lib_yalj.addobject(4);
        Host.place(1, 1, px(), py());
        Host.place(4, 1, px(), py());
        Lib_yalj.objectsetint(4, 1, 1, 25);
        Host.place(4, 2, 500, 600);
        Lib_yalj.objectsetint(4, 2, 6, 130);
        Lib_yalj.objectsetint(4, 2, 10, 900);
        M.enemyai();
        M.drawbullets();
        assertEquals(1, M.friends);
        assertEquals(50000, Lib_yalj.objectgetint(4, 1, 2));
        assertEquals(130, Lib_yalj.objectgetint(4, 1, 6));
        assertEquals(900, Lib_yalj.objectgetint(4, 1, 10));
        assertEquals(0, Lib_yalj.objectexists(4, 2));

        // The shot that kills friend 1 of two misses a plane around the world origin.
        M.x = new Real(-10);
        M.y = new Real(-10);
        // Life back at 100, so any share of the shot landing on the plane would show in the last
        // check.
        M.life = 100;
        M.camera();
        Host.place(1, 1, 60, 60);
        M.friends = 2;
        Lib_yalj.addobject(4);
        Host.place(4, 1, 60, 60);
        Lib_yalj.objectsetint(4, 1, 1, 25);
        Host.place(4, 2, 500, 600);
        M.enemyai();
        M.drawbullets();
        assertEquals(1, M.friends);
        assertEquals(100, M.life);
    }
}
