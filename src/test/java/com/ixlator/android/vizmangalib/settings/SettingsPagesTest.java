package com.ixlator.android.vizmangalib.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.format.Formatter;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import apiserver.ApiServer;

import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.activities.ManageMangaActivity;
import com.ixlator.android.vizmangalib.activities.StorageActivity;
import com.ixlator.android.vizmangalib.activities.ThemeActivity;
import com.ixlator.android.vizmangalib.activities.WebviewActivity;
import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider;
import com.ixlator.android.vizmangalib.devtools.DevToolsActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.PrefUtils;

/** The screens the settings rows open: web pages, theme, storage, developer tools. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    /**
     * The same application context the activities use, so provider rows and preferences written
     * here are what they read.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theCopyrightPageComesFromTheBackendForThePhone() throws Exception {
        ApiServer server = ApiServer.start();
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            // Starts the page the way app code does, so the test checks the intent this helper
            // builds and then runs it in a WebviewActivity.
            WebviewActivity.openCopyright(host, false);
            Intent started = shadowOf(host).getNextStartedActivity();
            WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, started).setup().get();

            // Robolectric's WebView does not render, so the last loaded URL is read from its
            // shadow.
            String url = shadowOf((WebView) page.requireViewById(R.id.webview)).getLastLoadedUrl();
            assertEquals(server.baseUrl() + "/manga/manga_copyright?device_id=4&viz_app_id=1", url);
            assertEquals("Copyrights", page.getSupportActionBar().getTitle());
            try (InputStream in = new URL(url).openStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Harbor Lights &copy; Mika Aoyama"));
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void theChosenThemeIsKeptAndApplied() {
        // The default night mode is static, so it is saved here and restored in finally.
        int before = AppCompatDelegate.getDefaultNightMode();
        try {
            ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
            ((RadioButton) activity.requireViewById(R.id.theme_light)).performClick();

            // The fallback 0 differs from MODE_NIGHT_NO, which is 1, so an unsaved preference
            // cannot pass.
            assertEquals(AppCompatDelegate.MODE_NIGHT_NO, PrefUtils.getInt("preference_night_mode", context, 0));
            assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        } finally {
            AppCompatDelegate.setDefaultNightMode(before);
        }
    }

    @Test
    public void storageShowsWhatTheDownloadsUseAndOpensTheirManagement() {
        // Only the row marked downloaded counts. The expected total is 3,000,000 bytes, and the
        // second row's 5,000,000 are left out because it has no downloaded value.
        ContentValues volume = new ContentValues();
        volume.put("id", "1001");
        volume.put("downloaded", 1);
        volume.put("volume_size", 3_000_000);
        context.getContentResolver().insert(IxlaTorMetadataProvider.MANGA_URI, volume);
        ContentValues notDownloaded = new ContentValues();
        notDownloaded.put("id", "1002");
        notDownloaded.put("volume_size", 5_000_000);
        context.getContentResolver().insert(IxlaTorMetadataProvider.MANGA_URI, notDownloaded);
        // Mounted storage is required for the manage button to open its screen, as the next test
        // shows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        StorageActivity activity = Robolectric.buildActivity(StorageActivity.class).setup().get();
        // The expected text uses the same formatter as the screen, so units and rounding for the
        // locale match.
        assertEquals("Downloads use " + Formatter.formatFileSize(activity, 3_000_000),
                ((TextView) activity.requireViewById(R.id.storage_used)).getText().toString());

        activity.requireViewById(R.id.storage_manage).performClick();
        assertEquals(ManageMangaActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutStorageDownloadsCannotBeManaged() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        StorageActivity activity = Robolectric.buildActivity(StorageActivity.class).setup().get();

        activity.requireViewById(R.id.storage_manage).performClick();

        // Null means the click started no activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals("The storage for downloads is not available.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void developerToolsShowTheirList() {
        DevToolsActivity activity = Robolectric.buildActivity(DevToolsActivity.class).setup().get();

        // instanceof also fails when the view is missing, because null is never an instance.
        assertTrue(activity.findViewById(R.id.rv_dev) instanceof RecyclerView);
    }
}
