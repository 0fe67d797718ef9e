package unnamed;

/** Created once at start; building it marks the stored location data as the legacy kind. */
public final class GeoStore {
}
