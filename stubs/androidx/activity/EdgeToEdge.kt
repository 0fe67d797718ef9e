/*
 * Stand-in for androidx.activity's EdgeToEdge (androidx.activity is not usable here: see README).
 * The window draws behind transparent system bars; views take the insets through their
 * listeners.
 */
@file:JvmName("EdgeToEdge")

package androidx.activity

import android.graphics.Color

/**
 * Takes no SystemBarStyle arguments and sets no bar icon appearance, unlike androidx.activity.
 */
@JvmName("enable")
fun ComponentActivity.enableEdgeToEdge() {
    window.setDecorFitsSystemWindows(false)
    window.statusBarColor = Color.TRANSPARENT
    window.navigationBarColor = Color.TRANSPARENT
}
