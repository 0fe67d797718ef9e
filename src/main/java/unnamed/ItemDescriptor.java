/*
 * Immutable holder of an item's title, extras Bundle and tag set, all stored exactly as they are
 * passed.
 */
package unnamed;

import android.os.Bundle;

import java.util.HashSet;

public final class ItemDescriptor {
    public final HashSet tags;
    public final Bundle extras;
    public final CharSequence title;

    public ItemDescriptor(String title, Bundle extras, HashSet tags) {
        this.title = title;
        this.extras = extras;
        this.tags = tags;
    }
}
