// Cases of unnamed/NavigationHandler.java kept out of the build: 0, 1, 3 and 4 are
// kotlinx-coroutines internals merged into that class that no app code constructs. The default
// case is the settings screen's navigation (its mends done): it waits only for
// subscribe.view.activity.BaseSubscriptionActivity (issue 10), which its cases 7 and 8 start. To
// bring it in: these imports and the default case into NavigationHandler.java, and in
// settings/view/activity/SettingsActivity.kt's onCreate, after the uiState observer:
//     lifecycleScope.launch {
//         viewModel.events.collect(NavigationHandler(SettingsPresenter(ActivityHolder(this@SettingsActivity)), 5))
//     }
// (imports androidx.lifecycle.lifecycleScope, kotlinx.coroutines.launch, unnamed.ActivityHolder,
// unnamed.NavigationHandler, unnamed.SettingsPresenter); the test that goes with it is
// pending/src/test/.../settings/SettingsNavigationTest.java.

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;

import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK;
import com.ixlator.android.vizmangalib.account.view.activity.BaseAccountActivity;
import com.ixlator.android.vizmangalib.activities.FeedbackActivity;
import com.ixlator.android.vizmangalib.activities.StorageActivity;
import com.ixlator.android.vizmangalib.activities.ThemeActivity;
import com.ixlator.android.vizmangalib.activities.WebviewActivity;
import com.ixlator.android.vizmangalib.continuereading.settings.activity.ContinueReadingSettingsActivity;
import com.ixlator.android.vizmangalib.devtools.DevToolsActivity;
import com.ixlator.android.vizmangalib.settings.view.activity.SettingsActivity;
import com.ixlator.android.vizmangalib.subscribe.view.activity.BaseSubscriptionActivity;

            case 0:
                ResultHolder resultHolder = (ResultHolder) this.target;
                resultHolder.result = v;
                // Nothing is returned. The value is left in resultHolder, and the throw, which
                // carries this handler, ends the call.
                throw new SuspendSignal(this);
            case 1:
                CoroutineOwner coroutineOwner = (CoroutineOwner) this.target;
                Object withContext = CoroutineUtils.withContext(coroutineOwner.context, new OwnerBlock(coroutineOwner, v, null), continuation);
                // Any result other than the suspension marker becomes Unit. The marker passes
                // through so the caller can suspend.
                if (withContext != CoroutineSingletons.COROUTINE_SUSPENDED) {
                    withContext = UnitValue.INSTANCE;
                }
                return withContext == CoroutineSingletons.COROUTINE_SUSPENDED ? withContext : UnitValue.INSTANCE;
            case 3:
                Action action = (Action) v;
                // Only Action.DEFAULT is accepted. Any other action throws.
                if (Intrinsics.areEqual(action, Action.DEFAULT)) {
                    DispatcherRef defaultDispatcher = MainDispatchers.DEFAULT;

                    // LoadBlock runs on DispatcherHolder.dispatcher. If it suspends, the marker is
                    // returned; otherwise the result is Unit.
                    Object object = CoroutineUtils.withContext(DispatcherHolder.dispatcher, new LoadBlock((ViewModelHolder) this.target, null, 0), continuation);
                    if (object == CoroutineSingletons.COROUTINE_SUSPENDED) {
                        return object;
                    }

                    return UnitValue.INSTANCE;
                }

                throw new UnexpectedBranchException(0);
            case 4:
                PendingResult pendingResult = (PendingResult) v;
                PendingHolder pendingHolder = (PendingHolder) this.target;
                // Overwrites any earlier pending result, so only the latest is kept.
                pendingHolder.pending.set(pendingResult);
                return UnitValue.INSTANCE;
            default:
                SettingsEvent settingsEvent = (SettingsEvent) v;
                // A null event throws instead of being ignored.
                if (settingsEvent == null) {
                    throw new NoWhenBranchMatchedException();
                }

                SettingsPresenter presenter = (SettingsPresenter) this.target;
                ActivityHolder holder = presenter.activityHolder;
                // With no activity holder the event is dropped silently.
                if (holder != null) {
                    SettingsItemId itemId = settingsEvent.item;

                    Intrinsics.checkNotNullParameter(itemId, "nav");

                    SettingsActivity settingsActivity = (SettingsActivity) holder.activity;
                    boolean isTablet = PrefUtils.isTabletDevice(settingsActivity);

                    // Dispatch goes by ordinal, so reordering the SettingsItemId constants changes
                    // which screen opens. Any ordinal above 14 throws.
                    switch (itemId.ordinal()) {
                        case 0:
                            settingsActivity.startActivity(new Intent(settingsActivity, BaseAccountActivity.class));
                            break;
                        case 1:
                            settingsActivity.startActivity(new Intent(settingsActivity, FeedbackActivity.class));
                            break;
                        case 2:
                            int webviewValue = WebviewActivity.DEFAULT_VALUE;
                            Intent copyrightIntent = new Intent(settingsActivity, WebviewActivity.class);

                            String apiBase = ApiConstants.apiBase;

                            StringBuilder sb = new StringBuilder("https://api.comics.example/manga/manga_copyright?device_id=");
                            // Sends device_id "7" on tablets and "4" otherwise.
                            sb.append(isTablet ? "7" : "4");
                            sb.append("&viz_app_id=");
                            sb.append(1);

                            copyrightIntent.putExtra("url", sb.toString());
                            copyrightIntent.putExtra("title", "Copyrights");

                            // 0x30 masks the night-mode bits of uiMode; 0x20 means night mode is on.
                            Resources res = settingsActivity.getResources();
                            Integer currentMode = null;
                            Configuration config = res != null ? res.getConfiguration() : null;
                            if (config != null) {
                                currentMode = config.uiMode & 0x30;
                            }

                            // light_mode is false only when the night bits equal 0x20. With no
                            // configuration it is true.
                            if (currentMode != null && currentMode == 0x20) {
                                copyrightIntent.putExtra("light_mode", false);
                            } else {
                                copyrightIntent.putExtra("light_mode", true);
                            }

                            settingsActivity.startActivity(copyrightIntent);
                            break;
                        case 3:
                            int webviewValue1 = WebviewActivity.DEFAULT_VALUE;
                            Intent intent1 = new Intent(settingsActivity, WebviewActivity.class);

                            Resources res1 = settingsActivity.getResources();
                            Integer currentMode1 = null;
                            Configuration config1 = res1 != null ? res1.getConfiguration() : null;
                            if (config1 != null) {
                                currentMode1 = config1.uiMode & 0x30;
                            }

                            if (currentMode1 != null && currentMode1 == 0x20) {
                                intent1.putExtra("url", "file:///android_asset/settings_ratings.html");
                            } else {
                                intent1.putExtra("url", "file:///android_asset/settings_ratings_dark.html");
                            }

                            intent1.putExtra("title", "Ratings");
                            settingsActivity.startActivity(intent1);
                            break;
                        case 4:
                            int webviewValue2 = WebviewActivity.DEFAULT_VALUE;
                            WebviewActivity.openPrivacyPolicy(settingsActivity);
                            break;
                        case 5:
                            ConsentManagementUseCase useCase = settingsActivity.consentManagementUseCase;
                            if (useCase == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("consentManagementUseCase");
                                throw null;
                            }
                            ConsentManagementUseCaseImpl impl = (ConsentManagementUseCaseImpl) useCase;
                            OTPublishersHeadlessSDK sdk = impl.oneTrustSdk;
                            // If consent management is disabled, the banner is not shown and
                            // nothing happens.
                            if (!impl.isEnabled()) {
                                break;
                            }
                            sdk.showBannerUI(settingsActivity);
                            break;
                        case 6:
                            int webviewValue3 = WebviewActivity.DEFAULT_VALUE;

                            Resources res2 = settingsActivity.getResources();
                            Integer currentMode2 = null;
                            Configuration config2 = res2 != null ? res2.getConfiguration() : null;
                            if (config2 != null) {
                                currentMode2 = config2.uiMode & 0x30;
                            }

                            // Text is white in night mode and black otherwise. The body background
                            // is transparent.
                            String colorCode = currentMode2 != null && currentMode2 == 0x20 ? "#fff" : "#000";

                            StringBuffer buffer = new StringBuffer(
                                    "<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /><script type=\"text/javascript\">document.documentElement.style.webkitTapHighlightColor = \"rgba(0,0,0,0)\";document.documentElement.style.webkitTouchCallout = \"none\";</script></head><body style=\"background-color:transparent;color:"
                                    + colorCode
                                    + ";font-family:Helvetica,Arial,sans-serif;\">");

                            // Night mode uses the light logo, and day mode the dark one.
                            String logoPath = currentMode2 != null && currentMode2 == 0x20 ? "vizlogo_light.png" : "vizlogo_dark.png";

                            buffer.append("<img align=\"center\" src=\"file:///android_asset/" + logoPath + "\" style=\"width:100%;margin:0 10px 5px 0;\" />");

                            String info = "<p style=\"font-size:0.85em;\">Welcome to the Android app for Example Comics, bringing you the best in manga!</p>" +
                                    "<p style=\"font-size:0.85em;\">With hundreds of titles across a wide range of genres, we've got something for everyone, whether you're an action addict or a romantic at heart, a fantasy fanatic or a sci-fi aficionado, a comics geek or an art lover.</p>" +
                                    "<p style=\"font-size:0.85em;\">We are updating our catalog constantly with everything from much-loved classics to the hottest new series, so make sure and check back with us regularly to get the latest releases.</p>" +
                                    "<p style=\"font-size:0.85em;\">Enjoy!</p>";
                            buffer.append(info);

                            buffer.append("<p style=\"font-size:0.9em;font-style:italic;\">Version ");

                            String appVersion;
                            try {
                                PackageManager pm = settingsActivity.getPackageManager();
                                String pkgName = settingsActivity.getPackageName();
                                PackageInfo info1 = pm.getPackageInfo(pkgName, 0);
                                appVersion = info1.versionName;
                                // A null versionName shows "0.0". A missing package shows "1.0".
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

                            // The page is passed as HTML in the "data" extra rather than as a
                            // "url".
                            intent2.putExtra("data", buffer.toString());
                            intent2.putExtra("title", "About");

                            settingsActivity.startActivity(intent2);
                            break;
                        case 7:
                            settingsActivity.startActivity(new Intent(settingsActivity, BaseSubscriptionActivity.class));
                            break;
                        // Item 8 opens the same screen as item 7.
                        case 8:
                            settingsActivity.startActivity(new Intent(settingsActivity, BaseSubscriptionActivity.class));
                            break;
                        case 9:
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
                            try {
                                // The market: URI needs a store app. When no activity handles it,
                                // the web store page opens instead. That second start has no catch
                                // of its own.
                                Intent rateIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + settingsActivity.getPackageName()));
                                settingsActivity.startActivity(rateIntent);
                            } catch (ActivityNotFoundException e) {
                                Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + settingsActivity.getPackageName()));
                                settingsActivity.startActivity(viewIntent);
                            }
                            break;
                        case 14:
                            Intent intent4;
                            // From API 26 the per-app notification settings screen opens. Older
                            // versions open the app details screen.
                            if (Build.VERSION.SDK_INT >= 26) {
                                intent4 = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
                                intent4.putExtra("android.provider.extra.APP_PACKAGE", settingsActivity.getPackageName());
                            } else {
                                intent4 = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                Uri uri2 = Uri.fromParts("package", settingsActivity.getPackageName(), null);
                                intent4.setData(uri2);
                            }

                            // 268435456 is 0x10000000, Intent.FLAG_ACTIVITY_NEW_TASK.
                            intent4.addFlags(268435456);

                            settingsActivity.startActivity(intent4);
                            break;
                        default:
                            throw new NoWhenBranchMatchedException();
                    }
                }

                return Unit.INSTANCE;
