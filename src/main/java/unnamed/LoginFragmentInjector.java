package unnamed;

/** What Hilt would generate to inject LoginFragment; it has no injected fields, so nothing is declared. */
public interface LoginFragmentInjector {
}
