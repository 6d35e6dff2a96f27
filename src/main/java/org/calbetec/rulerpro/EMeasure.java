/*
 * Length units with a stable integer code for storage, CM as 0 and INCH as 1; fromInt returns null
 * for any other code.
 */
package org.calbetec.rulerpro;

public enum EMeasure {
    CM(0), INCH(1);

    private int id;

    EMeasure(int number) {
        this.id = number;
    }

    public int toInt() {
        return id;
    }

    public static EMeasure fromInt(int value) {
        EMeasure o = null;
        for (EMeasure e : EMeasure.values()) {
            if (e.toInt() == value) {
                o = e;
                break;
            }
        }
        return o;
    }
}
