/*
 * Stores records of values in a table indexed by type id, object id and variable slot, growing
 * each level on demand. addtype reserves a type whose slot 0 holds a header of two Integers: the
 * variable count for new objects and the growth step. Because of that header, object ids start at
 * 1 and 0 doubles as "none". addobject reuses the lowest empty id or grows the type by its step,
 * and objectfirst and objectnext walk live ids until they return 0. Each setter first widens the
 * object's slot array, and each getter turns any failure, such as a missing object or a value of
 * another kind, into 0 or null.
 */
import javax.microedition.lcdui.Image;

public class Lib_yalj {

    /**
     * structure: $(type id)[objects]$(object id)[variables]$(variable id)[data]
     */
    public static Object[][][] types;

    /**
     * Replaces the whole table and drops every existing type; each new slot starts null and is
     * free for addtype.
     */
    public static void maketypes(int length) {
        types = new Object[length][][];
    }

    /**
     * Copies the first min(length, old length) types into a new array, so shrinking drops the
     * highest ids. If types is null or length is negative, the exception is swallowed and types
     * stays as it was.
     */
    public static void exttypes(int length) {
        try {
            Object[][][] temp = new Object[length][][];
            for (int i = 0; i < (length < types.length ? length : types.length); i++) {
                temp[i] = types[i];
            }
            types = temp;
        } catch (Exception e) {
        }

    }

    /**
     * Count is clamped to at least 0 and weight to at least 1, so later growth in addobject adds
     * at least one slot. Returns -1 on failure, for example with a negative length.
     */
    public static int addtype(int count, int length, int weight) {
        try {
            int i;
            if (types == null) {
                maketypes(1);
            }
            // The bound is inclusive so that at i == types.length, where no free slot was found,
            // the table grows by one and that new slot is used.
            for (i = 0; i <= types.length; i++) {
                if (i >= types.length || types[i] == null) {
                    if (i >= types.length) {
                        exttypes(types.length + 1);
                    }
                    types[i] = new Object[length + 1][];

                    types[i][0] = new Object[2];
                    types[i][0][0] = new Integer(count < 0 ? 0 : count);
                    types[i][0][1] = new Integer(weight < 1 ? 1 : weight);

                    return i;
                }
            }
            return -1;
        } catch (Exception e) {
            return -1;
        }
    }

    public static void removetype(int type) {
        try {
            types[type] = null;
        } catch (Exception e) {
        }
    }

    /**
     * Keeps the header at index 0 plus objects up to the new length, so shrinking discards objects
     * whose ids exceed length. A negative length throws and leaves the type unchanged.
     */
    public static void resizetype(int type, int length) {
        try {
            int i;
            Object[][] temp = new Object[length + 1][];

            for (i = 0; i < (length + 1 < types[type].length ? length + 1 : types[type].length); i++) {
                temp[i] = types[type][i];
            }

            types[type] = temp;
        } catch (Exception e) {
        }
    }

    /**
     * Counts only live objects and skips the header at 0, while typelength gives the capacity
     * including empty ids.
     */
    public static int typecount(int type) {
        try {
            int i;
            int l;
            l = 0;

            for (i = 1; i < types[type].length; i++) {
                if (types[type][i] != null) {
                    l++;
                }
            }
            return l;
        } catch (Exception e) {
            return -1;
        }
    }

    public static int typelength(int type) {
        try {
            return types[type].length - 1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * For example, addtype(3, 2, 4) gives ids 1 and 2 and header {3, 4}. Two calls return 1 and 2.
     * The third finds i == 3 past the end, grows capacity to (3 - 1) + 4 = 6, and returns 3 with a
     * new array of 3 null variables. Returns 0 on failure, which is never a valid id.
     */
    public static int addobject(int type) {
        try {
            int i;
            for (i = 1; i <= types[type].length; i++) {
                if (i >= types[type].length || types[type][i] == null) {
                    if (i >= types[type].length) {
                        resizetype(type, (types[type].length - 1) + ((Integer) types[type][0][1]).intValue());
                    }
                    types[type][i] = new Object[((Integer) types[type][0][0]).intValue()];

                    return i;
                }
            }
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public static void removeobject(int type, int id) {
        try {
            types[type][id] = null;
        } catch (Exception e) {
        }
    }

    /**
     * To iterate, start with objectfirst, then pass each returned id to objectnext until it
     * returns 0; removed ids are skipped because their slots are null.
     */
    public static int objectfirst(int type) {
        try {
            int i;
            for (i = 1; i < types[type].length; i++) {
                if (types[type][i] != null) {
                    return i;
                }
            }
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public static int objectnext(int type, int last) {
        try {
            int i;
            for (i = last + 1; i < types[type].length; i++) {
                if (types[type][i] != null) {
                    return i;
                }
            }
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public static int objectexists(int type, int id) {
        try {
            return types[type][id] != null ? 1 : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Slots past the object's end count as absent rather than failing.
     */
    public static int objectvarexists(int type, int id, int vw) {
        try {
            return types[type][id][vw] != null ? 1 : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public static void objectvardelete(int type, int id, int vw) {
        try {
            types[type][id][vw] = null;
        } catch (Exception e) {
        }
    }

    public static void resizeobject(int type, int id, int length) {
        try {
            int i;
            Object[] temp = new Object[length];

            for (i = 0; i < (length < types[type][id].length ? length : types[type][id].length); i++) {
                temp[i] = types[type][id][i];
            }

            types[type][id] = temp;
        } catch (Exception e) {
        }
    }

    /**
     * Grows the object to exactly vw + 1 slots when vw is past its end, keeping existing values.
     * It has no try of its own, so callers' catch blocks absorb failures such as a missing object.
     */
    public static void objectresizeq(int type, int id, int vw) {
        if (vw >= types[type][id].length) {
            resizeobject(type, id, vw + 1);
        }
    }

    public static void objectsetbool(int type, int id, int vw, int data) {
        try {
            objectresizeq(type, id, vw);
            types[type][id][vw] = new Boolean(data != 0);
        } catch (Exception e) {
        }
    }

    /**
     * Any nonzero int is stored as true. A missing slot also reads as 0, so false and absent look
     * alike.
     */
    public static int objectgetbool(int type, int id, int vw) {
        try {
            return (((Boolean) types[type][id][vw]).booleanValue() ? 1 : 0);
        } catch (Exception e) {
            return 0;
        }
    }

    public static void objectsetint(int type, int id, int vw, int data) {
        try {
            objectresizeq(type, id, vw);
            types[type][id][vw] = new Integer(data);
        } catch (Exception e) {
        }
    }

    /**
     * 0 comes back both for a stored 0 and for an absent or non-Integer slot; objectvarexists
     * tells them apart.
     */
    public static int objectgetint(int type, int id, int vw) {
        try {
            return ((Integer) types[type][id][vw]).intValue();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The value is masked to its low 8 bits, and objectgetbyte returns it signed, so storing 200
     * reads back as -56.
     */
    public static void objectsetbyte(int type, int id, int vw, int data) {
        try {
            objectresizeq(type, id, vw);
            types[type][id][vw] = new Byte((byte) (data & 0xff));
        } catch (Exception e) {
        }
    }

    public static int objectgetbyte(int type, int id, int vw) {
        try {
            return ((Byte) types[type][id][vw]).byteValue();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Keeps only the first character. An empty or null string throws after objectresizeq has
     * already grown the object, so the slot exists but its value is unchanged.
     */
    public static void objectsetchar(int type, int id, int vw, String data) {
        try {
            objectresizeq(type, id, vw);
            types[type][id][vw] = new Character(data.charAt(0));
        } catch (Exception e) {
        }
    }

    public static String objectgetchar(int type, int id, int vw) {
        try {
            return (((Character) types[type][id][vw]).toString());
        } catch (Exception e) {
            return null;
        }
    }

    public static void objectsetstring(int type, int id, int vw, String data) {
        try {
            objectresizeq(type, id, vw);
            types[type][id][vw] = data;
        } catch (Exception e) {
        }
    }

    /**
     * A slot holding another kind of value gives null through the failed cast, the same as an
     * empty slot.
     */
    public static String objectgetstring(int type, int id, int vw) {
        try {
            return ((String) types[type][id][vw]);
        } catch (Exception e) {
            return null;
        }
    }

    public static void objectsetimg(int type, int id, int vw, Image data) {
        try {
            objectresizeq(type, id, vw);
            types[type][id][vw] = data;
        } catch (Exception e) {
        }
    }

    public static Image objectgetimg(int type, int id, int vw) {
        try {
            return ((Image) types[type][id][vw]);
        } catch (Exception e) {
            return null;
        }
    }

}
