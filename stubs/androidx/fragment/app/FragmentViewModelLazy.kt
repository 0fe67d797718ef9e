/*
 * Stand-in for fragment-ktx's viewModels() and activityViewModels() (androidx.fragment is not
 * usable here: see README). The view model comes from the owner's store and default factory,
 * through the served ViewModelLazy.
 */
package androidx.fragment.app

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Unlike fragment-ktx, neither function takes the extrasProducer or factoryProducer parameters.
 */
inline fun <reified VM : ViewModel> Fragment.viewModels(
    noinline ownerProducer: () -> ViewModelStoreOwner = { this }
): Lazy<VM> = ViewModelLazy(
    VM::class,
    { ownerProducer().viewModelStore },
    { (ownerProducer() as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: defaultViewModelProviderFactory },
    { (ownerProducer() as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: defaultViewModelCreationExtras }
)

inline fun <reified VM : ViewModel> Fragment.activityViewModels(): Lazy<VM> = ViewModelLazy(
    VM::class,
    { requireActivity().viewModelStore },
    { requireActivity().defaultViewModelProviderFactory },
    { requireActivity().defaultViewModelCreationExtras }
)
