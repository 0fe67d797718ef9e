/*
 * Holds only static fields; the private constructor keeps it from being instantiated.
 */
package unnamed;

/** App-wide flags that the reader sets and its pages read. */
public final class ReaderFlags {

    /** Set by the reader on devices with little memory: pages are then decoded at 16 bits a pixel. */
    public static boolean lowMemoryMode = false;

    private ReaderFlags() {
    }
}
