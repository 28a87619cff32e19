/*
 * Tests Lib_yalj, a store of object slots grouped by type. Before each test it empties the store
 * and adds type t with addtype(2, 0, 3); tests then add, fill, iterate, remove and resize t's
 * objects. Object ids start at 1, and objectnext and objectexists answer 0 for no object.
 * Wrong-kind or out-of-range reads give 0 or null.
 */
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class LibYaljTest {

    private int t;

    @Before
    public void newStore() {
        // Clearing the static store makes every test start from the same first type and object
        // ids.
        Lib_yalj.types = null;
        t = Lib_yalj.addtype(2, 0, 3);
    }

    @Test
    public void objectsHoldTypedVariablesAndAreIteratedPastRemovedOnes() throws Exception {
        // The headless host is started before Image.createImage is used.
        Host.start();
        Image image = Image.createImage(2, 2);
        int a = Lib_yalj.addobject(t);
        int b = Lib_yalj.addobject(t);
        int c = Lib_yalj.addobject(t);
        // Writes convert: bool 5 reads back as 1, byte 200 wraps to −56 (200 − 256), and a char
        // slot keeps only "a" of "ab".
        Lib_yalj.objectsetbool(t, a, 0, 5);
        Lib_yalj.objectsetint(t, a, 1, -7);
        Lib_yalj.objectsetbyte(t, a, 2, 200);
        Lib_yalj.objectsetchar(t, a, 3, "ab");
        Lib_yalj.objectsetstring(t, a, 4, "строка");
        Lib_yalj.objectsetimg(t, a, 5, image);
        assertEquals(1, Lib_yalj.objectgetbool(t, a, 0));
        assertEquals(-7, Lib_yalj.objectgetint(t, a, 1));
        assertEquals(-56, Lib_yalj.objectgetbyte(t, a, 2));
        assertEquals("a", Lib_yalj.objectgetchar(t, a, 3));
        assertEquals("строка", Lib_yalj.objectgetstring(t, a, 4));
        assertSame(image, Lib_yalj.objectgetimg(t, a, 5));

        // Iteration skips the removed b: next after a and after b is c, next after c is 0, and two
        // objects are counted.
        Lib_yalj.removeobject(t, b);
        assertEquals(a, Lib_yalj.objectfirst(t));
        assertEquals(c, Lib_yalj.objectnext(t, a));
        assertEquals(c, Lib_yalj.objectnext(t, b));
        assertEquals(0, Lib_yalj.objectnext(t, c));
        assertEquals(2, Lib_yalj.typecount(t));
    }

    @Test
    public void typesGrowByWeightAndReuseFreedSlots() {
        // Type t's length grows by 3: it is 3 with the first object and 6 with the fourth (3 + 3);
        // the freed id 2 is given out again.
        assertEquals(1, Lib_yalj.addobject(t));
        assertEquals(3, Lib_yalj.typelength(t));
        Lib_yalj.addobject(t);
        Lib_yalj.addobject(t);
        assertEquals(4, Lib_yalj.addobject(t));
        assertEquals(6, Lib_yalj.typelength(t));
        Lib_yalj.removeobject(t, 2);
        assertEquals(2, Lib_yalj.addobject(t));

        // A type made with third argument 0 has length 1 after one object; removing t frees its
        // id, which the next addtype returns.
        int u = Lib_yalj.addtype(1, 0, 0);
        Lib_yalj.addobject(u);
        assertEquals(1, Lib_yalj.typelength(u));
        Lib_yalj.removetype(t);
        assertEquals(t, Lib_yalj.addtype(1, 0, 1));
    }

    @Test
    public void gettersAnswerZeroOrNullForMissingOrMismatchedSlots() {
        int a = Lib_yalj.addobject(t);
        Lib_yalj.objectsetstring(t, a, 0, "x");
        Lib_yalj.objectsetint(t, a, 1, 3);
        // A string slot reads 0 as int, an int slot reads null as string, slot 9 and object a + 1
        // read 0 or null, object 99 does not exist, and unknown type 7 counts −1.
        assertEquals(0, Lib_yalj.objectgetint(t, a, 0));
        assertNull(Lib_yalj.objectgetstring(t, a, 1));
        assertEquals(0, Lib_yalj.objectgetbool(t, a, 9));
        assertNull(Lib_yalj.objectgetchar(t, a + 1, 0));
        assertEquals(0, Lib_yalj.objectexists(t, 99));
        assertEquals(-1, Lib_yalj.typecount(7));
        // A char write of "" into string slot 0 leaves "x" in place.
        Lib_yalj.objectsetchar(t, a, 0, "");
        assertEquals("x", Lib_yalj.objectgetstring(t, a, 0));
    }

    @Test
    public void resizetypeShrinksToTheFirstObjectsAndGrowsKeepingAll() {
        // Four objects get field 0 = 10, 20, 30, 40; shrinking to 2 keeps the first two, and
        // growing to 5 adds no objects.
        for (int n = 1; n <= 4; n++) {
            Lib_yalj.objectsetint(t, Lib_yalj.addobject(t), 0, n * 10);
        }
        Lib_yalj.resizetype(t, 2);
        assertEquals(2, Lib_yalj.typelength(t));
        assertEquals(2, Lib_yalj.typecount(t));
        assertEquals(10, Lib_yalj.objectgetint(t, 1, 0));
        assertEquals(20, Lib_yalj.objectgetint(t, 2, 0));
        Lib_yalj.resizetype(t, 5);
        assertEquals(2, Lib_yalj.typecount(t));
        assertEquals(20, Lib_yalj.objectgetint(t, 2, 0));
    }
}
