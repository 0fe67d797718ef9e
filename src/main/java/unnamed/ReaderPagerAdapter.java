/*
 * Feeds the reader's ViewPager with one PageFragment per item. It reads readerData.config on each
 * call, so the count and order follow the current config, which must be set before the pager asks.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ixlator.android.vizmangalib.reader.activity.ViewPagerReader;

/** The reader's pages: one PageFragment a pager item, for the reader index the item stands for. */
public final class ReaderPagerAdapter extends FragmentStatePagerAdapter {

    private final ReaderData readerData;
    private final ViewPagerReader reader;
    private final PageClickHandler clickHandler;

    public ReaderPagerAdapter(FragmentManager manager, ReaderData readerData, ViewPagerReader reader,
                              PageClickHandler clickHandler) {
        super(manager);
        this.readerData = readerData;
        this.reader = reader;
        this.clickHandler = clickHandler;
    }

    @Override
    public int getCount() {
        return readerData.config.itemCount;
    }

    @Override
    public Fragment getItem(int position) {
        ReaderConfig config = readerData.config;
        // Right to left mirrors positions so the first page sits at the last position: with 4
        // items, position 0 shows index 3 and position 3 shows index 0.
        int index = config.rightToLeft ? config.itemCount - position - 1 : position;
        return PageFragment.newInstance(config, index, position, reader.isPreview, clickHandler);
    }
}
