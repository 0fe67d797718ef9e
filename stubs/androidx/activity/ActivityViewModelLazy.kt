/*
 * Stand-in for activity-ktx's viewModels() (androidx.activity is not usable here: see README).
 * The view model comes from the activity's own store, default factory and creation extras,
 * through the served ViewModelLazy.
 */
package androidx.activity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy

/**
 * Takes no extras or factory producer arguments, unlike activity-ktx's viewModels.
 */
inline fun <reified VM : ViewModel> ComponentActivity.viewModels(): Lazy<VM> =
    ViewModelLazy(VM::class, { viewModelStore }, { defaultViewModelProviderFactory }, { defaultViewModelCreationExtras })
