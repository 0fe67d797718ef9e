/*
 * Shows one reader page or two-page spread. onCreate records the display size in the companion
 * fields that all pages share. onViewCreated wires taps, then loads the image in the view's
 * lifecycle scope, and showAreas places the view model's tap areas once the image, its bitmap and
 * the config are all there. newInstance sets the fields before the fragment is attached, because
 * onViewCreated reads clickHandler. The view model comes from the activity, so every page shares
 * one tap-area list and dispatches its actions to one place.
 */
package unnamed

import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.ixlator.android.R
import com.ixlator.android.vizmangalib.VizApp
import com.ixlator.android.vizmangalib.ui.ClickableArea
import com.ixlator.android.vizmangalib.ui.TouchImageView
import kotlinx.coroutines.launch

/**
 * One reader page (a spread of two in landscape): loads its image through PageLoadCoroutine mode 1
 * and lays the page's tap areas over it. A tap on an area sends its action to the reader's view
 * model; any other tap goes to the click handler.
 */
class PageFragment : Fragment() {

    /** The reader's config the page is shown from. */
    val pageState = MutableLiveData<ReaderConfig>()
    var mangaName: String? = null
    var isDoublePage = false
    /** The reader index: the page, or in landscape the spread. */
    var pageIndex = 0
    /** The pager item showing the page. */
    var chapterIndex = 0
    /** True until the page's first load is done. */
    var isFirstLoad = true
    var isPreview = false
    /** Pages are not cached: each load asks the backend. */
    var isCached = false
    var isDestroyed = false
    lateinit var reporter: ErrorReporter
    private var clickHandler: View.OnClickListener? = null
    private var image: TouchImageView? = null

    fun hostActivity(): FragmentActivity? = activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ((requireActivity().application as VizApp).generatedComponent() as AppComponent).inject(this)
        val size = PrefUtils.getDisplaySize(requireContext())
        // The size goes into companion fields shared by every page, so each page created writes it
        // again for all of them.
        widthPx = size.x
        heightPx = size.y
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.reader_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val progress = view.findViewById<ProgressBar>(R.id.page_progress)!!
        val img = view.findViewById<TouchImageView>(R.id.page_image)!!
        val errorText = view.findViewById<TextView>(R.id.page_error)!!
        image = img
        // Plain taps go to the handler from newInstance; the image sends taps on areas through
        // onAction instead.
        img.setOnClickListener(clickHandler)
        val model = ViewModelProvider(requireActivity()).get(PageViewState::class.java)
        img.onAction = { model.dispatch(it) }
        // Observed on the view's lifecycle, so updates stop when the view is destroyed and start
        // again on a new view.
        model.areas.observe(viewLifecycleOwner) { showAreas(it) }
        viewLifecycleOwner.lifecycleScope.launch {
            // The load runs in the view's lifecycle scope, so it is cancelled when the page's view
            // goes away.
            PageLoadCoroutine(1, progress, this@PageFragment, img, errorText).run(this, null)
            isFirstLoad = false
            // Areas that arrived while the image was still loading were skipped by showAreas, so
            // they are applied again now that the image is in.
            showAreas(model.areas.value)
        }
    }

    /** The tap areas of the page(s) shown, moved onto the right half of a spread where the page lies there. */
    private fun showAreas(all: List<ClickableArea>?) {
        val img = image ?: return
        val bitmap = (img.drawable as? BitmapDrawable)?.bitmap
        val config = pageState.value
        // If any piece is missing, the image's areas are left untouched; a later observer call or
        // the end of the load tries again.
        if (all == null || !img.isLoaded || bitmap == null || config == null) {
            return
        }
        // Areas carry single-page indexes, so spread 3 covers pages 6 and 7.
        val pages = if (isDoublePage) listOf(pageIndex * 2, pageIndex * 2 + 1) else listOf(pageIndex)
        img.areas = all.filter { it.index in pages }.map {
            // A page goes on the right when it is the spread's first page in right-to-left
            // reading, or its second page in left-to-right reading. With rightToLeft true, page 6
            // is on the right.
            val onRight = isDoublePage && (it.index == pages[0]) == config.rightToLeft
            val rect = Rect(it.area)
            if (onRight) {
                // Area rects are in one page's coordinates, so a right-hand page's rect moves by
                // half the bitmap's width: 800 px on a 1600 px spread.
                rect.offset(bitmap.width / 2, 0)
            }
            // The copy keeps the page index and the action but sets priority to 0.
            ClickableArea(it.index, 0, rect, it.action)
        }
    }

    override fun onDestroyView() {
        // Dropping the image lets the old view be collected and makes showAreas return early until
        // a new view exists.
        image = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        isDestroyed = true
        super.onDestroy()
    }

    companion object {
        /** The screen size pages are fetched for. */
        var widthPx = 0
        var heightPx = 0

        @JvmStatic
        fun newInstance(config: ReaderConfig, index: Int, position: Int, preview: Boolean,
                        clickHandler: View.OnClickListener): PageFragment = PageFragment().apply {
            pageState.value = config
            mangaName = config.mangaId
            isDoublePage = config.landscape
            pageIndex = index
            chapterIndex = position
            isPreview = preview
            this.clickHandler = clickHandler
        }
    }
}
