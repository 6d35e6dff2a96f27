/*
 * Point-count modes with integer codes from 0 for ONEPOINT to 3 for FOURPOINT; fromInt maps a code
 * back and returns null outside that range.
 */
package org.calbetec.rulerpro;

public enum EMode {
    ONEPOINT(0), TWOPOINT(1), THREEPOINT(2), FOURPOINT(3);

    private int id;

    EMode(int number) {
        this.id = number;
    }

    public int toInt() {
        return id;
    }

    public static EMode fromInt(int value) {
        EMode o = null;
        for (EMode e : EMode.values()) {
            if (e.toInt() == value) {
                o = e;
                break;
            }
        }
        return o;
    }

}
