/*
 * Shows one brand's promotion banners in a horizontal row of the home screen. The adapter reads
 * promos, which the observer on the view model's state replaces whenever a new state arrives. The
 * row is then redrawn and shown only while the brand has banners, and a tapped banner goes to
 * onPromo.
 */
package unnamed

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.ixlator.android.vizmangalib.promo.model.PromoViewModel

/** A row of a brand's promotion banners. */
class PromoRow(
    section: HomeSection,
    val brand: String,
    context: Context,
    promoViewModel: PromoViewModel,
    owner: LifecycleOwner,
    private val columns: Int,
    refresh: () -> Unit,
    private val onPromo: (Promo) -> Any?
) : HomeRow(section, refresh) {

    private var promos: List<Promo> = emptyList()

    override val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = promos.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val banner = ImageView(context)
            banner.adjustViewBounds = true
            // Every banner takes the width cellWidth gives for columns, and adjustViewBounds lets
            // its height follow the image's aspect ratio.
            banner.layoutParams = RecyclerView.LayoutParams(cellWidth(columns, 0.0), ViewGroup.LayoutParams.WRAP_CONTENT)
            return object : RecyclerView.ViewHolder(banner) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val promo = promos[position]
            ImageLoader.load(holder.itemView as ImageView, promo.imageUrl)
            holder.itemView.setOnClickListener { onPromo(promo) }
        }
    }

    init {
        promoViewModel.mutableViewState.observe(owner) { state ->
            promos = state.images[brand].orEmpty()
            adapter.notifyDataSetChanged()
            // An empty list, as for a brand missing from the state's map, gives showWhen false.
            showWhen(promos.isNotEmpty())
        }
    }
}
