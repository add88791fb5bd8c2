/*
 * Lays out three NumberPickers in a row (day, month, year) whose values hold the chosen date. Any
 * change to the month or year reruns fitDays, which sets the day spinner's maximum to that month's
 * length. The constructor sets each range before its starting value, and sets the day range only
 * once the starting month and year are in place.
 */
package circle.game.libraries.ui.spinnerdatepicker;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Day, month and year spinners side by side. The day spinner keeps to the length of the chosen
 * month. Months are 0-based, as in Calendar.
 */
public class DatePicker extends LinearLayout {
    private final NumberPicker day;
    private final NumberPicker month;
    private final NumberPicker year;

    DatePicker(Context context, int year, int monthOfYear, int dayOfMonth) {
        super(context);
        setOrientation(HORIZONTAL);
        this.day = new NumberPicker(context);
        this.month = new NumberPicker(context);
        this.year = new NumberPicker(context);
        this.month.setMinValue(0);
        this.month.setMaxValue(11);
        // Month labels are the default locale's short names, cut to 12 entries to match the 0 to
        // 11 range.
        this.month.setDisplayedValues(Arrays.copyOf(new DateFormatSymbols().getShortMonths(), 12));
        this.month.setValue(monthOfYear);
        this.year.setMinValue(1900);
        // The range ends at the later of the starting year and the current year, so a start year
        // in the future still fits.
        this.year.setMaxValue(Math.max(year, Calendar.getInstance().get(Calendar.YEAR)));
        this.year.setValue(year);
        this.day.setMinValue(1);
        NumberPicker.OnValueChangeListener fitDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fitDays();
            }
        };
        this.month.setOnValueChangedListener(fitDays);
        this.year.setOnValueChangedListener(fitDays);
        // Gives the day spinner its maximum for the starting month and year before the starting
        // day is set on the next line.
        fitDays();
        this.day.setValue(dayOfMonth);
        addView(this.day);
        addView(this.month);
        addView(this.year);
    }

    int getYear() {
        return year.getValue();
    }

    int getMonth() {
        return month.getValue();
    }

    int getDayOfMonth() {
        return day.getValue();
    }

    /**
     * The length comes from a calendar set to the first of the chosen month: year 2024 with month
     * 1 (February) gives 29, and 2023 gives 28.
     */
    private void fitDays() {
        day.setMaxValue(new GregorianCalendar(year.getValue(), month.getValue(), 1)
                .getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}
