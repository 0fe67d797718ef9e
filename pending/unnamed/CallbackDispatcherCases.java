// Cases of unnamed/CallbackDispatcher.java kept out of the build until the screens they call
// back into come into it (the series, detail, account, subscription and carousel screens).
// invoke() also declared, for these cases: List items = EmptyList.INSTANCE (case 18 declares it in its own block); int visible = 0;

package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;
import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.account.register.view.fragment.RegisterFragment;
import com.ixlator.android.vizmangalib.account.view.activity.BaseAccountActivity;
import com.ixlator.android.vizmangalib.activities.HomeActivity;
import com.ixlator.android.vizmangalib.activities.SeriesViewLiveDataActivity;
import com.ixlator.android.vizmangalib.carousel.CarouselView;
import com.ixlator.android.vizmangalib.mangadetail.view.components.MangaDetailNextChapterComponent;
import com.ixlator.android.vizmangalib.series.recommended.view.component.RecommendationListComponent;
import com.ixlator.android.vizmangalib.serieslist.view.activity.HomeNavigationActivity;
import com.ixlator.android.vizmangalib.subscribe.view.activity.BaseSubscriptionActivity;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

            /**
             * Each case casts receiver to the screen, adapter or registry it targets and param1 to
             * the value it carries, then applies that value. Every case returns the shared unit
             * except cases 5, 13 and 14, which return another object. Most cases reject a null
             * param1 through checkNotNullParameter, while cases 2 and 4 and the default treat a
             * null event as nothing to do. Fields such as binding, adapter and navController are
             * checked before use and throw UninitializedPropertyAccessException when the screen
             * has not set them. Empty lists and maps usually count as no update, so the screen
             * keeps its previous content.
             */
            case 0: {
                // When param1 is null, checkNotNullParameter throws NullPointerException naming
                // the parameter "p0".
                MapHolder data = (MapHolder) param1;
                Intrinsics.checkNotNullParameter(data, "p0");
                CarouselFragment fragment = (CarouselFragment) receiver;
                // Calling getClass on a null receiver throws NullPointerException, so a missing
                // fragment fails here before any field is read.
                fragment.getClass();
                Map pages = data.pages;
                // An empty page map leaves the existing page count as it was.
                if (!pages.isEmpty()) {
                    // The page count is the number of entries in the map, so a map with four pages
                    // gives setPageCount(4). binding.primary is cast to CarouselView and must hold
                    // that view.
                    ContentBinding binding = fragment.binding;
                    // throwUninitializedPropertyAccessException always throws, so the following
                    // throw null is never reached. Using the binding before it is set fails here.
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    ((CarouselView) binding.primary).setPageCount(pages.size());
                }
                return unit;
            }
            case 1: {
                SubscriptionState state = (SubscriptionState) param1;
                Intrinsics.checkNotNullParameter(state, "p0");
                BaseSubscriptionActivity activity = (BaseSubscriptionActivity) receiver;
                int requestCode = BaseSubscriptionActivity.REQUEST_CODE;
                activity.getClass();
                // Only ordinals 0 and 1 are handled. Ordinal 0 navigates inside this activity, and
                // ordinal 1 opens the account screen in subscription mode. Any other state throws.
                switch (state.state.ordinal()) {
                    case 0: {
                        boolean enabled = BitmapUtils.isEnabled;
                        // navController is read only for ordinal 0, so it only needs to be set
                        // before such a state arrives.
                        NavController nav = activity.navController;
                        if (nav == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("navController");
                            throw null;
                        }
                        // Navigation goes to the destination with id frag_vm_sub through the
                        // activity's own controller.
                        nav.navigate(R.id.frag_vm_sub);
                        break;
                    }

                    case 1: {
                        // isSubscription is carried in an extras bundle attached to the intent, so
                        // the account screen receives it among its intent extras.
                        Bundle args = new Bundle();
                        args.putBoolean("isSubscription", true);
                        Intent intent = new Intent(activity, BaseAccountActivity.class);
                        intent.putExtras(args);
                        activity.startActivity(intent);
                        break;
                    }

                    default:
                        throw new UnexpectedStateException(0);
                }

                return unit;
            }
            case 2: {
                SeriesEvent event = (SeriesEvent) param1;
                SeriesRecyclerFragment fragment = (SeriesRecyclerFragment) receiver;
                // A null event does nothing. Otherwise, the selected id and sort order are stored
                // before refresh runs.
                if (event != null) {
                    // getState() is called separately for each assignment and again for refresh.
                    // All three reach whatever state object it returns at that moment.
                    fragment.getState().selectedSeriesId = event.series.id;
                    fragment.getState().filter = fragment.getScrollHelper().sortOrder;
                    fragment.getState().refresh();
                } else {
                    fragment.getClass();
                }

                return unit;
            }
            case 3: {
                List items2 = (List) param1;
                Intrinsics.checkNotNullParameter(items2, "p0");
                SeriesRecyclerFragment fragment = (SeriesRecyclerFragment) receiver;
                fragment.getClass();
                // An empty list keeps the adapter's previous items instead of clearing them.
                if (!((Collection) items2).isEmpty()) {
                    SeriesAdapter adapter = (SeriesAdapter) fragment.adapterLazy.getValue();
                    adapter.getClass();
                    // The adapter's field is replaced with the same list object passed in, and
                    // refresh runs only after the replacement.
                    adapter.items = items2;
                    adapter.refresh();
                }

                return unit;
            }
            case 4: {
                ScrollEvent event = (ScrollEvent) param1;
                SeriesRecyclerFragment fragment = (SeriesRecyclerFragment) receiver;
                fragment.getClass();
                if (event != null) {
                    // A non-null event is one of three kinds: scroll to the selected item, jump to
                    // the top and restore the pixel offset, or jump to the start.
                    if (event instanceof ScrollToItemEvent) {
                        // The selected id is read once before the scan, and every item is compared
                        // against that one value.
                        String seriesId = fragment.getState().selectedSeriesId;
                        Iterator iterator = ((Iterable) fragment.getState().getItems()).iterator();
                        Manga manga;
                        do {
                            if (!iterator.hasNext()) {
                                manga = null;
                                break;
                            }

                            // The first item whose id equals the selected id is taken, with both
                            // ids compared as parsed numbers. A null selected id is parsed as
                            // "-1". If parsing throws NoSuchElementException, the two ids are
                            // compared as plain strings instead.
                            Object element = iterator.next();
                            Manga candidate = (Manga) element;
                            boolean matches;
                            try {
                                long expectedId;
                                if (seriesId == null) {
                                    expectedId = NumericParser.parse("-1");
                                } else {
                                    expectedId = NumericParser.parse(seriesId);
                                }

                                // For example, a selected id "42" matches an item whose id parses
                                // to 42. With a null selected id, only an item whose id parses to
                                // -1 can match.
                                long actualId = NumericParser.parse(candidate.getMangaId());
                                matches = expectedId == actualId;
                            } catch (NoSuchElementException e) {
                                matches = Intrinsics.areEqual(candidate.getMangaId(), seriesId);
                            }

                            if (matches) {
                                manga = (Manga) element;
                                break;
                            }
                        } while (true);

                        Manga target = manga;
                        List itemList = fragment.getState().getItems();
                        Intrinsics.checkNotNullParameter(itemList, "<this>");
                        // When nothing matched, target is null and indexOf returns -1 unless the
                        // list holds a null. In that case nothing scrolls and pendingScroll is
                        // left unchanged.
                        int targetIndex = itemList.indexOf(target);
                        if (targetIndex > -1) {
                            // Nested scrolling is not started while the RecyclerView is computing
                            // a layout. Here 2 is the vertical axis and 1 is the non-touch scroll
                            // type.
                            if (!((RecyclerView) fragment.getBinding().recyclerView).isComputingLayout()) {
                                ((RecyclerView) fragment.getBinding().recyclerView).startNestedScroll(2, 1);
                            }

                            // itemCount comes from getCount, not from the list searched above. A
                            // count of 0 skips the jump, the smooth scroll and the pendingScroll
                            // flag.
                            int itemCount = fragment.getState().getCount();
                            if (itemCount > 0) {
                                int totalRange = ((RecyclerView) fragment.getBinding().recyclerView).computeVerticalScrollRange();
                                int currentTop = 0;
                                // When the scroll range is 0, currentTop stays 0 and the target is
                                // placed relative to the first row.
                                if (totalRange > 0) {
                                    int offset = ((RecyclerView) fragment.getBinding().recyclerView).computeVerticalScrollOffset();
                                    // The top visible index is estimated from pixels. The scroll
                                    // range divided by the item count gives an average row height,
                                    // and the offset divided by that height gives the row index.
                                    // For example, a 6000 px range over 100 items is 60 px per
                                    // item, so an offset of 1200 px puts the top at item 20. Rows
                                    // of uneven height make this only an estimate.
                                    double avgItemSize = (double) totalRange / itemCount;
                                    currentTop = VmEvent.round((double) offset / avgItemSize);
                                }

                                // Jump close to the target before smooth scrolling to it.
                                if (targetIndex < currentTop - 20) {
                                    ((RecyclerView) fragment.getBinding().recyclerView).scrollToPosition(targetIndex + 15);
                                } else {
                                    // This assumes about 30 rows fit below the estimated top. A
                                    // target more than 20 rows above the top is first jumped to 15
                                    // rows past it, and a target beyond top + 30 is first jumped
                                    // to 20 rows before it. Either way the smooth scroll that
                                    // follows stays short. With the top at 20, a target of 150
                                    // jumps to 130 first, while a target of 35 needs no jump.
                                    int currentBottom = currentTop + 30;
                                    // For example, a top of 20 gives a bottom of 50. A target of
                                    // 45 then scrolls smoothly from where the list is, while a
                                    // target of 60 first jumps to position 40.
                                    if (targetIndex > currentBottom) {
                                        ((RecyclerView) fragment.getBinding().recyclerView).scrollToPosition(targetIndex - 20);
                                    }
                                }

                                Context context = ((RecyclerView) fragment.getBinding().recyclerView).getContext();
                                Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                                // The smooth scroller is started through the fragment's layout
                                // manager rather than through the RecyclerView.
                                RecyclerView.SmoothScroller scroller = new CenterSmoothScroller(context, 1);
                                // The target position must be set before startSmoothScroll,
                                // because RecyclerView rejects a smooth scroller that has no
                                // target position when it starts.
                                scroller.setTargetPosition(targetIndex);
                                ((LinearLayoutManager) fragment.layoutManagerLazy.getValue()).startSmoothScroll(scroller);
                                // This is set only after a smooth scroll has actually started. A
                                // missing target or an empty list leaves it untouched.
                                fragment.getScrollHelper().pendingScroll = true;
                            }
                        }
                    } else if (event instanceof ScrollToTopEvent) {
                        // The pixel offset is read before the jump to position 0. scrollBy runs
                        // only when the list was not already at offset 0.
                        int previousOffset = ((RecyclerView) fragment.getBinding().recyclerView).computeVerticalScrollOffset();
                        ((RecyclerView) fragment.getBinding().recyclerView).scrollToPosition(0);
                        // The scrollBy distance is the offset read before the jump. A list that
                        // was 480 px down is scrolled by 480 px after jumping to position 0.
                        if (previousOffset > 0) {
                            ((RecyclerView) fragment.getBinding().recyclerView).scrollBy(0, previousOffset);
                        }
                    } else {
                        // Any ScrollEvent that is neither a to-item nor a to-top event must be a
                        // to-start event, or UnexpectedStateException is thrown.
                        if (!(event instanceof ScrollToStartEvent)) {
                            throw new UnexpectedStateException(0);
                        }

                        ((RecyclerView) fragment.getBinding().recyclerView).scrollToPosition(0);
                    }
                }

                return unit;
            }
            case 5: {
                // The returned listener keeps both the receiver and this banner, so the click is
                // tied to the banner passed in.
                BannerItem banner = (BannerItem) param1;
                Intrinsics.checkNotNullParameter(banner, "p0");
                // Unlike most cases, this returns a click listener rather than Unit.
                return new BannerClickListener((BannerOwner) receiver, banner);
            }
            case 6: {
                ItemsEvent event = (ItemsEvent) param1;
                Intrinsics.checkNotNullParameter(event, "p0");
                ShelfFragment fragment = (ShelfFragment) receiver;
                fragment.getClass();
                // The event's list object is handed to setItems as it is, and no copy is made in
                // this case.
                List items2 = event.items;
                // Empty updates are ignored, so the shelf keeps showing its last items.
                if (!((Collection) items2).isEmpty()) {
                    ItemAdapter adapter = fragment.adapter;
                    if (adapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }

                    adapter.setItems(items2);
                }

                return unit;
            }
            case 9: {
                MapHolder data = (MapHolder) param1;
                Intrinsics.checkNotNullParameter(data, "p0");
                HomeCarouselFragment fragment = (HomeCarouselFragment) receiver;
                fragment.getClass();
                Map pages = data.pages;
                if (!pages.isEmpty()) {
                    // The adapter is rebuilt from a fresh copy of the "home_screen_carousel" list
                    // on every non-empty update. Other keys in the map are ignored.
                    List homeItems = (List) pages.get("home_screen_carousel");
                    if (homeItems != null) {
                        ContentBinding binding = fragment.binding;
                        if (binding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }

                        ListView listView = (ListView) binding.primary;
                        // Because of the copy, later changes to the map's list do not reach the
                        // CarouselAdapter. The carousel adapter below still receives the original
                        // list object.
                        ArrayList itemsCopy = new ArrayList();
                        itemsCopy.addAll((Collection) homeItems);
                        Context context = fragment.requireContext();
                        ArrayList carouselItems = Lists.of(new ArrayList[]{itemsCopy});
                        // The click handler refers to this fragment's imageClick, which takes a
                        // URI, an Integer and a String.
                        ImageClickReference clickHandler = new ImageClickReference(3, fragment, HomeCarouselFragment.class, "imageClick", "imageClick(Ljava/net/URI;Ljava/lang/Integer;Ljava/lang/String;)V", 0, 0, 3);
                        listView.setAdapter(new CarouselAdapter(context, carouselItems, clickHandler));
                    }

                    // The map is read a second time under the same key, so both adapters get their
                    // contents from one entry.
                    List homeItems2 = (List) pages.get("home_screen_carousel");
                    if (homeItems2 != null) {
                        CarouselItemAdapter carouselAdapter = fragment.carouselAdapter;
                        // The carousel adapter is optional. When it is null, only the list view is
                        // updated.
                        if (carouselAdapter != null) {
                            carouselAdapter.submitItems(homeItems2);
                        }
                    }
                }

                return unit;
            }
            case 11: {
                // ids holds the keys that changed. Each entry's int keys are tested against this
                // set.
                Set ids = (Set) param1;
                Intrinsics.checkNotNullParameter(ids, "p0");
                SubscriptionRegistry registry = (SubscriptionRegistry) receiver;
                // The lock is held only while the entries are read. Listeners are called after
                // unlock, so listener code never runs while this lock is held.
                ReentrantLock lock = registry.lock;
                lock.lock();

                List result;
                try {
                    result = CollectionHelper.toList((Iterable)registry.entries.values());
                } finally {
                    lock.unlock();
                }

                for (DispatchEntry entry : (List<DispatchEntry>) result) {
                    entry.getClass();
                    int[] mappings = entry.keys;
                    int size = mappings.length;
                    Set dispatched;
                    // The number of keys picks the path. No keys gives an empty set. One key gives
                    // the entry's whole all set when that key is in ids. More keys give only the
                    // values whose keys are in ids.
                    if (size == 0) {
                        dispatched = EmptySet.INSTANCE;
                    } else if (size != 1) {
                        // keys and values are parallel arrays, so keys[i] selects values[i]. For
                        // example, keys [3, 7, 9], values [a, b, c] and ids {7, 9} dispatch {b,
                        // c}. The two arrays must stay the same length and order.
                        ResultSet matches = new ResultSet();
                        int i = 0;
                        for (int mapping : mappings) {
                            int index = i;
                            i = index + 1;
                            // Each int key is boxed to Integer, so ids only matches when it holds
                            // Integer values.
                            if (ids.contains(mapping)) {
                                matches.add(entry.values[index]);
                            }
                        }

                        dispatched = SetUtils.toImmutable(matches);
                    } else if (ids.contains(mappings[0])) {
                        // For example, keys [5] with ids {5, 8} hand the listener entry.all
                        // directly, and values is never consulted.
                        dispatched = entry.all;
                    } else {
                        dispatched = EmptySet.INSTANCE;
                    }

                    // Listeners are never called with an empty set. An entry with no keys is never
                    // notified.
                    if (!dispatched.isEmpty()) {
                        entry.listener.onChanged(dispatched);
                    }
                }

                return unit;
            }
            case 12:
                ((ErrorHandler) receiver).handle((Throwable) param1);
                return unit;
            case 13: {
                ViewAction action = (ViewAction) param1;
                Intrinsics.checkNotNullParameter(action, "p0");
                // Returns the handler's own result rather than Unit.
                return ((ActionHandler) receiver).onSelected(action);
            }
            case 14: {
                ViewAction action = (ViewAction) param1;
                Intrinsics.checkNotNullParameter(action, "p0");
                // Returns the handler's own result rather than Unit.
                return ((ActionHandler) receiver).onDismissed(action);
            }
            case 19: {
                RegisterState state = (RegisterState) param1;
                Intrinsics.checkNotNullParameter(state, "p0");
                RegisterFragment fragment = (RegisterFragment) receiver;
                fragment.getClass();
                // The email is read from the state, and only the blank check decides whether the
                // field is written.
                String email = state.email;
                // A blank email in the state does not overwrite what is already in the field.
                if (!StringUtils.isBlank((CharSequence)email)) {
                    ((TextInputEditText) fragment.getBinding().emailInput).setText(email);
                }

                // showForm true gives View.VISIBLE (0) and false gives View.GONE (8), so a hidden
                // form takes no layout space.
                int formVisibility = state.showForm ? View.VISIBLE : View.GONE;
                ((LinearLayout) fragment.getBinding().formContainer).setVisibility(formVisibility);
                // visible is 0, which is View.VISIBLE. The progress indicator is therefore shown
                // only while loading, and gone (8) otherwise.
                int loadingVisibility = !state.loading ? View.GONE : visible;
                ((CircularProgressIndicator) fragment.getBinding().progressIndicator).setVisibility(loadingVisibility);

                // When success is false, no message is shown and only the field and visibility
                // updates above take effect.
                if (state.success) {
                    ProgressDialog progressDialog = DialogHolder.progressDialog;
                    // requireActivity throws IllegalStateException if the fragment is detached
                    // when the success state arrives.
                    FragmentActivity activity = fragment.requireActivity();
                    String message = fragment.getString(R.string.register_success_msg);
                    // On success, a message with a 3000 ms duration is shown, along with the
                    // confirm listener and the background task.
                    RegisterSuccessListener confirmListener = new RegisterSuccessListener(fragment, 2);
                    // The final argument is a BackgroundTask of kind 14 over this fragment, and
                    // its execute sends RegisterSubmit to the fragment's view model.
                    MessageHelper.showMessage(activity, message, confirmListener,
                            null, null, null, true, 3000L, new BackgroundTask(fragment, 14));
                }

                return unit;
            }
            case 20: {
                ListEvent event = (ListEvent) param1;
                Intrinsics.checkNotNullParameter(event, "p0");
                ItemsFragment fragment = (ItemsFragment) receiver;
                fragment.getClass();
                // As in case 6, the event's list is passed to the adapter without a copy.
                ArrayList eventItems = event.items;
                // Empty updates are ignored, and the adapter keeps its last items.
                if (!eventItems.isEmpty()) {
                    ItemAdapter adapter = fragment.adapter;
                    if (adapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }

                    adapter.setItems(eventItems);
                }

                return unit;
            }
            case 21: {
                List items2 = (List) param1;
                Intrinsics.checkNotNullParameter(items2, "p0");
                // Unlike cases 6 and 20, this case passes every list to setItems, including an
                // empty one.
                FeedFragment fragment = (FeedFragment) receiver;
                ((ItemAdapter) fragment.adapterLazy.getValue()).setItems(items2);
                ArchiveStore storeRef = fragment.store;
                // The pending flag is cleared on every update. A GN event is sent only if the flag
                // was set and this update is non-empty, so an empty update drops the pending
                // notification.
                boolean pendingNotify = ((EventViewModel) storeRef.getValue()).pendingNotify;
                ((EventViewModel) storeRef.getValue()).pendingNotify = false;
                // For example, with pendingNotify set, an update of five items sends one GN event
                // and clears the flag. The same flag with an empty update is cleared, and nothing
                // is sent.
                if (!((Collection) items2).isEmpty() && pendingNotify) {
                    ((EventViewModel) storeRef.getValue()).send(new ViewEvent(EventType.GN));
                }

                return unit;
            }
            // A null event does nothing. A non-null event jumps to the top and then scrolls by the
            // offset recorded beforehand, if that offset was above 0.
            default: {
                FeedScrollEvent event = (FeedScrollEvent) param1;
                FeedFragment fragment = (FeedFragment) receiver;
                fragment.getClass();
                if (event != null) {
                    if (!(event instanceof FeedScrollEvent)) {
                        throw new UnexpectedStateException(0);
                    }

                    RecyclerBinding binding = fragment.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }

                    int previousOffset = binding.recyclerView.computeVerticalScrollOffset();
                    // The binding field is read and checked again before each of its three uses
                    // instead of being kept in one local.
                    RecyclerBinding binding2 = fragment.binding;
                    if (binding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }

                    binding2.recyclerView.scrollToPosition(0);
                    if (previousOffset > 0) {
                        RecyclerBinding binding3 = fragment.binding;
                        if (binding3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }

                        binding3.recyclerView.scrollBy(0, previousOffset);
                    }
                }

                return unit;
            }
