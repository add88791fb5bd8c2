/*
 * Shows the player's profile from preferences, lets the player edit it in place and sends changes
 * to the server with Volley. On create, fields are loaded from preferences into text views, and a
 * server fetch that runs until one has fully succeeded overwrites those preferences and refreshes
 * the views. The edit button swaps the read-only views for edit controls filled by
 * setPrefsForEdit. Pickers and text watchers then bring up the done button, whose press runs
 * updateProfile. updateProfile compares each control against the fields loaded by getRecords,
 * posts the whole profile only if something changed, and saves the edited values locally before
 * the server answers. A separate path posts an account deletion request and, when the server
 * confirms, clears the app's data and ends the process.
 */
package circle.game.activities;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import circle.game.bead16.BaseActivity;
import circle.game.bead16.R;
import circle.game.dialogs.CountryCodeDialog;
import circle.game.event.keyboardvisibilityevent.KeyboardVisibilityEvent;
import circle.game.event.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import circle.game.libraries.ui.spinnerdatepicker.DatePicker;
import circle.game.libraries.ui.spinnerdatepicker.DatePickerDialog;
import circle.game.libraries.ui.spinnerdatepicker.SpinnerDatePickerDialogBuilder;
import circle.game.utils.Country;
import circle.game.utils.FontName;
import circle.game.utils.Prefs;
import circle.game.utils.URLs;
import circle.game.utils.Utils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.siyamed.shapeimageview.CircularImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the back button, the three edit buttons, the flag button and the four picker
 * rows registered in registerControls, and receives the spinner date picker's result. The edit,
 * done and close buttons share one place on screen, and activateEditButton leaves only one of them
 * visible after each call.
 */
public class Profile extends BaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener  {

    /**
     * Read-only views show stored values; the four *EditView labels are tapped in edit mode to
     * open pickers, and their text is what updateProfile reads back.
     */
    TextView profileNameView, countryView, mobileNoView, emailView, genderView, religionView,
            birthdayView, addressLine1View, addressLine2View, birthdayEditView, countryEditView,
            genderEditView, religionEditView;

    /**
     * Free-text inputs shown only in edit mode; each has a text watcher that brings up the done
     * button on any change.
     */
    EditText mobileNoEdit, emailEdit, addressLine1Edit, addressLine2Edit;
    /**
     * Shown in place of mobileNoView in edit mode, so the mobile input is switched through this
     * container's visibility rather than its own.
     */
    RelativeLayout mobileNoLayout;

    /**
     * Opens the country code dialog; its image is the flag for the current dial or country code.
     */
    ImageButton countryFlagButton;

    CircularImageView avatarView;
    Typeface itemTitleFont, itemValueFont;

    /**
     * One Volley queue for this screen, shared by the profile fetch, the update and the delete
     * requests.
     */
    RequestQueue requestQueue;

    /**
     * Kept current by the keyboard visibility listener registered at the end of onCreate.
     */
    boolean keyboardVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enter animation for this screen; finish sets the matching exit pair.
        overridePendingTransition(R.anim.statistics_slide_in, R.anim.fadeout);

        // Must run before setContentView, because Android accepts requestWindowFeature only before
        // content is added.
        setFullScreen();

        setTheme(R.style.AppTheme_NoActionBar);

        setContentView(R.layout.profile);

        requestQueue = Volley.newRequestQueue(this);
        // Views must be looked up before showInformationWithAvatar writes into them, and the click
        // listener must be set before deactivateAccount's label can be tapped.
        registerControls();
        deactivateAccount();
        showInformationWithAvatar();

        // The profile is fetched from the server only until one fetch has fully succeeded, and
        // again after an update the server did not take. Otherwise preferences are the source.
        if (!getPreferenceBooleanFalse("is_profile_loaded"))
            getProfile();

        registerKeyboardEvent();
    }

    @Override
    public void finish() {

        super.finish();
        // Called after super.finish so it replaces the default closing animation with a fade in
        // and slide out.
        overridePendingTransition(R.anim.fadein, R.anim.statistics_slide_out);
    }

    @Override
    public void onClick(View v) {
        // Edit, done and close switch between read and edit modes; the remaining ids open pickers
        // that write back into the edit views or the mobile input.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_profile_edit:
                gotoEditMode();
                break;
            case R.id.btn_profile_edit_done:
                gotoProfileMode();
                break;
            case R.id.btn_profile_edit_close:
                gotoEditCloseMode();
                break;
            case R.id.btn_country_flag:
                showCountryCodePicker();
                break;
            case R.id.txt_country_edit:
                showCountryPicker();
                break;
            case R.id.txt_gender_edit:
                showGenderPicker();
                break;
            case R.id.txt_religion_edit:
                showReligionPicker();
                break;
            case R.id.txt_birthday_edit:
                showDatePicker();
                break;
        }

    }

    private void showGenderPicker() {
        new MaterialDialog.Builder(this)
                .title(null)
                .items("Male", "Female", "Other")
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // The edit view's text is what counts: updateProfile reads the gender back
                        // from genderEditView and overwrites selectedGender.
                        selectedGender = text.toString();
                        genderEditView.setText(selectedGender);
                        activateEditButton(doneButtonIndex);
                    }
                })
                .show();
    }

    private void showReligionPicker() {

        new MaterialDialog.Builder(this)
                .title(null)
                .items("Christianity", "Islam", "Nonreligious", "Hinduism",
                        "Buddhism", "Sikhism", "Spiritism", "Judaism", "Bahai", "Jainism",
                        "Shinto", "Cao Dai", "Zoroastrianism", "Tenrikyo", "Other")
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // As with gender, updateProfile reads religionEditView, not this field.
                        selectedReligion = text.toString();
                        religionEditView.setText(selectedReligion);
                        activateEditButton(doneButtonIndex);
                    }
                })
                .show();
    }

    private void showInformationWithAvatar() {
        // Fields are loaded first because setPrefsToTextView reads them; the avatar is set only
        // here, while refreshInformation updates only the text.
        getRecords();
        setAvatar();
        setPrefsToTextView();
    }

    private void registerControls() {
        profileNameView = findViewById(R.id.txt_profile_name);
        countryView = findViewById(R.id.txt_country);
        mobileNoView = findViewById(R.id.txt_mobile_no);
        emailView = findViewById(R.id.txt_email);
        genderView = findViewById(R.id.txt_gender);
        religionView = findViewById(R.id.txt_religion);
        birthdayView = findViewById(R.id.txt_birthday);
        addressLine1View = findViewById(R.id.txt_address_line_1);
        addressLine2View = findViewById(R.id.txt_address_line_2);

        profileNameView.setTypeface(getFont(FontName.PROFILE_PLAYER_NAME));

        itemTitleFont = getFont(FontName.PROFILE_ITEM_TITLE);

        mobileNoEdit = findViewById(R.id.et_mobile_no);
        // The watchers also fire on programmatic setText, so filling these inputs in
        // setPrefsForEdit shows the done button too.
        mobileNoEdit.addTextChangedListener(mobileNoChangeListener);
        emailEdit = findViewById(R.id.et_email);
        emailEdit.addTextChangedListener(emailChangeListener);
        addressLine1Edit = findViewById(R.id.et_address_line_1);
        addressLine1Edit.addTextChangedListener(address1ChangeListener);
        addressLine2Edit = findViewById(R.id.et_address_line_2);
        addressLine2Edit.addTextChangedListener(address2ChangeListener);

        // Ids are in index order, 0 edit, 1 done, 2 close, matching editButtonIndex,
        // doneButtonIndex and closeButtonIndex; both arrays have three entries.
        Integer[] buttonId = {R.id.btn_profile_edit, R.id.btn_profile_edit_done, R.id.btn_profile_edit_close};
        for (int i=0; i<editButtons.length; ++i) {
            editButtons[i] = findViewById(buttonId[i]);
            editButtons[i].setOnClickListener(this);
        }

        findViewById(R.id.btn_back).setOnClickListener(this);

        countryEditView = findViewById(R.id.txt_country_edit);
        countryEditView.setOnClickListener(this);
        genderEditView = findViewById(R.id.txt_gender_edit);
        genderEditView.setOnClickListener(this);
        religionEditView = findViewById(R.id.txt_religion_edit);
        religionEditView.setOnClickListener(this);
        birthdayEditView = findViewById(R.id.txt_birthday_edit);
        birthdayEditView.setOnClickListener(this);
        mobileNoLayout = findViewById(R.id.l_mobile_no);

        countryFlagButton = findViewById(R.id.btn_country_flag);
        countryFlagButton.setOnClickListener(this);

        // setItemValueFont must come first, because it assigns itemValueFont, which
        // setEditTextFont then applies.
        setItemValueFont();
        setEditTextFont();

        // Title labels for each profile row, all given itemTitleFont.
        Integer[] items_id = {R.id.txt_item_country, R.id.txt_item_mobile_no, R.id.txt_item_email,
                R.id.txt_item_gender, R.id.txt_item_religion, R.id.txt_item_birthday, R.id.txt_item_address};

        for (Integer id : items_id)
            setItemFont(id);

    }

    private void setPrefsToTextView() {
        // Fields must already be loaded by getRecords; show calls equals on each value, so a null
        // field would throw here.
        show(profileNameView, playerName);
        show(countryView, country);
        show(mobileNoView, mobileNo);
        show(emailView, email);
        show(genderView, gender);
        show(religionView, religion);
        show(birthdayView, birthday);
        show(addressLine1View, addressLine1);
        show(addressLine2View, addressLine2);
    }

    private void show(TextView textView, String value) {
        // Both the stored marker "empty" and an empty string display as "...", so an unset email
        // and a blank one look the same.
        value = (value.equals("empty") || value.equals("")) ? "..." : value;
        textView.setText(value);
    }

    private void setAvatar() {
        avatarView = findViewById(R.id.iv_profile_avatar);
        // The bitmap comes from getAvatar and is set once per creation of this screen.
        avatarView.setImageBitmap(getAvatar());
    }

    private void setItemFont(Integer id) {
        TextView view = findViewById(id);
        view.setTypeface(itemTitleFont);
    }

    private void setItemValueFont() {

        itemValueFont = getFont(FontName.PROFILE_ITEM_VALUE);

        countryView.setTypeface(itemValueFont);
        emailView.setTypeface(itemValueFont);
        genderView.setTypeface(itemValueFont);
        religionView.setTypeface(itemValueFont);
        birthdayView.setTypeface(itemValueFont);
        addressLine1View.setTypeface(itemValueFont);
        addressLine2View.setTypeface(itemValueFont);

        countryEditView.setTypeface(itemValueFont);
        genderEditView.setTypeface(itemValueFont);
        religionEditView.setTypeface(itemValueFont);
        birthdayEditView.setTypeface(itemValueFont);
    }

    private void setEditTextFont() {

        emailEdit.setTypeface(itemValueFont);
        addressLine1Edit.setTypeface(itemValueFont);
        addressLine2Edit.setTypeface(itemValueFont);
    }

    private void deactivateAccount() {
        TextView view = findViewById(R.id.txt_deactivate_account);

        view.setTypeface(getFont(FontName.DEVICE_NAME_FONT));

        // Tapping the label only asks for confirmation; nothing is sent until YES is pressed.
        view.setOnClickListener(v -> {
            showTerminationDialog();
        });
    }

    private void showTerminationDialog() {
        // Not cancelable, so back or an outside tap does not close it; only YES starts deletion,
        // and NO ends the flow.
        new MaterialDialog.Builder(this)
                .title("Terminate Your Account?")
                .content("Please be sure that once your Bead 16 account data has been " +
                        "deleted, it cannot be restored again.Do you want to terminate your account?")
                .cancelable(false)
                .icon(getResources().getDrawable(R.drawable.ic_alert_red))
                .titleColor(getResources().getColor(R.color.red_sweet))
                .contentColor(getResources().getColor(R.color.black))
                .positiveText("YES")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        terminateAccount();
                    }
                })
                .negativeText("NO")
                .show();
    }

    private void terminateAccount() {
        String profileId = getPreference(Prefs.PROFILE_ID);

        StringRequest request = new StringRequest(Request.Method.POST, URLs.PROFILE_DELETE,
            response -> {
                try {
                    // A JSON object with a boolean is_deleted is expected; a parse failure, a
                    // false value or a network error all leave the app running without any
                    // message.
                    JSONObject object = new JSONObject(response);

                    boolean isDeleted = object.getBoolean("is_deleted");

                    if (isDeleted) {
                        // Local data is cleared first, then the task goes to the back and the
                        // process ends, so no screen keeps running on the cleared state.
                        deleteAppData();
                        moveTaskToBack(true);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);
                    }

                } catch (JSONException e) {
                }
            },
        error -> {

        })
        {
            @Override
            protected Map getParams() {
                Map<String, String>  map = new HashMap<>();
                // String concatenation turns a null id into the text "null" rather than putting a
                // null value in the map.
                map.put("profile_id", profileId + "");
                return map;
            }
        };

        requestQueue.add(request);
    }

    private void deleteAppData() {
        try {
            String packageName = getApplicationContext().getPackageName();
            Runtime runtime = Runtime.getRuntime();
            // Runs the package manager's clear command for this package in a separate process; any
            // failure is only printed, and terminateAccount still ends the process afterwards.
            runtime.exec("pm clear "+packageName);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void gotoEditMode() {
        // setPrefsForEdit writes into the inputs, whose watchers show the done button; activating
        // the close button afterwards makes close the visible one again, so this order matters.
        setPrefsForEdit();
        activateEditButton(closeButtonIndex);
        activateEditControls(true);
    }

    private void gotoEditCloseMode() {
        // Only swaps visibility back; whatever was typed stays in the controls, the loaded fields
        // are untouched, and nothing is sent or saved.
        activateEditControls(false);
        activateEditButton(editButtonIndex);
    }

    private void gotoProfileMode() {
        activateEditControls(false);
        activateEditButton(editButtonIndex);
        // Runs before the update so the keyboard closes as soon as done is pressed, whatever the
        // request does.
        hideKeyboard();
        updateProfile();
    }

    private void hideKeyboard() {
        // toggleSoftInput flips the keyboard's state, so it is called only while the listener
        // reports the keyboard open; otherwise it would open a closed keyboard.
        if (keyboardVisible)
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private void setPrefsForEdit() {
        // Once a country is stored, its row turns gray and unclickable, so a country can be picked
        // only while none is stored; the "My Country..." placeholder is mapped back to the stored
        // value in updateProfile.
        if ((country.equals("empty") || country.equals("") || country.equals("null")) || country==null) {
            countryEditView.setText("My Country...");
            countryEditView.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
        else {
            countryEditView.setText(country);
            countryEditView.setClickable(false);
            countryEditView.setTextColor(ContextCompat.getColor(this, R.color.gray));
        }

        // With no stored number, the input is prefilled with the dial code for the stored country
        // code, and "unknown" is passed to both lookups when no code is stored. updateProfile
        // needs more than seven characters, so a bare prefilled code never counts as a new number.
        if (mobileNo.equals("empty") || mobileNo.equals("")) {
            String countryCode = getPreference(Prefs.COUNTRY_CODE);
            countryCode = (countryCode.equals("empty") || countryCode.equals("")) ? "unknown" : countryCode;

            mobileNoEdit.setText(Country.getDialCodeFromCountryCode(countryCode));
            countryFlagButton.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                    Country.getFlagID(countryCode)));
        }
        else {
            // A stored number is shown with the flag of its dial country code instead, again
            // falling back to "unknown".
            String countryCode = getPreference(Prefs.DIAL_COUNTRY_CODE);
            countryCode = (countryCode == null || countryCode.equals("null") || countryCode.equals("")
                    || countryCode.equals("empty")) ? "unknown" : countryCode;

            mobileNoEdit.setText(mobileNo);
            countryFlagButton.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                    Country.getFlagID(countryCode)));
        }

        // Left untouched when unset, so text typed during an earlier edit session that was closed
        // stays in the input.
        if (!email.equals("empty") && !email.equals(""))
            emailEdit.setText(email);

        if (gender.equals("empty") || gender.equals(""))
            genderEditView.setText("I am...");
        else
            genderEditView.setText(gender);

        if (religion.equals("empty") || religion.equals(""))
            religionEditView.setText("Religion");
        else
            religionEditView.setText(religion);

        // The "..." placeholder is three characters, below the nine updateProfile requires, so an
        // unset birthday stays unchanged.
        if (birthday.equals("empty") || birthday.equals(""))
            birthdayEditView.setText("...");
        else
            birthdayEditView.setText(birthday);

        // Only a hint is set, so the input text stays empty and updateProfile's length check keeps
        // the stored value.
        if (addressLine1.equals("empty") || addressLine1.equals(""))
            addressLine1Edit.setHint("House, Street, Area");
        else
            addressLine1Edit.setText(addressLine1);

        if (addressLine2.equals("empty") || addressLine2.equals(""))
            addressLine2Edit.setHint("State/Province/District");
        else
            addressLine2Edit.setText(addressLine2);
    }

    private void activateEditButton(int button) {
        // Hides all three buttons, then shows the one at the given index, which must be 0, 1 or 2.
        for (int x=0; x<editButtons.length; ++x)
            editButtons[x].setVisibility(View.GONE);

        editButtons[button].setVisibility(View.VISIBLE);
    }

    private void activateEditControls(boolean visible) {
        // Each read-only view and its edit counterpart always get opposite visibility, so one of
        // each pair shows.
        if (visible) {
            mobileNoLayout.setVisibility(View.VISIBLE);
            mobileNoView.setVisibility(View.GONE);

            emailView.setVisibility(View.GONE);
            emailEdit.setVisibility(View.VISIBLE);

            addressLine1View.setVisibility(View.GONE);
            addressLine1Edit.setVisibility(View.VISIBLE);
            addressLine2View.setVisibility(View.GONE);
            addressLine2Edit.setVisibility(View.VISIBLE);

            birthdayView.setVisibility(View.GONE);
            birthdayEditView.setVisibility(View.VISIBLE);
            genderView.setVisibility(View.GONE);
            genderEditView.setVisibility(View.VISIBLE);
            religionView.setVisibility(View.GONE);
            religionEditView.setVisibility(View.VISIBLE);
            countryView.setVisibility(View.GONE);
            countryEditView.setVisibility(View.VISIBLE);
        }
        else {
            mobileNoLayout.setVisibility(View.GONE);
            mobileNoView.setVisibility(View.VISIBLE);

            emailView.setVisibility(View.VISIBLE);
            emailEdit.setVisibility(View.GONE);

            addressLine1View.setVisibility(View.VISIBLE);
            addressLine1Edit.setVisibility(View.GONE);
            addressLine2View.setVisibility(View.VISIBLE);
            addressLine2Edit.setVisibility(View.GONE);

            birthdayView.setVisibility(View.VISIBLE);
            birthdayEditView.setVisibility(View.GONE);
            genderView.setVisibility(View.VISIBLE);
            genderEditView.setVisibility(View.GONE);
            religionView.setVisibility(View.VISIBLE);
            religionEditView.setVisibility(View.GONE);
            countryView.setVisibility(View.VISIBLE);
            countryEditView.setVisibility(View.GONE);
        }
    }

    private void registerKeyboardEvent() {
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                keyboardVisible = isOpen;
            }
        });
    }

    private void getProfile() {

        // Same id and form parameter as terminateAccount; the answer is a JSON object with one key
        // per stored field.
        String profileId = getPreference(Prefs.PROFILE_ID);

        StringRequest request = new StringRequest(Request.Method.POST, URLs.MY_PROFILE,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // getString throws when a key is missing, so a partial answer may save
                        // some keys but never reaches the flag below, and the next opening fetches
                        // again.
                        savePreference(Prefs.MOBILE_NO, object.getString("mobile_no"));
                        savePreference(Prefs.EMAIL_ADDRESS, object.getString("email"));
                        savePreference(Prefs.GENDER, object.getString("gender"));
                        savePreference(Prefs.RELIGION, object.getString("religion"));
                        savePreference(Prefs.BIRTHDAY, object.getString("birthday"));
                        savePreference(Prefs.COUNTRY, object.getString("country"));
                        savePreference(Prefs.COUNTRY_CODE, object.getString("country_code"));
                        savePreference(Prefs.DIAL_COUNTRY_CODE, object.getString("dial_country_code"));
                        savePreference(Prefs.ADDRESS_LINE_1, object.getString("address_line_1"));
                        savePreference(Prefs.ADDRESS_LINE_2, object.getString("address_line_2"));
                        savePreference(Prefs.PROFILE_REGISTER_DATE, object.getString("active_on"));
                        savePreference(Prefs.PROFILE_UPDATED_ON, object.getString("last_updated"));
                        savePreference("is_profile_loaded", true);
                        // Refreshes the fields and text views from the preferences just saved; the
                        // avatar is not reloaded.
                        refreshInformation();
                    }
                    catch (JSONException e) {
                    }

                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            })
        {
            @Override
            protected Map getParams() {
                Map<String, String>  map = new HashMap<>();
                map.put("profile_id", profileId + "");
                return map;
            }
        };

        requestQueue.add(request);
    }

    private void refreshInformation() {
        getRecords();
        setPrefsToTextView();
    }

    /**
     * Reloads all fields from preferences. The country is capitalized for display and comparison,
     * while updateProfile stores it lowercase; the unset marker "empty" stays as it is.
     */
    private void getRecords() {
        // These fields are the baseline that updateProfile compares the edit controls against and
        // that setPrefsForEdit fills them from.
        playerName = getPreference(Prefs.PLAYER_NAME);

        country = getPreference(Prefs.COUNTRY);
        country = country.equalsIgnoreCase("empty") ? "empty" : Utils.capitalize(country);
        countryCode = getPreference(Prefs.COUNTRY_CODE);
        dialCountryCode = getPreference(Prefs.DIAL_COUNTRY_CODE);

        mobileNo = getPreference(Prefs.MOBILE_NO);
        email = getPreference(Prefs.EMAIL_ADDRESS);

        gender = getPreference(Prefs.GENDER);
        religion = getPreference(Prefs.RELIGION);
        birthday = getPreference(Prefs.BIRTHDAY);

        addressLine1 = getPreference(Prefs.ADDRESS_LINE_1);
        addressLine2 = getPreference(Prefs.ADDRESS_LINE_2);

    }

    private void showCountryPicker() {
        // The stored country's position preselects it in the single-choice list.
        int position = Country.countryPosition(country);

        new MaterialDialog.Builder(this)
                .title("Select Country")
                .items(Country.countryNames())
                .itemsCallbackSingleChoice(position, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        selectedCountry = text.toString();
                        countryEditView.setText(selectedCountry);
                        // The picked country's code becomes dialCountryCode, which updateProfile
                        // sends as dial_country_code.
                        dialCountryCode = Country.getCodeFromCountry(selectedCountry);
                        Integer flagID = Country.getFlagID(dialCountryCode);
                        String dialCode = Country.getDialCodeFromCountryCode(dialCountryCode);

                        // Only when position is -1 are the mobile input and flag reset to the new
                        // country's dial code and COUNTRY_CODE saved right away, ahead of any
                        // update request.
                        if (position == -1) {
                            setDialCodeAndFlag(dialCountryCode, dialCode, flagID);
                            savePreference(Prefs.COUNTRY_CODE, dialCountryCode);
                        }
                        activateEditButton(doneButtonIndex);

                        // Returning true lets the dialog accept the selection.
                        return true;
                    }
                })
                .show();
    }

    private void showCountryCodePicker() {
        CountryCodeDialog dialog = new CountryCodeDialog(this);
        dialog.show();
    }

    /**
     * Replaces the whole mobile input with the dial code, so digits already typed are dropped; the
     * cursor goes after the code so typing continues from there.
     */
    public void setDialCodeAndFlag(String countryCode, String dialCode, Integer id) {
        dialCountryCode = countryCode;
        mobileNoEdit.setText(dialCode);
        mobileNoEdit.requestFocus();
        mobileNoEdit.setSelection(mobileNoEdit.getText().length());
        countryFlagButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), id));
    }

    /**
     * The selected and edited values are read back from the edit controls in updateProfile;
     * countryCode and playerName are loaded by getRecords.
     */
    String selectedCountry, editedMobileNo, editedEmail, selectedGender, selectedReligion,
            editedBirthday, editedAddressLine1, editedAddressLine2, countryCode, playerName;

    private void updateProfile() {

        // Set when any field passes its change test; only then is the request sent and the values
        // saved.
        boolean isValueChanged = false;

        String profileId = getPreference(Prefs.PROFILE_ID);

        // Values come from the views rather than from the fields the pickers set, because the
        // views hold the latest choice from every path.
        selectedCountry = countryEditView.getText().toString();
        editedMobileNo = mobileNoEdit.getText().toString();
        editedEmail = emailEdit.getText().toString();
        selectedGender = genderEditView.getText().toString();
        selectedReligion = religionEditView.getText().toString();
        editedBirthday = birthdayEditView.getText().toString();
        editedAddressLine1 = addressLine1Edit.getText().toString();
        editedAddressLine2 = addressLine2Edit.getText().toString();

        // Each ed* value is what is both sent and saved for its field: the edited value if it
        // counts as changed, otherwise the stored one.
        String edCountryValue = "";
        String edCountryCode = "";
        String edDialCountryCode = "";
        String edMobileNo = "";
        String edEmail = "";
        String edGender = "";
        String edReligion = "";
        String edBirthday = "";
        String edAddressLine1 = "";
        String edAddressLine2 = "";

        String requestJson = "";

        if (selectedCountry.equals("My Country..."))
            selectedCountry = country;

        JSONObject request = new JSONObject();
        try {
            request.put("profile_id", profileId);

            // The country is sent and stored lowercase, with its code looked up from the
            // capitalized name; an empty selection also keeps the stored country.
            if (selectedCountry.equals(country) || selectedCountry.length() <= 0) {
                edCountryValue = country.toLowerCase();
                edCountryCode = Country.getCodeFromCountry(Utils.capitalize(country));
                request.put("country", edCountryValue);
                request.put("country_code", edCountryCode);
            }
            else {
                edCountryValue = selectedCountry.toLowerCase();
                edCountryCode = Country.getCodeFromCountry(Utils.capitalize(selectedCountry));
                request.put("country", edCountryValue);
                request.put("country_code", edCountryCode);
                isValueChanged = true;
            }

            // A dial code that is "empty" or blank is sent as an empty string rather than as the
            // marker.
            if (dialCountryCode.equals("empty") || dialCountryCode.equals("")) {
                request.put("dial_country_code", "");
                edDialCountryCode = "";
            }
            else {
                edDialCountryCode = dialCountryCode;
                request.put("dial_country_code", dialCountryCode);
            }

            // A new mobile number counts only if it differs and is longer than seven characters; a
            // four-character dial code prefill, for instance, keeps the stored number.
            if (mobileNo.equals(editedMobileNo) || editedMobileNo.length() <= 7) {
                edMobileNo = mobileNo;
                request.put("mobile_no", mobileNo);
            }
            else {
                edMobileNo = editedMobileNo;
                request.put("mobile_no", editedMobileNo);
                isValueChanged = true;
            }

            // An email needs more than eight characters to count; a seven-character entry is
            // ignored and the stored email is sent.
            if (email.equals(editedEmail) || editedEmail.length() <= 8) {
                edEmail = email;
                request.put("email", email);
            }
            else {
                edEmail = editedEmail;
                request.put("email", editedEmail);
                isValueChanged = true;
            }

            // Gender and religion change only when the view holds something other than both the
            // stored value and its placeholder.
            if (gender.equals(selectedGender) || selectedGender.equals("I am...")) {
                edGender = gender;
                request.put("gender", gender);
            }
            else {
                edGender = selectedGender;
                request.put("gender", selectedGender);
                isValueChanged = true;
            }

            if (religion.equals(selectedReligion) || selectedReligion.equals("Religion")) {
                edReligion = religion;
                request.put("religion", religion);
            }
            else {
                edReligion = selectedReligion;
                request.put("religion", selectedReligion);
                isValueChanged = true;
            }

            // A birthday needs more than eight characters; a picked date such as "05/03/1990" has
            // ten, while the "..." placeholder has three.
            if (birthday.equals(editedBirthday) || editedBirthday.length() <= 8) {
                edBirthday = birthday;
                request.put("birthday", birthday);
            }
            else {
                edBirthday = editedBirthday;
                request.put("birthday", editedBirthday);
                isValueChanged = true;
            }

            // Address lines need more than two characters, so clearing a line cannot blank it; the
            // stored value is sent instead.
            if (addressLine1.equals(editedAddressLine1) || editedAddressLine1.length() <= 2) {
                edAddressLine1 = addressLine1;
                request.put("address_line_1", addressLine1);
            }

            else {
                edAddressLine1 = editedAddressLine1;
                request.put("address_line_1", editedAddressLine1);
                isValueChanged = true;
            }

            if (addressLine2.equals(editedAddressLine2) || editedAddressLine2.length() <= 2) {
                edAddressLine2 = addressLine2;
                request.put("address_line_2", addressLine2);
            }
            else {
                edAddressLine2 = editedAddressLine2;
                request.put("address_line_2", editedAddressLine2);
                isValueChanged = true;
            }

            // The device id is sent with every update, whichever fields changed.
            request.put("device_id", getPreference(Prefs.DEVICE_ID));

            requestJson = request.toString();

        }
        catch (JSONException e) {
            // After a JSON failure the form field below carries null instead of a profile.
            requestJson = null;
        }

        // The whole profile travels as one JSON string in the form field "request".
        Map<String, String>  map = new HashMap<>();
        map.put("request", requestJson);

        if (isValueChanged) {

            StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.PROFILE_UPDATE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A successful answer only updates the country values; the other fields
                        // keep what saveEditedValue wrote.
                        storeServerData(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The edits are already saved here but not on the server, so the next
                        // opening fetches the server's profile again.
                        savePreference("is_profile_loaded", false);
                        toast("Your profile could not be updated.");
                    }
                })
            {
                @Override
                protected Map<String, String> getParams() {
                    return map;
                }
            };

            requestQueue.add(stringRequest);

            // Saved right after queuing and before any answer, so the refresh below already shows
            // the edits.
            saveEditedValue(edCountryValue, edCountryCode, edMobileNo, edDialCountryCode,
                    edEmail, edGender, edReligion, edBirthday, edAddressLine1, edAddressLine2);
        }
        else
            toast("Change Your information");

        // Runs in both branches; storeServerData's later writes appear only after the next reload
        // from preferences.
        getRecords();
        setPrefsToTextView();
    }

    /**
     * Writes each value under its preference key; the country arrives lowercase and getRecords
     * capitalizes it again when reading.
     */
    private void saveEditedValue(String countryValue, String countryCode, String mobileNo,
                                 String dialCountryCode, String email, String gender, String religion,
                                 String birthday, String addressLine1, String addressLine2) {
        savePreference(Prefs.COUNTRY, countryValue);
        savePreference(Prefs.COUNTRY_CODE, countryCode);
        savePreference(Prefs.MOBILE_NO, mobileNo);
        savePreference(Prefs.DIAL_COUNTRY_CODE, dialCountryCode);
        savePreference(Prefs.EMAIL_ADDRESS, email);
        savePreference(Prefs.GENDER, gender);
        savePreference(Prefs.RELIGION, religion);
        savePreference(Prefs.BIRTHDAY, birthday);
        savePreference(Prefs.ADDRESS_LINE_1, addressLine1);
        savePreference(Prefs.ADDRESS_LINE_2, addressLine2);
    }

    /**
     * Only the server's country, country code and dial country code replace the local copies, with
     * the country capitalized before saving; a body that does not parse leaves the locally saved
     * edits in place.
     */
    private void storeServerData(String response) {
        try {
            JSONObject data = new JSONObject(response);
            String edCountry = Utils.capitalize(data.getString("country"));
            String edCountryCode = data.getString("country_code");
            String edDialCountryCode = data.getString("dial_country_code");
            savePreference(Prefs.COUNTRY, edCountry);
            savePreference(Prefs.COUNTRY_CODE, edCountryCode);
            savePreference(Prefs.DIAL_COUNTRY_CODE, edDialCountryCode);
        } catch (JSONException e) {}
    }

    /**
     * Indexes into editButtons, in the order registerControls fills it.
     */
    int doneButtonIndex = 1, editButtonIndex = 0, closeButtonIndex = 2;

    /**
     * Loaded by getRecords; throughout this class the string "empty", like an empty string, means
     * the value is unset.
     */
    String dialCountryCode = "", country = "", mobileNo = "",
            email = "", gender = "", religion = "", birthday = "",
            addressLine1 = "", addressLine2 = "";

    /**
     * Filled by registerControls; all three slots must be set before activateEditButton runs.
     */
    ImageButton[] editButtons = new ImageButton[3];

    /**
     * Each of the four watchers shows the done button on any change, including setText calls made
     * in code.
     */
    private final TextWatcher mobileNoChangeListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            activateEditButton(doneButtonIndex);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private final TextWatcher emailChangeListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            activateEditButton(doneButtonIndex);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private final TextWatcher address1ChangeListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            activateEditButton(doneButtonIndex);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private final TextWatcher address2ChangeListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            activateEditButton(doneButtonIndex);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * An unset birthday, or one not in the dd/MM/yyyy form written by onDateSet, opens the picker
     * at 01/01/2000.
     */
    void showDatePicker() {
        // Same pattern onDateSet writes, fixed to Locale.US so the digits parse the same in every
        // locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy",
                Locale.US);
        Calendar calendar = new GregorianCalendar(2000, Calendar.JANUARY, 1);

        try {

            Date date;

            // The "..." display text is also treated as unset.
            if (birthday.equals("empty") || birthday.equals("") || birthday.equals("..."))
                date = sdf.parse("01/01/2000");
            else
                date = sdf.parse(birthday);

            calendar = Calendar.getInstance();
            calendar.setTime(date);
        }
        catch (ParseException e) {

        }

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January is 0, and the value is passed to the builder
        // unchanged.
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder()
                .context(this)
                .callback(this)
                .spinnerTheme(R.style.DatePickerSpinner)
                .year(year)
                .monthOfYear(month)
                .dayOfMonth(dayOfMonth);

        DatePickerDialog dialog = builder.build();
        dialog.show();

    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy",
                Locale.US);

        // monthOfYear is used as a zero-based Calendar month; for example 1990, 2, 5 formats as
        // "05/03/1990".
        Date date = new GregorianCalendar(year, monthOfYear, dayOfMonth).getTime();

        // updateProfile reads the birthday back from the view, so the text set below is what gets
        // compared and sent.
        editedBirthday = dateFormat.format(date);

        birthdayEditView.setText(editedBirthday);
        activateEditButton(doneButtonIndex);
    }

    @Override
    public void setFullScreen() {
        // Hides the status bar for this window; the title bar is removed on the next line.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void toast(String message) {
        // Short toast for the update result and the no-change notice.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
