/*
 * Package-private callback that takes a single float coefficient value.
 */
package org.calbetec.rulerpro;

interface ICalibration {
    void coefficientChanged(float value);
}
