/*
 * Flow collector that turns emitted navigation values into screen changes; kind picks both the
 * expected value type and what target holds. Kind 2 takes navigation events for a home activity.
 * It either forwards an attribution intent to the analytics manager or opens an address pulled
 * from the intent. Every other kind takes settings events and, through a presenter's activity
 * holder, starts the activity, web page, store listing or system screen tied to the selected
 * settings item. emit returns Unit.INSTANCE after handling and throws NoWhenBranchMatchedException
 * for a value it has no branch for.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK;
import com.ixlator.android.vizmangalib.account.view.activity.BaseAccountActivity;
import com.ixlator.android.vizmangalib.activities.FeedbackActivity;
import com.ixlator.android.vizmangalib.activities.HomeActivity;
import com.ixlator.android.vizmangalib.activities.StorageActivity;
import com.ixlator.android.vizmangalib.activities.ThemeActivity;
import com.ixlator.android.vizmangalib.activities.WebviewActivity;
import com.ixlator.android.vizmangalib.continuereading.settings.activity.ContinueReadingSettingsActivity;
import com.ixlator.android.vizmangalib.devtools.DevToolsActivity;
import com.ixlator.android.vizmangalib.settings.view.activity.SettingsActivity;
import com.ixlator.android.vizmangalib.subscribe.view.activity.BaseSubscriptionActivity;

import java.net.URI;
import java.net.URISyntaxException;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.FlowCollector;

public final class NavigationHandler implements FlowCollector<Object> {
    /**
     * Holds the home activity for kind 2 and the settings presenter for other kinds; it is cast on
     * each emit, so a mismatched kind and target fail with ClassCastException.
     */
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

                // Events of the other type are accepted and ignored; only intent events do work,
                // and any other type throws.
                if (!(navigationEvent instanceof NavigationEventOther)) {
                    if (!(navigationEvent instanceof IntentEvent)) {
                        throw new NoWhenBranchMatchedException();
                    }

                    IntentRequest request = ((IntentEvent) navigationEvent).request;

                    RouteKind routeKind = request.routeKind;
                    Intent intent = request.intent;

                    switch (routeKind) {
                        case ATTRIBUTION:
                            AnalyticsManager analyticsManager = activity.analyticsManager;
                            // The manager is a late-initialized property; reaching this before it
                            // is set throws a named error instead of a bare null dereference.
                            if (analyticsManager == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("analyticsManager");
                                throw null;
                            }

                            // Handle the intent now if ready, otherwise keep it for later.
                            if (analyticsManager.ready) {
                                analyticsManager.handleIntent(activity, intent);
                            } else {
                                // Only the latest deferred intent is kept, because a newer one
                                // overwrites this field.
                                analyticsManager.pendingIntent = intent;
                            }

                            break;
                        default:
                            // Picks the address source. With no scheme, or with a scheme absent
                            // from the allowed set that is also not https, it reads the apns_url
                            // extra; otherwise it uses the intent's data string. Example: an https
                            // intent opens its data string, while an unlisted scheme falls back to
                            // the extra.
                            String scheme = intent.getScheme();

                            String uriString;
                            if (scheme == null) {
                                uriString = intent.getStringExtra("apns_url");
                            } else {
                                if (!PrefUtils.allowedSchemes.contains(scheme) && !scheme.equals("https")) {
                                    uriString = intent.getStringExtra("apns_url");
                                } else {
                                    uriString = intent.getDataString();
                                }
                            }

                            // A missing extra leaves uriString null, so uri stays null and nothing
                            // opens.
                            URI uri = null;
                            if (uriString != null) {
                                try {
                                    uri = new URI(uriString);
                                } catch (URISyntaxException e) {
                                    // An address that does not parse opens nothing.
                                }
                            }

                            if (uri != null) {
                                PrefUtils.openUri(activity, uri, true);
                            }
                            break;
                    }

                    // Runs for both routes once an intent event is handled. It replaces the
                    // activity's intent with a plain main intent, so a later getIntent no longer
                    // returns the handled one.
                    activity.setIntent(new Intent(Intent.ACTION_MAIN));
                }

                return Unit.INSTANCE;
            // Kinds 0, 1, 3 and 4 are kept out of the build (pending/unnamed/NavigationHandlerCases.java).
            default:
                // Each settings event names an item, and its enum ordinal selects the action
                // below, so reordering the enum constants changes which screen each item opens.
                SettingsEvent settingsEvent = (SettingsEvent) v;
                if (settingsEvent == null) {
                    throw new NoWhenBranchMatchedException();
                }

                SettingsPresenter presenter = (SettingsPresenter) this.target;
                ActivityHolder holder = presenter.activityHolder;
                // With no activity attached the event is dropped and emit still returns unit.
                if (holder != null) {
                    SettingsItemId itemId = settingsEvent.item;

                    // Throws if the event carries no item, before any activity is touched.
                    Intrinsics.checkNotNullParameter(itemId, "nav");

                    SettingsActivity settingsActivity = (SettingsActivity) holder.activity;
                    boolean isTablet = PrefUtils.isTabletDevice(settingsActivity);

                    switch (itemId.ordinal()) {
                        case 0:
                            settingsActivity.startActivity(new Intent(settingsActivity, BaseAccountActivity.class));
                            break;
                        case 1:
                            settingsActivity.startActivity(new Intent(settingsActivity, FeedbackActivity.class));
                            break;
                        case 2:
                            Intent copyrightIntent = new Intent(settingsActivity, WebviewActivity.class);

                            // Example: on a tablet the query ends device_id=7&viz_app_id=1, and on
                            // other devices device_id=4&viz_app_id=1.
                            StringBuilder sb = new StringBuilder("https://api.comics.example/manga/manga_copyright?device_id=");
                            sb.append(isTablet ? "7" : "4");
                            sb.append("&viz_app_id=");
                            sb.append(1);

                            copyrightIntent.putExtra("url", sb.toString());
                            copyrightIntent.putExtra("title", "Copyrights");

                            Resources res = settingsActivity.getResources();
                            Integer currentMode = null;
                            // Masking uiMode keeps only the night bits, so other mode flags stored
                            // in the same field don't affect the check.
                            Configuration config = res != null ? res.getConfiguration() : null;
                            if (config != null) {
                                currentMode = config.uiMode & Configuration.UI_MODE_NIGHT_MASK;
                            }

                            // light_mode is false only in night mode. With no
                            // configuration it is true.
                            if (currentMode != null && currentMode == Configuration.UI_MODE_NIGHT_YES) {
                                copyrightIntent.putExtra("light_mode", false);
                            } else {
                                copyrightIntent.putExtra("light_mode", true);
                            }

                            settingsActivity.startActivity(copyrightIntent);
                            break;
                        case 3:
                            Intent intent1 = new Intent(settingsActivity, WebviewActivity.class);

                            Resources res1 = settingsActivity.getResources();
                            Integer currentMode1 = null;
                            Configuration config1 = res1 != null ? res1.getConfiguration() : null;
                            if (config1 != null) {
                                currentMode1 = config1.uiMode & Configuration.UI_MODE_NIGHT_MASK;
                            }

                            // Night mode loads settings_ratings.html; every other case, including
                            // an unknown configuration, loads settings_ratings_dark.html.
                            if (currentMode1 != null && currentMode1 == Configuration.UI_MODE_NIGHT_YES) {
                                intent1.putExtra("url", "file:///android_asset/settings_ratings.html");
                            } else {
                                intent1.putExtra("url", "file:///android_asset/settings_ratings_dark.html");
                            }

                            intent1.putExtra("title", "Ratings");
                            settingsActivity.startActivity(intent1);
                            break;
                        case 4:
                            WebviewActivity.openPrivacyPolicy(settingsActivity);
                            break;
                        case 5:
                            ConsentManagementUseCase useCase = settingsActivity.consentManagementUseCase;
                            if (useCase == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("consentManagementUseCase");
                                throw null;
                            }
                            // The use case is cast to this implementation, and the consent banner
                            // is shown only when isEnabled reports true; otherwise the tap does
                            // nothing.
                            ConsentManagementUseCaseImpl impl = (ConsentManagementUseCaseImpl) useCase;
                            OTPublishersHeadlessSDK sdk = impl.oneTrustSdk;
                            if (!impl.isEnabled()) {
                                break;
                            }
                            sdk.showBannerUI(settingsActivity);
                            break;
                        case 6:
                            Resources resources = settingsActivity.getResources();
                            Integer nightMode = null;
                            Configuration configuration = resources != null ? resources.getConfiguration() : null;
                            if (configuration != null) {
                                nightMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
                            }

                            // Text color and logo follow the same night check: night mode gives
                            // white text and the light logo, and anything else gives black text
                            // and the dark logo.
                            String colorCode = nightMode != null && nightMode == Configuration.UI_MODE_NIGHT_YES ? "#fff" : "#000";

                            // The About page is built as inline markup and passed through the data
                            // extra instead of a url, so the web view receives the page content
                            // itself.
                            StringBuffer buffer = new StringBuffer(
                                    "<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /><script type=\"text/javascript\">document.documentElement.style.webkitTapHighlightColor = \"rgba(0,0,0,0)\";document.documentElement.style.webkitTouchCallout = \"none\";</script></head><body style=\"background-color:transparent;color:"
                                    + colorCode
                                    + ";font-family:Helvetica,Arial,sans-serif;\">");

                            String logoPath = nightMode != null && nightMode == Configuration.UI_MODE_NIGHT_YES ? "vizlogo_light.png" : "vizlogo_dark.png";

                            buffer.append("<img align=\"center\" src=\"file:///android_asset/" + logoPath + "\" style=\"width:100%;margin:0 10px 5px 0;\" />");

                            String info = "<p style=\"font-size:0.85em;\">Welcome to the Android app for Example Comics, bringing you the best in manga!</p>" +
                                    "<p style=\"font-size:0.85em;\">With hundreds of titles across a wide range of genres, we've got something for everyone, whether you're an action addict or a romantic at heart, a fantasy fanatic or a sci-fi aficionado, a comics geek or an art lover.</p>" +
                                    "<p style=\"font-size:0.85em;\">We are updating our catalog constantly with everything from much-loved classics to the hottest new series, so make sure and check back with us regularly to get the latest releases.</p>" +
                                    "<p style=\"font-size:0.85em;\">Enjoy!</p>";
                            buffer.append(info);

                            buffer.append("<p style=\"font-size:0.9em;font-style:italic;\">Version ");

                            // The version comes from the package manager: a null versionName shows
                            // 0.0 and a failed package lookup shows 1.0.
                            String appVersion;
                            try {
                                PackageManager pm = settingsActivity.getPackageManager();
                                String pkgName = settingsActivity.getPackageName();
                                PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
                                appVersion = packageInfo.versionName;
                                if (appVersion == null) {
                                    appVersion = "0.0";
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                appVersion = "1.0";
                            }

                            buffer.append(appVersion);

                            String aboutTo = "</p>" +
                                    "<br /><p style=\"font-size:0.8em;\"><b>About Example Comics</b><br />Headquartered in Example City, Example Comics LLC is a leader in the production and distribution of Japanese manga and animation for English-language audiences. The company offers integrated product lines including manga, trade books, digital print content, digital video content, DVDs, and merchandise for audiences of all ages.</p>" +
                                    "<div style=\"position:relative;width:100%%;\"><div style=\"float:left;font-size:12px;\"><br /><br /></div><div style=\"clear:both;\"></div></div>" +
                                    "<body></html>";
                            buffer.append(aboutTo);

                            Intent intent2 = new Intent(settingsActivity, WebviewActivity.class);

                            intent2.putExtra("data", buffer.toString());
                            intent2.putExtra("title", "About");

                            settingsActivity.startActivity(intent2);
                            break;
                        // Items 7 and 8 both open the subscription screen with no extras.
                        case 7:
                            settingsActivity.startActivity(new Intent(settingsActivity, BaseSubscriptionActivity.class));
                            break;
                        case 8:
                            settingsActivity.startActivity(new Intent(settingsActivity, BaseSubscriptionActivity.class));
                            break;
                        case 9:
                            // Items 9 through 12 each start one local screen with no extras.
                            settingsActivity.startActivity(new Intent(settingsActivity, ContinueReadingSettingsActivity.class));
                            break;
                        case 10:
                            settingsActivity.startActivity(new Intent(settingsActivity, ThemeActivity.class));
                            break;
                        case 11:
                            settingsActivity.startActivity(new Intent(settingsActivity, StorageActivity.class));
                            break;
                        case 12:
                            settingsActivity.startActivity(new Intent(settingsActivity, DevToolsActivity.class));
                            break;
                        case 13:
                            // Tries the store app's market link first. If no activity can handle
                            // it, startActivity throws ActivityNotFoundException and the same
                            // listing opens as a web page instead.
                            try {
                                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + settingsActivity.getPackageName()));
                                settingsActivity.startActivity(rateIntent);
                            } catch (ActivityNotFoundException e) {
                                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + settingsActivity.getPackageName()));
                                settingsActivity.startActivity(viewIntent);
                            }
                            break;
                        case 14:
                            Intent settingsIntent;
                            // From API 26 the app's own notification settings page is opened by
                            // package name; older releases open the app details screen through a
                            // package URI.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                settingsIntent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                                settingsIntent.putExtra(Settings.EXTRA_APP_PACKAGE, settingsActivity.getPackageName());
                            } else {
                                settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri packageUri = Uri.fromParts("package", settingsActivity.getPackageName(), null);
                                settingsIntent.setData(packageUri);
                            }

                            // The new-task flag makes the system settings screen start in a task
                            // of its own.
                            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            settingsActivity.startActivity(settingsIntent);
                            break;
                        // An ordinal past 14 has no action and throws.
                        default:
                            throw new NoWhenBranchMatchedException();
                    }
                }

                return Unit.INSTANCE;
        }
    }
}
