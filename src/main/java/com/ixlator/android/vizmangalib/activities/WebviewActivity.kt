package com.ixlator.android.vizmangalib.activities

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.webkit.WebView
import com.ixlator.android.R
import unnamed.ApiClient
import unnamed.BaseActivity

/**
 * Shows one page: the "data" extra (HTML, with the app's assets at hand) or the "url" extra, under
 * the "title" extra. With "light_mode" false the page sits on a dark background. The backend's
 * pages go to the backend ApiClient is set to.
 */
class WebviewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        supportActionBar?.title = intent.getStringExtra("title")

        val webView = requireViewById<WebView>(R.id.webview)
        // light_mode defaults to true, so only callers that pass false get the black background.
        if (!intent.getBooleanExtra("light_mode", true)) {
            webView.setBackgroundColor(Color.BLACK)
        }
        val data = intent.getStringExtra("data")
        // data wins when both extras are given; the assets folder is the base, so relative links
        // in the HTML resolve to bundled files.
        if (data != null) {
            webView.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "utf-8", null)
        } else {
            webView.loadUrl(ApiClient.resolve(intent.getStringExtra("url")))
        }
    }

    companion object Launcher {
        const val PRIVACY_POLICY_URL = "https://www.comics.example/privacy"
        const val TERMS_URL = "https://www.comics.example/terms"

        /**
         * Keeps only the night bits of uiMode; true only when they say night is on, not when they
         * are undefined.
         */
        private fun isNightMode(context: Context): Boolean =
            context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

        /** The backend's copyright page for the device kind: device_id 7 on tablets, 4 on phones. */
        @JvmStatic
        fun openCopyright(context: Context, isTablet: Boolean) {
            val intent = Intent(context, WebviewActivity::class.java)
            intent.putExtra("url", "https://api.comics.example/manga/manga_copyright?device_id=" + (if (isTablet) "7" else "4") + "&viz_app_id=1")
            intent.putExtra("title", "Copyrights")
            // light_mode is the opposite of night mode, so on a dark device the page sits on
            // black.
            intent.putExtra("light_mode", !isNightMode(context))
            context.startActivity(intent)
        }

        @JvmStatic
        fun openRatings(context: Context) {
            val intent = Intent(context, WebviewActivity::class.java)
            // Chooses one of two bundled ratings pages by night mode; no light_mode is passed, so
            // the view keeps its default background.
            intent.putExtra("url", if (isNightMode(context)) "file:///android_asset/settings_ratings.html" else "file:///android_asset/settings_ratings_dark.html")
            intent.putExtra("title", "Ratings")
            context.startActivity(intent)
        }

        @JvmStatic
        fun openPrivacyPolicy(context: Context) {
            open(context, PRIVACY_POLICY_URL, "Privacy Policy")
        }

        @JvmStatic
        fun openTerms(context: Context) {
            open(context, TERMS_URL, "Terms of Use")
        }

        private fun open(context: Context, url: String, title: String) {
            // Passes no light_mode, so these pages keep the default background too.
            context.startActivity(Intent(context, WebviewActivity::class.java).putExtra("url", url).putExtra("title", title))
        }
    }
}
