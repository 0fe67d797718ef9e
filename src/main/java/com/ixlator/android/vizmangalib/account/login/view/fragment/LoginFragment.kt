/*
 * Runs the sign-in form, with the same lazily created Hilt component and wrapped context as the
 * other account fragments. onCreateView sets up the fields, the button and two inline links: one
 * goes to registration, the other opens a password-reset dialog. login() disables the button,
 * shows a progress dialog and sends LoginClicked to the activity-scoped AccountViewModel. A
 * LoginError effect undoes that and shows the reason. onResume closes the activity once the
 * model's state is Login and a login is stored.
 */
package com.ixlator.android.vizmangalib.account.login.view.fragment

import android.app.Activity
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.NavHostFragment
import com.ixlator.android.R
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.Preconditions
import unnamed.AccountViewModel
import unnamed.Dialogs
import unnamed.FragmentBinding
import unnamed.LoginClicked
import unnamed.LoginError
import unnamed.LoginFragmentInjector
import unnamed.LoginStatus
import unnamed.PrefUtils
import unnamed.ResetPasswordListener
import unnamed.ClickableLinkMovementMethod
import unnamed.ViewModelFactories

class LoginFragment : Fragment(), GeneratedComponentManager<Any> {

  /**
   * Fixed at first attach; getContext and the cloned inflater both hand out this wrapper.
   */
  private var componentContext: FragmentContextWrapper? = null
  private var getContextFixDisabled: Boolean = false
  lateinit var binding: FragmentBinding
  /**
   * Volatile for the double-checked creation in generatedComponent.
   */
  @Volatile
  private var componentManager: FragmentComponentManager? = null
  private val componentLock = Any()
  private var injected: Boolean = false
  /**
   * Activity-scoped, so loginState and viewEffect are shared with the host activity and its other
   * fragments.
   */
  private val loginViewModel: AccountViewModel by activityViewModels()

  /**
   * Set by login and dismissed on LoginError or onStop; it stays null before the first attempt.
   */
  private var progressDialog: ProgressDialog? = null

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
    // Fails if the fragment is attached again to a different activity than the one its kept
    // wrapper holds.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.")
    initializeComponentContext()
    if (!injected) {
      injected = true
      // nothing is injected here; only the component type is checked
      generatedComponent() as LoginFragmentInjector
    }
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    initializeComponentContext()
    if (!injected) {
      injected = true
      // nothing is injected here; only the component type is checked
      generatedComponent() as LoginFragmentInjector
    }
  }

  override val defaultViewModelProviderFactory: ViewModelProvider.Factory
    get() = ViewModelFactories.getFragmentFactory(this,
        super.defaultViewModelProviderFactory)

  override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
    val inflater = super.onGetLayoutInflater(savedInstanceState)
    return inflater.cloneInContext(FragmentContextWrapper(inflater, this))
  }

  override fun getContext(): Context? {
    // Returns null while detached, unless the flag read at first attach disables the fix.
    if (super.getContext() == null && !getContextFixDisabled) {
      return null
    }
    initializeComponentContext()
    return componentContext
  }

  fun initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentContextWrapper(super.getContext(), this)
      getContextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?): View? {
    binding = FragmentBinding.inflate(inflater)

    binding.apply {
      loginButton.setText(R.string.login_btn_label)
      login.apply {
        visibility = View.VISIBLE
        // Both branches return false, so the editor action is never consumed and the keyboard's
        // default action goes on.
        setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
          if (login.text.toString()
                  .isNotEmpty() && actionId == android.view.inputmethod.EditorInfo.IME_ACTION_DONE) {
            false
          } else false
        }
      }

      password.apply {
        visibility = View.VISIBLE
        setText("")
      }

      loginButton.apply {
        visibility = View.VISIBLE
        setOnClickListener {
          // Qualified because inside these apply blocks a bare login would refer to the binding's
          // login field, not this method.
          this@LoginFragment.login()
        }
      }

      password.setOnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->
        if (v.text.toString()
                .isNotEmpty() && actionId == android.view.inputmethod.EditorInfo.IME_ACTION_DONE) {
          false
        } else false
      }

      // Create account opens the register screen; forgot password asks for the address to send
      // a reset link to.
      val clickListener: (String) -> Unit = { link ->
        if (link.startsWith("http://create_account")) {
          NavHostFragment.findNavController(this@LoginFragment).navigate(R.id.frag_register)
        } else {
          ResetPasswordListener.showDialog(requireActivity())
        }
      }
      // Both links share one listener, and the URL decides which action runs.
      ClickableLinkMovementMethod.linkify(createAccount).onLinkClickListener = clickListener
      ClickableLinkMovementMethod.linkify(forgotPwd).onLinkClickListener = clickListener
    }
    return binding.root
  }

  override fun onResume() {
    super.onResume()
    // Both checks must hold: the model reports a finished login and a login is stored, so
    // returning to this screen after signing in closes it.
    if (loginViewModel.loginState == LoginStatus.Login && PrefUtils.login(requireContext()) != null) {
      requireActivity().finish()
    }
  }

  override fun onStart() {
    super.onStart()
    // Only the local subscription_info_updated action reaches subscriptionReceiver.
    val filter = IntentFilter("subscription_info_updated")
    LocalBroadcastManager.getInstance(requireContext())
      .registerReceiver(subscriptionReceiver, filter)
  }

  override fun onStop() {
    // Dismissed here so the dialog does not outlive the visible screen; a LoginError arriving
    // later finds it already gone.
    progressDialog?.dismiss()
    super.onStop()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    loginViewModel.viewEffect.observe(viewLifecycleOwner) {
      // A refused login: the dialog goes, the button works again and the reason shows.
      if (it is LoginError) {
        progressDialog?.dismiss()
        // Re-enables the button that login disabled, so the user can try again.
        binding.loginButton.isClickable = true
        Dialogs.showMessage(requireActivity(), it.message)
        // Cleared so the same error is not shown again to a later observer of the shared effect.
        loginViewModel.viewEffect.value = null
      }
    }
  }

  override fun onDestroyView() {
    LocalBroadcastManager.getInstance(requireContext())
      .unregisterReceiver(subscriptionReceiver)
    super.onDestroyView()
  }

  private val subscriptionReceiver: BroadcastReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
    }
  }

  fun login() {
    val username = binding.login.text.toString()
    val password = binding.password.text.toString()

    // Blocks repeated taps, and in this class only a LoginError makes it clickable again.
    binding.loginButton.isClickable = false
    // The four-argument overload makes the dialog indeterminate and leaves it not cancelable by
    // the user.
    progressDialog = ProgressDialog.show(requireActivity(), "",
        getString(R.string.logging_in, username), true)

    // The fields go to the view model exactly as typed, with no check here for empty values.
    loginViewModel.onEvent(
        LoginClicked(username, password))
  }
}
