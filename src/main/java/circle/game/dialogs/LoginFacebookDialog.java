/*
 * Prompt asking the user to log in: the title uses a font loaded from assets in the constructor,
 * and the login button dismisses the dialog before calling facebookLogin on the Bead16 context.
 * The window gets a transparent background, the GameOverSingle animation and 0.5 dimming.
 */
package circle.game.dialogs;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import circle.game.bead16.Bead16;
import circle.game.bead16.R;
import circle.game.utils.FontName;

public class LoginFacebookDialog extends ParentDialog {
    private Context context;
    private Typeface tf;
    private Bead16 main;

    public LoginFacebookDialog(Context context) {
        super(context);
        this.main = (Bead16) context;
        this.context = context;
        // Loaded once per dialog; createFromAsset throws if the font asset cannot be found.
        this.tf = Typeface.createFromAsset(context.getAssets(), FontName.DEVICE_NAME_FONT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_login_facebook);
        setLayoutParameter();
        TextView txtTitle = findViewById(R.id.txt_title);
        txtTitle.setTypeface(tf);
        Button btnLogin = findViewById(R.id.login_button);
        btnLogin.setOnClickListener(view -> {
            // Dismissed first so the dialog is gone before the login flow starts.
            dismiss();
            main.facebookLogin();
        });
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
