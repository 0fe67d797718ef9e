package unnamed;

public abstract class VarianceSwitchMap {
    /**
     * Maps a Variance ordinal to a 1-based case number for switches. An entry stays 0 when its
     * lookup fails.
     */
    public static final int[] $SwitchMap$unnamed$Variance;

    static {
        int[] switchMap = new int[Variance.values().length];
        try {
            Variance variance = Variance.INVARIANT;
            switchMap[0] = 1;
        } catch (NoSuchFieldError e) {
            // enum constant not present at runtime
        }
        try {
            Variance variance = Variance.INVARIANT;
            switchMap[1] = 2;
        } catch (NoSuchFieldError e) {
            // enum constant not present at runtime
        }
        try {
            Variance variance = Variance.INVARIANT;
            switchMap[2] = 3;
        } catch (NoSuchFieldError e) {
            // enum constant not present at runtime
        }
        $SwitchMap$unnamed$Variance = switchMap;
    }
}
