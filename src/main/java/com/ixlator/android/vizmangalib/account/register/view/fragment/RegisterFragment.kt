/*
 * Shows the sign-up form, sends what the user enters to the activity-shared RegisterViewModel as
 * events, and redraws from the state it publishes. onCreateView builds the view, a text-input date
 * picker, the link handling and the click handlers. onStart hooks the picker's confirm button and
 * observes state, and onStop undoes both. A picked date comes back as state.dob for the date
 * field. The Create button sends all four fields as RegisterRequested, and errors arrive through
 * viewEffect as a dialog.
 */
package com.ixlator.android.vizmangalib.account.register.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener
import com.ixlator.android.R
import androidx.navigation.fragment.NavHostFragment
import com.ixlator.android.vizmangalib.account.register.viewmodel.RegisterViewModel
import com.ixlator.android.vizmangalib.account.register.viewmodel.RegisterViewState
import dagger.hilt.android.AndroidEntryPoint
import unnamed.Analytics
import unnamed.AnalyticsEventType
import unnamed.ClickableLinkMovementMethod
import unnamed.Dialogs
import unnamed.DobSelected
import unnamed.RegisterForm
import unnamed.RegisterRequested
import unnamed.RegisterViewBinding
import unnamed.TermsLinkListener
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@AndroidEntryPoint
class RegisterFragment : Fragment() {

    /**
     * Set in onCreateView; updateUI reads it, which works because both observers are added after
     * inflation.
     */
    private lateinit var binding: RegisterViewBinding

    /**
     * Activity-scoped, so under BaseAccountActivity this is the same instance as its
     * stateViewModel, including fromSubscription set from the intent extras.
     */
    private val viewModel: RegisterViewModel by activityViewModels()

    /**
     * Last date confirmed in the picker; until then it holds the time the fragment was created.
     */
    private var currentDate: Date = Date()
    private var locale: Locale? = null

    private val utcTimeZone = TimeZone.getTimeZone("UTC")

    /**
     * UTC matches MaterialDatePicker, whose today value and selections are UTC milliseconds, so
     * the month read here lines up with the picker's days.
     */
    private val calendar = Calendar.getInstance(utcTimeZone)

    /**
     * Rebuilt in each onCreateView; null only before the first view exists, hence the safe calls.
     */
    private var datePicker: MaterialDatePicker<Long>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RegisterViewBinding.inflate(inflater)

        locale = resources.configuration.locale

        // Move to today while keeping the previously set month.
        calendar.let {
            val month = it.get(Calendar.MONTH)
            it.timeInMillis = MaterialDatePicker.todayInUtcMilliseconds()
            it.set(Calendar.MONTH, month)
        }

        val constraints = CalendarConstraints.Builder()

        // Days after this instant cannot be picked, so the picker itself refuses later birth
        // dates.
        constraints.setEnd(calendar.timeInMillis)

        val calendarConstraints = constraints.build()

        datePicker =
            MaterialDatePicker.Builder.datePicker()
                .setTheme(R.style.Theme_IxlaTor_DatePicker)
                .setTitleText("Select Birth Date")
                .setCalendarConstraints(calendarConstraints)
                .setInputMode(MaterialDatePicker.INPUT_MODE_TEXT)
                .build()

        // Log in goes back to the login screen; the terms and privacy links open their pages.
        val linkClickListener: (String) -> Unit = { link ->
            if (link.startsWith("http://log_in")) {
                NavHostFragment.findNavController(this).navigate(R.id.frag_login)
            } else {
                TermsLinkListener(requireActivity()).invoke(link)
            }
        }

        ClickableLinkMovementMethod.linkify(binding.termsDisplay).onLinkClickListener = linkClickListener
        ClickableLinkMovementMethod.linkify(binding.tvLogIn).onLinkClickListener = linkClickListener

        binding.createButton.setOnClickListener {
            // Field order is email, login, password, date; the date is the displayed text that
            // updateUI sets, not currentDate.
            viewModel.onEvent(RegisterRequested(RegisterForm(
                binding.newEmail.text.toString(),
                binding.newLogin.text.toString(),
                binding.newPwd.text.toString(),
                binding.dateInput.text.toString(),
            )))
        }
        binding.dateInput.setOnClickListener {
            // showNow commits the dialog at once on the activity's fragment manager.
            datePicker?.showNow(
                requireActivity().supportFragmentManager,
                "TAG_DATE_PICKER_CUSTOM_FRAGMENT"
            )
        }

        // removeObservers in onStop drops every observer bound to viewLifecycleOwner, this one
        // included, so after a restart only the onStart observer remains.
        viewModel.viewState.observe(viewLifecycleOwner, ::updateUI)

        return binding.root
    }

    override fun onStart() {
        super.onStart()

        Analytics.logScreenView(requireContext(), AnalyticsEventType.SIGNUP_START, Bundle())

        val pickerPositiveListener = MaterialPickerOnPositiveButtonClickListener<Long> { selection ->
            currentDate = Date(selection)
            viewModel.onEvent(DobSelected(currentDate))
        }

        // Cleared in onStop, so listeners do not pile up over start/stop cycles.
        datePicker?.addOnPositiveButtonClickListener(pickerPositiveListener)

        viewModel.viewState.observe(viewLifecycleOwner) {
            updateUI(it)
        }
    }

    override fun onStop() {
        // onStart adds the picker listener and a state observer again.
        datePicker?.clearOnPositiveButtonClickListeners()
        viewModel.viewState.removeObservers(viewLifecycleOwner)
        super.onStop()
    }

    private fun updateUI(state: RegisterViewState) {
        binding.dateInput.setText(state.dob)
        // One request at a time; a refused one shows its reason once.
        binding.createButton.isEnabled = !state.isLoading
        (viewModel.viewEffect.value as? String)?.let {
            // Cleared before the dialog, so when both observers receive the same state, the second
            // finds null and shows nothing.
            viewModel.viewEffect.value = null
            Dialogs.showMessage(requireActivity(), it)
        }
    }
}
