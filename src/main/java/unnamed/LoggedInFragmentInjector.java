package unnamed;

/** What Hilt would generate to inject LoggedInFragment; it has no injected fields, so nothing is declared. */
public interface LoggedInFragmentInjector {
}
