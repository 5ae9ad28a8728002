package com.pelnotor.xh_handwriting;

import android.view.InputDevice;

/**
 * 手写控件的全局开关及设备判断
 */
public class HandWritingViewHelper {
    /** 调试日志开关 */
    public static boolean DEBUG = false;

    /**
     * A device with no stylus input is special: there a finger writes instead of panning and
     * zooming.
     */
    public static boolean isSpecialDevice() {
        for (int id : InputDevice.getDeviceIds()) {
            InputDevice device = InputDevice.getDevice(id);
            if (device != null && device.supportsSource(InputDevice.SOURCE_STYLUS)) {
                return false;
            }
        }
        return true;
    }
}
