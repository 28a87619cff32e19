public class Lib_keys {

    /**
     * The GameCanvas key-state bits of the game's canvas.
     */
    public static int get_key_states() {
        return M.T.getKeyStates();
    }

}
