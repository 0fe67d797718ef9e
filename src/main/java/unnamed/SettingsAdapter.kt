/*
 * Builds the settings list's labels from string resources and shows each one as a two-line row.
 * labels() fixes the order and decides which optional rows exist. getView matches each label
 * against those same resources to pick its second line, so a row's extra text depends on the
 * label's text and not on its position.
 */
package unnamed

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.ixlator.android.R

/**
 * The rows of the settings list (SettingsListActivity), which the screen tells apart by their
 * labels. The account row names the signed-in user, the about row the version; refresh() reads
 * them again.
 */
class SettingsAdapter(val context: Context) : BaseAdapter() {

    /**
     * Filled once at construction, so a change in sign-in state or strings shows only after
     * refresh().
     */
    var items: List<String> = labels()

    fun refresh() {
        items = labels()
        notifyDataSetChanged()
    }

    private fun labels(): List<String> {
        val labels = mutableListOf(
            context.getString(R.string.settings_title_account),
            context.getString(R.string.settings_title_sj),
            context.getString(R.string.settings_title_viz),
            context.getString(R.string.settings_title_theme),
            context.getString(R.string.settings_rate_this_app)
        )
        // The storage row exists only from API level O onward, so on older devices every later row
        // sits one position higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            labels.add(context.getString(R.string.settings_storage_activity_name))
        }
        labels.addAll(listOf(
            context.getString(R.string.settings_title_feedback),
            context.getString(R.string.settings_title_about),
            context.getString(R.string.settings_title_ratings),
            context.getString(R.string.settings_title_copyrights),
            context.getString(R.string.settings_title_privacy)
        ))
        // The developer tools row is added only when the app is built debuggable, and it is always
        // last.
        if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            labels.add(context.getString(R.string.settings_dev_tools))
        }
        return labels
    }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): String = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses a recycled row when the list offers one; otherwise it inflates the platform's
        // two-line layout.
        val view = convertView ?: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false)
        val label = items[position]
        view.requireViewById<TextView>(android.R.id.text1).text = label
        // A stored user name shows in parentheses. When getLoggedInUser gives null, the login
        // prompt shows instead. Rows with any other label get null.
        val detail = when (label) {
            context.getString(R.string.settings_title_account) ->
                PreferenceHelper.getLoggedInUser(context)?.let { "($it)" } ?: context.getString(R.string.account_settings_login)
            context.getString(R.string.settings_title_about) -> "(Version " + version() + ")"
            else -> null
        }
        view.requireViewById<TextView>(android.R.id.text2).apply {
            text = detail
            // Hiding the second line when it is null stops a recycled view from showing an earlier
            // row's detail.
            visibility = if (detail == null) View.GONE else View.VISIBLE
        }
        return view
    }

    /**
     * A null versionName gives "0.0", and a package the package manager cannot find gives "1.0".
     */
    private fun version(): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "0.0"
    } catch (e: PackageManager.NameNotFoundException) {
        "1.0"
    }
}
