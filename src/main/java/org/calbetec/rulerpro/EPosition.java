/*
 * Four sides coded as degrees, TOP 0, RIGHT 90, BOTTOM 180 and LEFT 270; fromInt returns null for
 * any other value.
 */
package org.calbetec.rulerpro;

public enum EPosition {
    TOP(0), RIGHT(90), BOTTOM(180), LEFT(270);

    private int id;

    EPosition(int number) {
        this.id = number;
    }

    public int toInt() {
        return id;
    }

    public static EPosition fromInt(int value) {
        EPosition o = null;
        for (EPosition e : EPosition.values()) {
            if (e.toInt() == value) {
                o = e;
                break;
            }
        }
        return o;
    }
}
