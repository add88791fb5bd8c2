/*
 * Displays a title and message announcing a turn, without dimming the screen behind it. With
 * isRotate set, the content is turned upside down and a matching rotated window animation is used.
 * Its text views are found in onCreate, so setTitle and setContent work only after the dialog has
 * been created, for example after show.
 */
package circle.game.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import circle.game.bead16.R;

public class YourTurn extends ParentDialog {
    private Context context;
    public TextView txtTitle, txtContent;
    /**
     * Read in onCreate and setLayoutParameter, so it has to be set before the dialog is shown; the
     * one-argument constructor leaves it false.
     */
    public boolean isRotate;

    public YourTurn(Context context) {
        super(context);
        this.context = context;
    }

    public YourTurn(Context context, boolean isRotate) {
        super(context);
        this.context = context;
        this.isRotate = isRotate;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.your_turn);
        if(isRotate){
            LinearLayout linearLayout=findViewById(R.id.parent);
            linearLayout.setRotation(180f);
        }

        setLayoutParameter();
        txtTitle = findViewById(R.id.title);
        txtContent = findViewById(R.id.content);

    }

    /**
     * Overloads rather than overrides Dialog's setTitle, writing into the layout's own title view.
     */
    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    public void setContent(String content) {
        txtContent.setText(content);
    }

    @Override
    public void setLayoutParameter() {

        // The chosen animation style is written into the live attributes and then applied with
        // setAttributes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if(isRotate){
            getWindow().getAttributes().windowAnimations = R.style.YourTurnDialogAnimationRotate;
        }else{
            getWindow().getAttributes().windowAnimations = R.style.YourTurnDialogAnimation;
        }

        getWindow().setAttributes(lp);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.dimAmount = 0.0f;

        getWindow().setAttributes(layoutParams);
    }
}
