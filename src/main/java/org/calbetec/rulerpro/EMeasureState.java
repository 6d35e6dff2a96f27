/*
 * Three plain states, CONTROL, MEASURE and WATCH, carrying no data.
 */
package org.calbetec.rulerpro;

public enum EMeasureState {
    CONTROL, MEASURE, WATCH
}
