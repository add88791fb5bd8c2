/*
 * Collects the dialog's settings through chained setters and hands them unchanged to
 * DatePickerDialog's constructor in build. Nothing is checked. A setter that is never called
 * leaves its field at null or 0. Each call to build makes a new dialog from the fields as they
 * stand at that moment.
 */
package circle.game.libraries.ui.spinnerdatepicker;

import android.content.Context;

/**
 * Builds a DatePickerDialog. The spinner theme styles the spinners; the date is the one shown
 * first (month 0-based).
 */
public class SpinnerDatePickerDialogBuilder {
    private Context context;
    private DatePickerDialog.OnDateSetListener callback;
    private int spinnerTheme;
    private int year;
    private int monthOfYear;
    private int dayOfMonth;

    public SpinnerDatePickerDialogBuilder context(Context context) {
        this.context = context;
        return this;
    }

    public SpinnerDatePickerDialogBuilder callback(DatePickerDialog.OnDateSetListener callback) {
        this.callback = callback;
        return this;
    }

    public SpinnerDatePickerDialogBuilder spinnerTheme(int spinnerTheme) {
        this.spinnerTheme = spinnerTheme;
        return this;
    }

    public SpinnerDatePickerDialogBuilder year(int year) {
        this.year = year;
        return this;
    }

    public SpinnerDatePickerDialogBuilder monthOfYear(int monthOfYear) {
        this.monthOfYear = monthOfYear;
        return this;
    }

    public SpinnerDatePickerDialogBuilder dayOfMonth(int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
        return this;
    }

    public DatePickerDialog build() {
        // The month goes through as given, 0-based, which is the same numbering the callback
        // reports.
        return new DatePickerDialog(context, spinnerTheme, callback, year, monthOfYear, dayOfMonth);
    }
}
