/*
 * Stand-in for Material's MaterialDatePicker. The served Material library carries resources
 * Debian's aapt cannot link (see README). A DialogFragment showing the framework's DatePickerDialog
 * in the given theme, limited to the constraints' last day; OK hands the picked day to the positive
 * listeners as the UTC milliseconds of its start, as the library does. The framework picker has
 * no text-input mode, so the input mode is not used.
 */
package com.google.android.material.datepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class MaterialDatePicker<S> extends DialogFragment {

    public static final int INPUT_MODE_CALENDAR = 0;
    public static final int INPUT_MODE_TEXT = 1;

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private final ArrayList<MaterialPickerOnPositiveButtonClickListener<? super S>> positiveListeners = new ArrayList<>();
    private int themeResId;
    private CharSequence titleText;
    private CalendarConstraints constraints;

    /** The start of today, in UTC milliseconds. */
    public static long todayInUtcMilliseconds() {
        Calendar today = Calendar.getInstance();
        Calendar utc = Calendar.getInstance(UTC);
        utc.clear();
        utc.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis();
    }

    public boolean addOnPositiveButtonClickListener(MaterialPickerOnPositiveButtonClickListener<? super S> listener) {
        return positiveListeners.add(listener);
    }

    public void clearOnPositiveButtonClickListeners() {
        positiveListeners.clear();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar shown = Calendar.getInstance(UTC);
        shown.setTimeInMillis(Math.min(todayInUtcMilliseconds(), constraints == null ? Long.MAX_VALUE : constraints.end));
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), themeResId, (view, year, month, day) -> {
            Calendar picked = Calendar.getInstance(UTC);
            picked.clear();
            picked.set(year, month, day);
            Long selection = picked.getTimeInMillis();
            for (MaterialPickerOnPositiveButtonClickListener<? super S> listener : new ArrayList<>(positiveListeners)) {
                @SuppressWarnings("unchecked")
                S value = (S) selection;
                listener.onPositiveButtonClick(value);
            }
        }, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH));
        if (constraints != null && constraints.end != Long.MAX_VALUE) {
            dialog.getDatePicker().setMaxDate(constraints.end);
        }
        if (titleText != null) {
            dialog.setTitle(titleText);
        }
        return dialog;
    }

    public static final class Builder<S> {
        private int themeResId;
        private CharSequence titleText;
        private CalendarConstraints constraints;

        private Builder() {
        }

        public static Builder<Long> datePicker() {
            return new Builder<>();
        }

        public Builder<S> setTheme(int themeResId) {
            this.themeResId = themeResId;
            return this;
        }

        public Builder<S> setTitleText(CharSequence titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder<S> setCalendarConstraints(CalendarConstraints constraints) {
            this.constraints = constraints;
            return this;
        }

        public Builder<S> setInputMode(int inputMode) {
            return this;
        }

        public MaterialDatePicker<S> build() {
            MaterialDatePicker<S> picker = new MaterialDatePicker<>();
            // These settings live in fields, not fragment arguments, so a picker recreated after a
            // configuration change loses its title, theme and limit, unlike Material's, which
            // keeps them in its arguments.
            picker.themeResId = themeResId;
            picker.titleText = titleText;
            picker.constraints = constraints;
            return picker;
        }
    }
}
