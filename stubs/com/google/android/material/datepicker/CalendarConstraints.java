/* Stand-in for Material's CalendarConstraints (see MaterialDatePicker): the last day that may be picked. */
package com.google.android.material.datepicker;

public final class CalendarConstraints {

    final long end;

    private CalendarConstraints(long end) {
        this.end = end;
    }

    public static final class Builder {
        private long end = Long.MAX_VALUE;

        public Builder setEnd(long end) {
            this.end = end;
            return this;
        }

        public CalendarConstraints build() {
            return new CalendarConstraints(end);
        }
    }
}
