package unnamed;

public abstract class fu {
    public static final String a;

    static {
        String tagWithPrefix = gx2.g("BatteryChrgTracker");
        v92.h(tagWithPrefix, "tagWithPrefix(\"BatteryChrgTracker\")");
        a = tagWithPrefix;
    }
}
