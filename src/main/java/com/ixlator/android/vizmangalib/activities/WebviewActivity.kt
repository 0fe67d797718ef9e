package com.ixlator.android.vizmangalib.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

/** Shows one of the app's web pages (terms of use, privacy policy) in a WebView. */
class WebviewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        webView.loadUrl(intent.getStringExtra(EXTRA_URL) ?: return)
    }

    companion object Launcher {
        const val EXTRA_URL = "url"
        const val PRIVACY_POLICY_URL = "https://api.service.example/manga/privacy_policy"
        const val TERMS_URL = "https://api.service.example/manga/terms_of_use"

        @JvmStatic
        fun openPrivacyPolicy(context: Context) {
            context.startActivity(Intent(context, WebviewActivity::class.java).putExtra(EXTRA_URL, PRIVACY_POLICY_URL))
        }

        @JvmStatic
        fun openTerms(context: Context) {
            context.startActivity(Intent(context, WebviewActivity::class.java).putExtra(EXTRA_URL, TERMS_URL))
        }

        @JvmStatic
        fun openTermsOfUse(context: Context) {
            openTerms(context)
        }
    }
}
