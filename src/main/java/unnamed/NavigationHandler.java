package unnamed;

import android.content.Intent;

import com.ixlator.android.vizmangalib.activities.HomeActivity;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Objects;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * One handler for several flows. The kind value decides how target and v are cast, so a kind
 * paired with the wrong target fails with ClassCastException.
 */
public final class NavigationHandler implements FlowCollector<Object> {
    public final Object target;
    public final int kind;

    public NavigationHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object emit(Object v, Continuation<? super Unit> continuation) {
        switch (kind) {
            case 2:
                NavigationEvent navigationEvent = (NavigationEvent) v;
                HomeActivity activity = (HomeActivity) this.target;

                int defaultValue = HomeActivity.DEFAULT_VALUE;

                // NavigationEventOther is ignored and just returns Unit. Any type other than
                // IntentEvent throws.
                if (!(navigationEvent instanceof NavigationEventOther)) {
                    if (!(navigationEvent instanceof IntentEvent)) {
                        throw new NoWhenBranchMatchedException();
                    }

                    IntentRequest request = ((IntentEvent) navigationEvent).request;

                    Objects.toString(request);

                    RouteKind kind = request.routeKind;
                    Intent intent = request.intent;

                    switch (kind) {
                        case ATTRIBUTION:
                            AnalyticsManager analyticsManager = activity.analyticsManager;
                            if (analyticsManager == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("analyticsManager");
                                throw null;
                            }

                            // Handle the intent now if ready, otherwise keep it for later.
                            if (analyticsManager.ready) {
                                analyticsManager.handleIntent(activity, intent);
                            } else {
                                // Only the latest intent is kept. A second one that arrives before
                                // the manager is ready replaces the first.
                                analyticsManager.pendingIntent = intent;
                            }

                            break;
                        default:
                            boolean prefsEnabled = PrefUtils.enabled;
                            String scheme = intent.getScheme();

                            String uriString;
                            // The URL is read from the "apns_url" extra when there is no scheme,
                            // or when the scheme is neither https nor in allowedSchemes. Otherwise
                            // it is the intent's data string.
                            if (scheme == null) {
                                uriString = intent.getStringExtra("apns_url");
                            } else {
                                if (!PrefUtils.allowedSchemes.contains(scheme) && !scheme.equals("https")) {
                                    uriString = intent.getStringExtra("apns_url");
                                } else {
                                    uriString = intent.getDataString();
                                }
                            }

                            URI uri = null;
                            if (uriString != null) {
                                try {
                                    uri = new URI(uriString);
                                } catch (URISyntaxException e) {
                                    e.toString();
                                }
                            }

                            if (uri != null) {
                                PrefUtils.openUri(activity, uri, true);
                            }
                            break;
                    }

                    // After handling, getIntent() returns a bare MAIN intent instead of the one
                    // just handled.
                    activity.setIntent(new Intent("android.intent.action.MAIN"));
                }

                return Unit.INSTANCE;
            default:
                // The other kinds are kept out of the build (pending/unnamed/NavigationHandlerCases.java).
                throw new IllegalArgumentException("Unknown kind " + kind);
        }
    }
}
