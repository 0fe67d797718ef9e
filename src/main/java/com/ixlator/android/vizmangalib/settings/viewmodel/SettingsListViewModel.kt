/*
 * Builds the settings list of headers and action rows once, at construction, and publishes it as
 * the initial state. Events are not handled inline: each one is wrapped with this view model in a
 * SettingsEventTask and passed to p66.D. The rows depend on the signed-in user, the installed app
 * version, the OS level and whether consent is required, so they reflect those only as they stood
 * at creation.
 */
package com.ixlator.android.vizmangalib.settings.viewmodel

import android.content.pm.PackageManager
import android.os.Build
import com.ixlator.android.R
import unnamed.AuthManager
import unnamed.BaseViewModel
import unnamed.ConsentManagementUseCase
import unnamed.KeyComparator
import unnamed.ResourceProvider
import unnamed.SettingsAction
import unnamed.SettingsEventTask
import unnamed.SettingsItem
import unnamed.SettingsItemType
import unnamed.SettingsListEvent
import unnamed.SettingsListState
import unnamed.bg3
import unnamed.p66
import unnamed.si4

class SettingsListViewModel(
        val resources: ResourceProvider,
        val auth: AuthManager,
        val consentManagementUseCase: ConsentManagementUseCase
) : BaseViewModel() {

    init {
        state.k(SettingsListState(buildItems()))
    }

    /**
     * Any object that is not a SettingsListEvent makes the cast throw ClassCastException before
     * anything is passed on.
     */
    override fun handle(`object`: Any?) {
        val event = `object` as SettingsListEvent
        p66.D(si4.z(this), bg3.a, null,
                SettingsEventTask(this, event, null), 2)
    }

    fun buildItems(): List<SettingsItem> {
        // A blank user id gives the account row the login prompt. Otherwise it shows the login in
        // parentheses, first filling a blank login from the stored "login" preference, so a
        // missing entry yields "()".
        val items = mutableListOf(
                SettingsItem(SettingsItemType.HEADER, id = 0),
                SettingsItem(SettingsItemType.ITEM, id = 1, attrs = SettingsAction.ACCOUNT,
                        title = resources.getString(R.string.settings_title_account),
                        description = if (auth.user.id.isBlank())
                            resources.getString(R.string.account_settings_login)
                        else if (auth.user.login.isBlank()) {
                            // The login is cached on the user once read from the stored preferences.
                            auth.user.login = auth.preferences.getString("login", null) ?: ""
                            "(" + auth.user.login + ")"
                        } else "(" + auth.user.login + ")"),
                SettingsItem(SettingsItemType.ITEM, id = 2, attrs = SettingsAction.VM,
                        title = resources.getString(R.string.settings_title_viz)),
                SettingsItem(SettingsItemType.HEADER, id = 3),
                SettingsItem(SettingsItemType.ITEM, id = 4, attrs = SettingsAction.CONTINUE_READING,
                        title = resources.getString(R.string.settings_title_continue_reading)),
                SettingsItem(SettingsItemType.ITEM, id = 5, attrs = SettingsAction.THEME,
                        title = resources.getString(R.string.settings_title_theme)),
                SettingsItem(SettingsItemType.ITEM, id = 6, attrs = SettingsAction.REVIEW,
                        title = resources.getString(R.string.settings_rate_this_app)))
        // The downloads row is added only on API level 26 (Android O) and above, so on older
        // devices the ids jump from 6 to 8.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            items.add(SettingsItem(SettingsItemType.ITEM, id = 7, attrs = SettingsAction.DOWNLOADS,
                    title = resources.getString(R.string.settings_storage_activity_name)))
        }
        // The About description uses the installed versionName, falling back to "0.0" when it is
        // null and "1.0" when the package lookup fails. It keeps a trailing space, e.g. a
        // versionName of 2.3 gives "(Version 2.3) ".
        items.addAll(listOf(
                SettingsItem(SettingsItemType.HEADER, id = 8),
                SettingsItem(SettingsItemType.ITEM, id = 9, attrs = SettingsAction.FEEDBACK,
                        title = resources.getString(R.string.settings_title_feedback)),
                SettingsItem(SettingsItemType.ITEM, id = 10, attrs = SettingsAction.ABOUT,
                        title = resources.getString(R.string.settings_title_about),
                        description = "(Version ${resources.context.run {
                            try {
                                packageManager
                                        .getPackageInfo(packageName, 0).versionName
                                        ?: "0.0"
                            } catch (e: PackageManager.NameNotFoundException) {
                                "1.0"
                            }
                        }}) "),
                SettingsItem(SettingsItemType.ITEM, id = 11, attrs = SettingsAction.RATINGS,
                        title = resources.getString(R.string.settings_title_ratings)),
                SettingsItem(SettingsItemType.ITEM, id = 12, attrs = SettingsAction.COPYRIGHTS,
                        title = resources.getString(R.string.settings_title_copyrights)),
                SettingsItem(SettingsItemType.ITEM, id = 13, attrs = SettingsAction.PRIVACY,
                        title = resources.getString(R.string.settings_title_privacy))))
        // The tracking preferences row, id 14, appears only when the consent use case reports that
        // consent is required.
        if (consentManagementUseCase.isConsentRequired()) {
            items.add(SettingsItem(SettingsItemType.ITEM, id = 14, attrs = SettingsAction.TRACKING_PREFS,
                    title = resources.getString(R.string.settings_title_tracking_preferences)))
        }
        // The order callers see comes from KeyComparator(20), not from the insertion order above.
        return items.sortedWith(KeyComparator(20)).toList()
    }
}
