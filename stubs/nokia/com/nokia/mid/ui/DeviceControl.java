/*
 * Stand-in for Nokia UI's DeviceControl, which no package registry serves. An emulator has no
 * backlight to set, so setLights does nothing.
 */
package com.nokia.mid.ui;

public class DeviceControl {
    public static void setLights(int num, int level) {
    }
}
