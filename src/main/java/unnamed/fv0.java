package unnamed;

public interface fv0 {
    void O(long timeMillis, x20 continuation);

    i11 I(long timeMillis, s55 block, gm0 context);
}
