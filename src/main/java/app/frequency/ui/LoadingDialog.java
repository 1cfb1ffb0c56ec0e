/*
 * Shows a progress dialog with an animated image and a localized loading label followed by a
 * whole-number percentage. The views exist only after onCreate, which runs when the dialog is
 * first shown, so setProgress needs the dialog shown before it can change the text.
 */
package app.frequency.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysarex.edu.instrument.activity.R;

public class LoadingDialog extends Dialog {

    public TextView progressText;
    public String loadingMessage;
    /**
     * Whole percent last shown; it starts at 0, so onCreate first displays the label followed by
     * "0%".
     */
    public int progress = 0;

    public LoadingDialog(Context context) {
        super(context, R.style.progressDialog);
    }

    /**
     * progress between 0 and 1
     * @param progress fraction done
     */
    public void setProgress(float progress) {
        // Truncates toward zero: 0.456 gives 45 and 0.999 gives 99. The text is rewritten only
        // when this whole number changes.
        int value = (int) (progress * 100.0F);
        if (this.progress != value) {
            this.progress = value;
            progressText.setText(loadingMessage + value + "%");
        }
    }

    /**
     * 当Dialog被创建的时候调用
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded in onCreate and reused as the prefix for every later percentage update.
        loadingMessage = getContext().getString(R.string.string_loading);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.loading_layout, null);
        // The views are looked up on the inflated view because setContentView has not been called
        // yet.
        progressText = (TextView) view.findViewById(R.id.tipTextView);
        progressText.setText(loadingMessage + progress + "%");
        ImageView spaceshipImage = (ImageView) view.findViewById(R.id.img);
        // 得到加载动画对象
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                getContext(), R.anim.loading_animation);
        // 使用ImageView显示动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        super.setContentView(view);
    }

    @Override
    public void onBackPressed() {
        // the back key does not close this dialog
    }
}
