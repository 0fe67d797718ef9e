/*
 * Store list item showing one subscribe promo cell. n builds the cell view, inflates its layout
 * into it, binds the required image view and sizes the cell and image; m then fills a holder from
 * data with a remote image and a click listener. e returns 1. The width given at construction
 * fixes the cell width and, through the column count from resources, the image height. data must
 * be set before binding for the cell to show anything.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.ui.VizRemoteImageView;

public final class SubscribeItem extends StoreItemAdapter {
    public final z clickListener;
    public SubscribeRowData data;
    public final int width;

    public SubscribeItem(int width, z click) {
        super(StoreItemType.SUBSCRIBE);
        this.clickListener = click;
        s44.a.b(SubscribeItem.class).a();
        this.width = width;
    }

    @Override
    public int e() {
        return 1;
    }

    @Override
    public void m(d34 viewHolder, int position) {
        SubscribeViewHolder holder = (SubscribeViewHolder) viewHolder;
        // With no data set, binding leaves the cell as it was built.
        if (this.data != null) {
            SubscribeRowData rowData = this.data;
            z click = this.clickListener;
            StoreScrollerSubscribeCellView cellView = holder.cellView;
            cellView.getClass();
            v92.i(click, "click");
            cellView.binding.subscribeImg.loadImage(R.drawable.empty_promo_img, "subscribeRowImg", rowData.imageUrl);
            cellView.binding.subscribeImg.refresh();
            // The listener captures both the click handler and this row's data, so each bind
            // installs a fresh listener for the current row.
            cellView.binding.subscribeImg.setOnClickListener(new x50(17, click, rowData));
        }
    }

    @Override
    public d34 n(ViewGroup parent, int viewType) {
        // viewType must be a valid StoreItemType index, or this lookup throws before any view is
        // built.
        StoreItemType.values()[viewType].name();
        Context context = parent.getContext();
        v92.h(context, "getContext(...)");
        StoreScrollerSubscribeCellView cellView = new StoreScrollerSubscribeCellView(context, null, 0);
        LayoutInflater.from(context).inflate(R.layout.store_scroller_subscribe_cell_view, cellView);
        VizRemoteImageView subscribeImg = (VizRemoteImageView) t43.j(cellView, R.id.subscribe_img);
        // The inflated layout must contain subscribe_img; if not, building the holder fails with a
        // message naming that resource.
        if (subscribeImg == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(cellView.getResources().getResourceName(R.id.subscribe_img)));
        }
        cellView.binding = new StoreScrollerSubscribeCellViewBinding(subscribeImg);
        cellView.setLayoutParams(new vi0(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewGroup.LayoutParams layoutParams = cellView.getLayoutParams();
        int cellWidth = this.width;
        // The fixed width replaces the wrap-content width just set, while the height stays
        // match-parent.
        layoutParams.width = cellWidth;
        cellView.setLayoutParams(layoutParams);
        cellView.binding.subscribeImg.setRatio(cellView, 1.0d, 0);
        TypedValue typedValue = new TypedValue();
        cellView.getContext().getResources().getValue(R.dimen.storeScrollerSeriesNumCols, typedValue, true);
        double numCols = typedValue.getFloat();
        double widthValue = (float) cellWidth;
        // Height is 80% of the cell width split across the column count; for example, a width of
        // 500 and 2.5 columns give 500 × 0.8 / 2.5 = 160.
        double imageHeight = (widthValue * 0.8d) / numCols;
        ViewGroup.LayoutParams imageLayoutParams = cellView.binding.subscribeImg.getLayoutParams();
        imageLayoutParams.height = VmEvent.roundToInt(imageHeight);
        cellView.binding.subscribeImg.setLayoutParams(imageLayoutParams);
        return new SubscribeViewHolder(cellView);
    }
}
