/*
 * Public callback interface with one no-argument method, SettingsChanged.
 */
package org.calbetec.rulerpro;

public interface IMenu {
    void SettingsChanged();
}
