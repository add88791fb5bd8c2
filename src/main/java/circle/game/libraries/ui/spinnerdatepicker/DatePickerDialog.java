package circle.game.libraries.ui.spinnerdatepicker;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AlertDialog;

/**
 * A dialog of date spinners. OK reports the chosen date to the OnDateSetListener; Cancel closes
 * it without a word.
 */
public class DatePickerDialog extends AlertDialog {

    /** Told the date picked, with the month 0-based. */
    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    DatePickerDialog(Context context, int spinnerTheme, final OnDateSetListener callback,
                     int year, int monthOfYear, int dayOfMonth) {
        super(context);
        final DatePicker picker = new DatePicker(new ContextThemeWrapper(context, spinnerTheme),
                year, monthOfYear, dayOfMonth);
        setView(picker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }
}
