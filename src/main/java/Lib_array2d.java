import java.util.Vector;

class Lib_array2d {

    public static int[][] data;

    public static Vector bank = new Vector();

    public static int curr = 0;

    /**
     * Resets the bank to 20 slots, each holding a 1x1 array, and makes slot curr's array the
     * active one, so setarr saves no older array into the bank. Must run before setarr, because
     * setElementAt needs slot curr to exist.
     */
    public static void arrays() {
        bank.removeAllElements();
        for (int i = 0; i < 20; i++) {
            bank.addElement(new int[1][1]);
        }
        data = (int[][]) bank.elementAt(curr);

    }

    /**
     * Saves the active array back into slot curr before switching, so writes made through data
     * survive. t must be 0..19.
     */
    public static void setarr(int t) {
        bank.setElementAt(data, curr);
        curr = t;
        data = (int[][]) bank.elementAt(t);
    }

    /**
     * Both zero releases the active array. Negative sizes throw and return -1.
     */
    public static int dim(int x, int y) {
        try {
            if (x == 0 && y == 0) {
                data = null;
                System.gc();
            } else {
                data = new int[x][y];
            }
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public static void putint(int x, int y, int value) {
        data[x][y] = value;
    }

    public static int getint(int x, int y) {
        return data[x][y];
    }

    public static void fillint(int value) {
        for (int x = 0; x < data.length; x++) {
            for (int y = 0; y < data[0].length; y++) {
                data[x][y] = value;
            }
        }
    }

}
