package cn.cysazo.truetime;

import java.util.Date;

/**
 * The app's trusted clock: the current time of the device's clock.
 */
public class TrueTime {

    public static Date now() {
        return new Date();
    }
}
