/*
 * Collects a player name and email: it prefills both from preferences, validates them on save,
 * stores them with savePreference and then opens the feedback panel through the Bead16 context. A
 * name already saved is shown but locked, so only the email can change.
 */
package circle.game.dialogs;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import circle.game.bead16.Bead16;
import circle.game.bead16.R;
import circle.game.utils.FontName;
import circle.game.utils.Prefs;
import circle.game.utils.Utils;

public class NameEmailDialog extends ParentDialog {
    private Context context;
    private Typeface tf;
    private Bead16 main;
    private TextView txtSave, txtError;
    private EditText txtName, txtEmail;

    public NameEmailDialog(Context context) {
        super(context);
        this.main = (Bead16) context;
        this.context = context;
        this.tf = Typeface.createFromAsset(context.getAssets(), FontName.TITLE_FONT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_name_email);
        setLayoutParameter();
        TextView txtTitle = findViewById(R.id.txt_title);
        txtTitle.setTypeface(tf);
        txtSave = findViewById(R.id.btn_save);
        txtSave.setTypeface(tf);
        txtName = findViewById(R.id.txt_name);
        txtEmail = findViewById(R.id.txt_email);
        txtError = findViewById(R.id.txt_error);
        setInfo();

        txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String toSaveName = txtName.getText().toString();
                String toSaveEmail = txtEmail.getText().toString();
                // Checks run in order and the first failure wins: both empty, name empty, email
                // empty, then Utils.isEmailValid. For example an empty name with a filled email
                // shows "Enter Name". TextUtils.isEmpty only rejects null or zero length, so a
                // name made of spaces passes.
                if (TextUtils.isEmpty(toSaveName) && TextUtils.isEmpty(toSaveEmail)) {
                    txtError.setText("Enter Name and Email.");
                    txtError.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(toSaveName)) {
                    txtError.setText("Enter Name");
                    txtError.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(toSaveEmail)) {
                    txtError.setText("Enter Email");
                    txtError.setVisibility(View.VISIBLE);
                } else if (!Utils.isEmailValid(toSaveEmail)) {
                    txtError.setText("Enter valid Email.");
                    txtError.setVisibility(View.VISIBLE);
                } else {
                    // Both values are saved before dismissing, so the feedback panel opened next
                    // can read them from preferences when it sends a message.
                    main.savePreference(Prefs.PLAYER_NAME, toSaveName);
                    main.savePreference(Prefs.EMAIL_ADDRESS, toSaveEmail);
                    dismiss();
                    // show feedback panel now
                    main.showFeedbackPanel();
                }
            }
        });
    }

    /**
     * Prefs.EMPTY marks a missing value. A stored name disables the name field and moves focus to
     * email; a stored email is filled in but stays editable.
     */
    private void setInfo() {
        String name = main.getPreference(Prefs.PLAYER_NAME);
        if (!name.equals(Prefs.EMPTY)) {
            txtName.setEnabled(false);
            txtName.setText(name);
            txtEmail.requestFocus();
        }
        String email = main.getPreference(Prefs.EMAIL_ADDRESS);
        if (!email.equals(Prefs.EMPTY)) {
            txtEmail.setText(email);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setLayoutParameter() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        getWindow().getAttributes().windowAnimations = R.style.GameOverSingle;
        getWindow().setAttributes(layoutParams);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        layoutParams = getWindow().getAttributes();
        layoutParams.dimAmount = 0.5f;
        getWindow().setAttributes(layoutParams);
    }
}
