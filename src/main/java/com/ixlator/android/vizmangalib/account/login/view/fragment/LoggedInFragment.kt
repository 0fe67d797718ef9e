/*
 * Shows the signed-in account and lets the user log out or start account deletion, inside the same
 * component and context wrapping that Hilt fragments use. The component manager is created lazily
 * under a lock, and the wrapped context is fixed at first attach and handed to both getContext and
 * the layout inflater. Logout hides its button, shows a blocking progress dialog and sends
 * LogoutClicked to the activity-scoped AccountViewModel. When that model posts LoggedOut, the
 * observer clears the effect, dismisses the dialog and finishes the activity.
 */
package com.ixlator.android.vizmangalib.account.login.view.fragment

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.ixlator.android.R
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.Preconditions
import unnamed.AccountViewModel
import unnamed.DeleteClickListener
import unnamed.Dialogs
import unnamed.LoggedInBinding
import unnamed.LoggedInFragmentInjector
import unnamed.LoggedOut
import unnamed.LogoutClicked
import unnamed.PrefUtils
import unnamed.VmSubscriptionViewModel
import unnamed.ToastUtils
import unnamed.ViewModelFactories

class LoggedInFragment : Fragment(), GeneratedComponentManager<Any> {

  /**
   * Created once by initializeComponentContext and kept across reattach, so getContext and
   * inflated views see a context tied to this fragment.
   */
  private var componentContext: FragmentContextWrapper? = null
  private var getContextFixDisabled: Boolean = false
  lateinit var binding: LoggedInBinding
  private val componentLock = Any()
  /**
   * Volatile so the double-checked creation in generatedComponent makes the manager visible to
   * other threads.
   */
  @Volatile
  private var componentManager: FragmentComponentManager? = null
  private var injected: Boolean = false
  /**
   * Scoped to the host activity, so every fragment there that asks for it shares this instance and
   * its viewEffect.
   */
  private val accountViewModel: AccountViewModel by activityViewModels()
  private val subscriptionViewModel: VmSubscriptionViewModel by viewModels()
  /**
   * Kept so the LoggedOut handler can dismiss the dialog that logout opened; it stays null until
   * the first logout.
   */
  private var progressDialog: ProgressDialog? = null

  /**
   * The unlocked null test skips the lock once the manager exists, and the second test inside the
   * lock stops two threads from each creating one.
   */
  override fun generatedComponent(): Any {
    if (componentManager == null) {
      synchronized(componentLock) {
        if (componentManager == null) {
          componentManager = FragmentComponentManager(this)
        }
      }
    }
    return componentManager!!.generatedComponent()
  }

  override fun onAttach(activity: Activity) {
    super.onAttach(activity)
    val wrapper = componentContext
    // A second attach to a different activity fails here, because componentContext from the first
    // attach would still wrap the old one.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.")
    initializeComponentContext()
    if (!injected) {
      injected = true
      // nothing is injected here; only the component type is checked
      generatedComponent() as LoggedInFragmentInjector
    }
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    initializeComponentContext()
    if (!injected) {
      injected = true
      // nothing is injected here; only the component type is checked
      generatedComponent() as LoggedInFragmentInjector
    }
  }

  /**
   * subscriptionViewModel, created by viewModels(), goes through this factory, while
   * accountViewModel uses the activity's factory.
   */
  override val defaultViewModelProviderFactory: ViewModelProvider.Factory
    get() = ViewModelFactories.getFragmentFactory(this,
        super.defaultViewModelProviderFactory)

  override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
    val inflater = super.onGetLayoutInflater(savedInstanceState)
    return inflater.cloneInContext(FragmentContextWrapper(inflater, this))
  }

  override fun getContext(): Context? {
    // While detached this returns null, unless the flag read at first attach says the fix is
    // disabled; then the earlier wrapper is returned.
    if (super.getContext() == null && !getContextFixDisabled) {
      return null
    }
    initializeComponentContext()
    return componentContext
  }

  /**
   * Acts only while componentContext is null, so the wrapper and the flag are both fixed at the
   * first attach.
   */
  fun initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentContextWrapper(super.getContext(), this)
      getContextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?): View? {
    binding = LoggedInBinding.inflate(inflater)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    subscriptionViewModel.state.observe(viewLifecycleOwner) {
    }

    accountViewModel.viewEffect.observe(viewLifecycleOwner) {
      // Logged out: as on the other login screens, the account screen closes.
      if (it == LoggedOut) {
        // Clearing the shared effect keeps a later observer from receiving LoggedOut again.
        accountViewModel.viewEffect.value = null
        progressDialog?.dismiss()
        requireActivity().finish()
      }
    }

    // With no stored login the name is an empty string, and the text still formats.
    val login = PrefUtils.getString(requireContext(), "login", "")
    binding.tvLoggedIn.text = getString(R.string.logged_in, login)

    binding.btnLoggedIn.setOnClickListener {
      logout()
    }

    binding.btnDelete.setOnClickListener {
      DeleteClickListener(requireActivity()).onClick(it)
    }
  }

  fun logout() {
    // The button is hidden so it cannot be pressed again while the logout is in progress.
    if (PrefUtils.getAuth(requireContext())) {
      binding.btnLoggedIn.visibility = View.GONE

      // Indeterminate and not cancelable, so it stays up until the LoggedOut effect dismisses it
      // or the activity ends.
      progressDialog = ProgressDialog.show(requireActivity(), "", "Logging out...", true, false)
      accountViewModel.onEvent(LogoutClicked)
    } else {
      // reads the shared progress dialog
      Dialogs.progressDialog
      // When the stored auth flag is false, no event is sent and the user only sees the failure
      // message.
      ToastUtils.showToast(requireActivity(), getString(R.string.logout_failed))
    }
  }

}
