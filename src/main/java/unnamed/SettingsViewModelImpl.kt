/*
 * Builds the settings screen as a flat list of header and item rows once at construction and
 * publishes it as uiState. Item ids run from 0 to 15, and two rows are conditional: downloads
 * needs API 26 or higher, and tracking preferences needs the consent use case to report enabled.
 * The account subtitle comes from the auth user, falling back to the stored login preference, and
 * the About subtitle comes from the installed package's version name. The finished list is sorted
 * by SettingsRowComparator, so the order of insertion is not the display order.
 */
package unnamed

import android.content.pm.PackageManager
import android.os.Build
import com.ixlator.android.R

/**
 * Implementation of {@link SettingsViewModel}
 */
class SettingsViewModelImpl(
    val resources: ResourceProvider,
    val auth: AuthManager,
    val consentManagementUseCase: ConsentManagementUseCase
) : SettingsViewModel<SettingsRowsState, SettingsEvent>() {

    /**
     * Runs during construction, so resources, auth and consentManagementUseCase must already be
     * usable when the constructor runs.
     */
    init {
        uiState.value = SettingsRowsState(buildRows())
    }

    /**
     * Can have a side effect: filling a missing login writes auth.user.login. Up to 16 rows
     * result; on API 25 with consent disabled, ids 7 and 14 are absent, leaving 14 rows.
     */
    fun buildRows(): List<SettingsRow> {
        val rows: MutableList<SettingsRow> = mutableListOf(
                SettingsRow(
                        type = SettingsRowType.HEADER,
                        id = 0
                ),
                SettingsRow(
                        type = SettingsRowType.ITEM,
                        id = 1,
                        itemId = SettingsItemId.ACCOUNT,
                        title = resources.getString(R.string.settings_title_account),
                        subtitle = if (!auth.user.id.isNullOrEmpty()) {
                            // When the id is set but the login is empty, the stored "login"
                            // preference is used and written back to auth.user.login. An absent
                            // preference gives "", so the subtitle becomes "()".
                            val username = if (auth.user.login.isNullOrEmpty()) {
                                val userNameStr = auth.preferences.getString("login", null) ?: ""
                                auth.user.login = userNameStr
                                userNameStr
                            } else auth.user.login

                            // A login of reader gives the subtitle (reader).
                            val name = "(" + username + ")"
                            name
                        } else resources.getString(R.string.account_settings_login)
                ),
                SettingsRow(
                        type = SettingsRowType.ITEM,
                        id = 2,
                        itemId = SettingsItemId.VM,
                        title = resources.getString(R.string.settings_title_viz)
                ),
                SettingsRow(
                        type = SettingsRowType.HEADER,
                        id = 3
                ),
                SettingsRow(
                        type = SettingsRowType.ITEM,
                        id = 4,
                        itemId = SettingsItemId.CONTINUE_READING,
                        title = resources.getString(R.string.settings_title_continue_reading)
                ),
                SettingsRow(
                        type = SettingsRowType.ITEM,
                        id = 5,
                        itemId = SettingsItemId.THEME,
                        title = resources.getString(R.string.settings_title_theme)
                ),
                SettingsRow(
                        type = SettingsRowType.ITEM,
                        id = 6,
                        itemId = SettingsItemId.REVIEW,
                        title = resources.getString(R.string.settings_rate_this_app)
                )
        )

        // VERSION_CODES.O is API level 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            rows.add(
                    SettingsRow(
                            type = SettingsRowType.ITEM,
                            id = 7,
                            itemId = SettingsItemId.DOWNLOADS,
                            title = resources.getString(R.string.settings_storage_activity_name)
                    )
            )
        }

        // Fixed block appended after the optional downloads row, so its rows always follow it
        // before sorting.
        val rows2 = listOf(
                SettingsRow(
                        type = SettingsRowType.HEADER,
                        id = 8
                ),
                SettingsRow(
                        type = SettingsRowType.ITEM,
                        id = 9,
                        itemId = SettingsItemId.FEEDBACK,
                        title = resources.getString(R.string.settings_title_feedback)
                ),
                SettingsRow(
                        type = SettingsRowType.ITEM,
                        id = 10,
                        itemId = SettingsItemId.ABOUT,
                        title = resources.getString(R.string.settings_title_about),
                        subtitle = "(Version " + try {
                            val context = resources.context
                            // A null versionName gives 0.0 and an unknown package gives 1.0; for
                            // example, versionName 3.2 yields (Version 3.2) with a trailing space.
                            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "0.0"
                        } catch (e: PackageManager.NameNotFoundException) {
                            "1.0"
                        } + ") "
                ),
                SettingsRow(
                        type = SettingsRowType.ITEM,
                        id = 11,
                        itemId = SettingsItemId.RATINGS,
                        title = resources.getString(R.string.settings_title_ratings)
                ),
                SettingsRow(
                        type = SettingsRowType.ITEM,
                        id = 12,
                        itemId = SettingsItemId.COPYRIGHTS,
                        title = resources.getString(R.string.settings_title_copyrights)
                ),
                SettingsRow(
                        type = SettingsRowType.ITEM,
                        id = 13,
                        itemId = SettingsItemId.PRIVACY,
                        title = resources.getString(R.string.settings_title_privacy)
                )
        )

        rows.addAll(rows2)


        // The cast requires this exact implementation; any other ConsentManagementUseCase throws
        // ClassCastException here.
        if ((consentManagementUseCase as ConsentManagementUseCaseImpl).isEnabled)
            rows.add(
                    SettingsRow(
                            type = SettingsRowType.ITEM,
                            id = 14,
                            itemId = SettingsItemId.TRACKING_PREFS,
                            title = resources.getString(R.string.settings_title_tracking_preferences)
                    )
            )

        // Notifications is added unconditionally, after the optional tracking row.
        rows.add(
                SettingsRow(
                        type = SettingsRowType.ITEM,
                        id = 15,
                        itemId = SettingsItemId.NOTIFICATIONS,
                        title = resources.getString(R.string.settings_title_notifications)
                )
        )

        // sortedWith returns a new list, leaving rows unsorted, and toList then copies that result
        // once more.
        val comparator = SettingsRowComparator(21)
        return rows.sortedWith(comparator).toList()
    }


}
