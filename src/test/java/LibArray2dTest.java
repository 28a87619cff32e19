/*
 * Exercises Lib_array2d's bank of numbered 2-D int arrays: arrays() builds 20, setarr picks the
 * current one, and dim, putint, getint and fillint act on it. Writes to one array survive
 * switching to another and back.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class LibArray2dTest {

    @Test
    public void twentyNumberedArraysAreSizedWrittenReadAndFilled() {
        Lib_array2d.arrays();
        assertEquals(20, Lib_array2d.bank.size());
        Lib_array2d.setarr(19);
        assertEquals(0, Lib_array2d.dim(2, 3));
        Lib_array2d.putint(1, 2, 7);
        assertEquals(7, Lib_array2d.getint(1, 2));
        Lib_array2d.fillint(4);
        assertEquals(4, Lib_array2d.getint(1, 2));
        assertEquals(4, Lib_array2d.getint(0, 0));
    }

    @Test
    public void switchingKeepsWritesAndDimRefusesNegativeSizes() {
        Lib_array2d.arrays();
        Lib_array2d.setarr(3);
        Lib_array2d.dim(2, 3);
        Lib_array2d.putint(1, 2, 7);
        Lib_array2d.setarr(4);
        Lib_array2d.dim(1, 1);
        Lib_array2d.putint(0, 0, 9);
        Lib_array2d.setarr(3);
        assertEquals(7, Lib_array2d.getint(1, 2));
        Lib_array2d.setarr(4);
        assertEquals(9, Lib_array2d.getint(0, 0));
        // dim answers −1 for a negative size and 0 for 0 × 0, after which data is null.
        assertEquals(-1, Lib_array2d.dim(-1, 2));
        assertEquals(0, Lib_array2d.dim(0, 0));
        assertNull(Lib_array2d.data);
    }
}
