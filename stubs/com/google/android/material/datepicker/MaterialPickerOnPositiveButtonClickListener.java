/* Stand-in for Material's MaterialPickerOnPositiveButtonClickListener (see MaterialDatePicker). */
package com.google.android.material.datepicker;

public interface MaterialPickerOnPositiveButtonClickListener<S> {
    void onPositiveButtonClick(S selection);
}
