/*
 * Shows a dialog in the progressDialog style with a looping loading image that the back button
 * cannot close.
 */
package com.cysarex.edu.instrument.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.cysarex.edu.instrument.activity.R;

/**
 * 进度条的对话框
 *
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context pContext) {
        super(pContext, R.style.progressDialog);
        initDialog();
    }

    /**
     * Inflates the layout, starts the loading animation on its image, then sets the view as the
     * dialog's content; callers need only show() and dismiss().
     */
    private void initDialog() {
        View mDialogView = LayoutInflater.from(getContext()).inflate(R.layout.loading_layout, null);
        ImageView img = (ImageView) mDialogView.findViewById(R.id.img);
        Animation mAnimation= AnimationUtils.loadAnimation(getContext(),R.anim.loading_animation);
        img.startAnimation(mAnimation);
        super.setContentView(mDialogView);
    }

    // 返回键不关闭加载框
    @Override
    public void onBackPressed() {
    }
}
