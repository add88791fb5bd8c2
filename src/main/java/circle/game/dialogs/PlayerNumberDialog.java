/*
 * Asks whether the game is single or two player and records the choice. Each button stores its
 * mode and closes the dialog, so callers read getSelectionMode after dismissal. The mode stays 0
 * if the dialog closes without a button being pressed.
 */
package circle.game.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import circle.game.bead16.R;

public class PlayerNumberDialog extends ParentDialog{
    public int SELECTION_MODE=0;
    private Context context;
    private Button btnSinglePlayer;
    private Button btnTwoPlayer;

    // Dialog configuration
    @Override
    public void setFullScreen() {
        // Hides the status bar for this dialog's window and drops the title; the title request
        // only takes effect if made before content is set.
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    // Constructor
    public PlayerNumberDialog(Context context) {
        super(context);
        this.context =context;
    }

    // ON CREATE EVENT
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.player_number_picker_dialog);
        setLayoutParameter();
        btnSinglePlayer=findViewById(R.id.btn_single_player);
        btnSinglePlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SELECTION_MODE=1;
                dismiss();
            }
        });
        btnTwoPlayer=findViewById(R.id.btn_two_player);
        btnTwoPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SELECTION_MODE=2;
                dismiss();
            }
        });
    }


    /**
     * Returns 0, 1 or 2, as set by the button handlers.
     */
    public int getSelectionMode(){return SELECTION_MODE;}

}
