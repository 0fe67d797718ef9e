/*
 * config is null until assigned, and ReaderPagerAdapter reads it on every call.
 */
package unnamed;

/** The reader's shared state, handed to its pager and pages: the config of what it shows. */
public final class ReaderData {

    public ReaderConfig config;
}
