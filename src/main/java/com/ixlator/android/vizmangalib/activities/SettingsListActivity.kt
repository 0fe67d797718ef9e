/*
 * Shows a settings list and opens a different screen depending on which row is tapped, matching
 * the row's text against string resources. The adapter supplies the rows. onCreate wires up the
 * list, its click handler and the bottom navigation. onResume refreshes the adapter so the rows
 * match any state changed in screens opened from here. The About row builds a whole HTML page in
 * memory and hands it to a web view screen as an intent extra.
 */
package com.ixlator.android.vizmangalib.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.widget.AdapterView
import android.widget.ListView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixlator.android.R
import com.ixlator.android.vizmangalib.devtools.DevToolsActivity
import com.ixlator.android.vizmangalib.subscribe.view.SubscribeActivity
import com.ixlator.android.vizmangalib.subscribe.view.VMSubscriptionActivity
import unnamed.BaseActivity
import unnamed.PreferenceHelper
import unnamed.SettingsAdapter

class SettingsListActivity : BaseActivity() {

    /**
     * Assigned in onCreate and used by both the click handler and onResume; the lifecycle always
     * runs onCreate before onResume, so it is set before it is read.
     */
    private lateinit var adapter: SettingsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        supportActionBar?.title = getString(R.string.settings_activity_name)

        setContentView(R.layout.settings_list)
        val listView: ListView = this.findViewById<ListView>(R.id.settings_listview)

        //setup list view
        adapter = SettingsAdapter(this@SettingsListActivity)
        listView.adapter = adapter
        listView.isTextFilterEnabled = true

        val isVIZBasicSubscribed = PreferenceHelper.isSubscribed(this@SettingsListActivity)


        // Rows are told apart by their displayed text, not by position, so the adapter's labels
        // must equal these string resources exactly. A label that matches no branch does nothing
        // when tapped, and if two labels were equal the earlier branch would win.
        listView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->

            //onItemClick callback
            val itemName = adapter.items[position]

            if (itemName == getString(R.string.settings_title_account)) {
                val myIntent = Intent(this@SettingsListActivity, LoginActivity::class.java)
                startActivity(myIntent)
            } else if (itemName == getString(R.string.settings_title_feedback)) {
                val myIntent = Intent(this@SettingsListActivity, FeedbackActivity::class.java)
                startActivity(myIntent)
            } else if (itemName == getString(R.string.settings_title_copyrights)) {

                WebviewActivity.openCopyright(this@SettingsListActivity, isVIZBasicSubscribed)


            } else if (itemName == getString(R.string.settings_title_ratings)) {

                WebviewActivity.openRatings(this@SettingsListActivity)

            } else if (itemName == getString(R.string.settings_title_privacy)) {

                WebviewActivity.openPrivacyPolicy(this@SettingsListActivity)


            } else if (itemName == getString(R.string.settings_title_about)) {
                // Masks uiMode down to its night bits and compares them with UI_MODE_NIGHT_YES. If
                // resources or the configuration is null, the safe calls give null, the comparison
                // is false and the page gets light-mode styling.
                val isDarkMode = resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

                val infoData = StringBuffer()

                // Text colour and logo asset are flipped together, giving white text with the
                // light logo on dark backgrounds, and black text with the dark logo otherwise.
                val primaryStyleColor = if (isDarkMode) "#fff" else "#000"

                val logoImage = if (isDarkMode) "vizlogo_light.png" else "vizlogo_dark.png"

                infoData.append(
                    """<html><head><meta http-equiv="content-type" content="text/html; charset=utf-8" /><script type="text/javascript">document.documentElement.style.webkitTapHighlightColor = "rgba(0,0,0,0)";document.documentElement.style.webkitTouchCallout = "none";</script></head><body style="background-color:transparent;color:$primaryStyleColor;font-family:Helvetica,Arial,sans-serif;">"""
                )


                // The logo is loaded from the APK's assets folder through the android_asset file
                // URL, so the chosen file name must exist there.
                val template = """<img align="center" src="file:///android_asset/$logoImage" style="width:100%;margin:0 10px 5px 0;" /><p style="font-size:0.85em;">"""

                infoData.append(template)
                infoData.append(
                    """Welcome to the Android app for Example Comics, bringing you the best in manga!</p><p style="font-size:0.85em;">With hundreds of titles across a wide range of genres, we've got something for everyone, whether you're an action addict or a romantic at heart, a fantasy fanatic or a sci-fi aficionado, a comics geek or an art lover.</p><p style="font-size:0.85em;">We are updating our catalog constantly with everything from much-loved classics to the hottest new series, so make sure and check back with us regularly to get the latest releases.</p>"""
                )
                infoData.append("""<p style="font-size:0.85em;">Enjoy!</p><p style="font-size:0.9em;font-style:italic;">Version """)


                // Looks up this app's own package to get the version shown on the page; if the
                // lookup throws NameNotFoundException, the literal "1.0" is shown instead.
                val versionName = try {
                    val pInfo = this@SettingsListActivity.packageManager.getPackageInfo(this.packageName, 0)
                    pInfo.versionName
                } catch (e: PackageManager.NameNotFoundException) {
                    "1.0"
                }

                infoData.run {
                    append(versionName)
                    append("""</p>""")
                    append("""<br /><p style="font-size:0.8em;"><b>About Example Comics</b><br />Headquartered in Anytown, Example Comics LLC is a leader in the production and distribution of Japanese manga and animation for English-language audiences. The company offers integrated product lines including manga, trade books, digital print content, digital video content, DVDs, and merchandise for audiences of all ages.</p>""")
                    append("""<div style="position:relative;width:100%%;"><div style="float:left;font-size:12px;"><br /><br /></div><div style="clear:both;"></div></div>""")

                    append("""<body></html>""")
                }

                val myIntent = Intent(this@SettingsListActivity, WebviewActivity::class.java)
                // The finished HTML and the screen title are passed to WebviewActivity as plain
                // string extras under the keys "data" and "title".
                myIntent.putExtra("data", infoData.toString())
                myIntent.putExtra("title", "About")
                startActivity(myIntent)


            } else if (itemName == getString(R.string.settings_title_sj)) {
                val myIntent = Intent(this@SettingsListActivity, SubscribeActivity::class.java)
                startActivity(myIntent)
            } else if (itemName == getString(R.string.settings_title_viz)) {
                val myIntent = Intent(this@SettingsListActivity, VMSubscriptionActivity::class.java)
                startActivity(myIntent)
            } else if (itemName == getString(R.string.settings_title_theme)) {
                val myIntent = Intent(this@SettingsListActivity, ThemeActivity::class.java)
                startActivity(myIntent)
            }else if (itemName == getString(R.string.settings_rate_this_app)) {
                // Tries the store app first through a market scheme URI. On a device with nothing
                // that handles that scheme, startActivity throws ActivityNotFoundException and the
                // same listing opens as an https page instead. The fallback call has no catch of
                // its own.
                try {
                    startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packageName)))
                } catch (e: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)))
                }
            } else if (itemName == getString(R.string.settings_storage_activity_name)) {
                val myIntent = Intent(this@SettingsListActivity, StorageActivity::class.java)
                startActivity(myIntent)
            }else if (itemName == getString(R.string.settings_dev_tools)) {
                val myIntent = Intent(this@SettingsListActivity, DevToolsActivity::class.java)
                startActivity(myIntent)
            }

        }


        // The bottom bar is looked up in the settings_list layout, so this must run after
        // setContentView.
        val bottomNav = findViewById<BottomNavigationView>(R.id.bottom_navigation_settings)
        setupBottomNavigation(bottomNav , 5 , this@SettingsListActivity)

    }

    override fun onResume() {
        // Rebuilds the rows each time the screen comes back to the front, for example after
        // returning from the account or subscription screens, so labels that depend on that state
        // are current.
        adapter.refresh()
        super.onResume()
    }
}
