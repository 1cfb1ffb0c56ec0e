/*
 * Shows a loading indicator. The constructor inflates the loading layout, starts the loading
 * animation on its image and sets that view as content. The empty onBackPressed keeps the back key
 * from closing it, so the owner closes it with dismiss.
 */
package cn.net.calnolor.customdigitaldemodulation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.cysarex.edu.instrument.activity.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.progressDialog);
        initDialog();
    }

    private void initDialog() {
        // Built in the constructor, so the animation starts once for each instance rather than on
        // each show.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.loading_layout, null);
        ImageView imgView = view.findViewById(R.id.img);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_animation);
        imgView.startAnimation(hyperspaceJumpAnimation);
        super.setContentView(view);
    }

    @Override
    public void onBackPressed() {
    }
}
