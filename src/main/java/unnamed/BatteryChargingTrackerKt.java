/*
 * Holds a log tag that gx2.g computes once from "BatteryChrgTracker" when the class loads.
 */
package unnamed;

public abstract class BatteryChargingTrackerKt {
    public static final String TAG;

    static {
        String tagWithPrefix = gx2.g("BatteryChrgTracker");
        v92.h(tagWithPrefix, "tagWithPrefix(\"BatteryChrgTracker\")");
        TAG = tagWithPrefix;
    }
}
