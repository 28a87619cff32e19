/**
 * Stand-in for the real-number class that M uses: outside code that no registry serves. A small
 * working replacement written from M's calls alone, backed by a double. Every operation changes
 * this value in place, as M expects.
 */
public class Real {

    public static final Real PI = new Real(Math.PI);

    private double value;

    public Real() {
    }

    public Real(int value) {
        this.value = value;
    }

    public Real(Real other) {
        this.value = other.value;
    }

    /**
     * A decimal such as "7.500000".
     */
    public Real(String text) {
        this.value = Double.parseDouble(text);
    }

    private Real(double value) {
        this.value = value;
    }

    public void add(Real other) {
        value += other.value;
    }

    public void sub(Real other) {
        value -= other.value;
    }

    public void mul(Real other) {
        value *= other.value;
    }

    public void mul(int factor) {
        value *= factor;
    }

    public void div(Real other) {
        value /= other.value;
    }

    public void div(int divisor) {
        value /= divisor;
    }

    public void neg() {
        value = -value;
    }

    /**
     * Drops the fraction, toward zero.
     */
    public void trunc() {
        value = value < 0 ? Math.ceil(value) : Math.floor(value);
    }

    /**
     * Radians.
     */
    public void sin() {
        value = Math.sin(value);
    }

    public void cos() {
        value = Math.cos(value);
    }

    /**
     * this = atan2(this, x): this is the y part, so atan2(vy, vx) reads vy.atan2(vx).
     */
    public void atan2(Real x) {
        value = Math.atan2(value, x.value);
    }

    /**
     * The whole part, toward zero.
     */
    public int toInteger() {
        return (int) value;
    }

    public boolean greaterThan(Real other) {
        return value > other.value;
    }

    public boolean lessThan(Real other) {
        return value < other.value;
    }

    public boolean lessEqual(Real other) {
        return value <= other.value;
    }

    public boolean notEqualTo(Real other) {
        return value != other.value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
