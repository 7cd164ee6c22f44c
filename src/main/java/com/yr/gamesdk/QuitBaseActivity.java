/*
 * Turns the Back key into an exit prompt: onKeyDown catches Back and hands the current activity to
 * createQuitDialog, while every other key keeps the default handling. createQuitDialog inflates
 * the dialog layout, wraps it with DialogUtil, fills in the title, message and button texts, and
 * wires two click listeners. One button shuts the game down by releasing the SDK manager,
 * finishing the activity and ending the process. The other button closes the dialog.
 */
package com.yr.gamesdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.yr.gamesdk.manager.YRGameSDKManager;
import com.yr.gamesdk.utils.DialogUtil;

public class QuitBaseActivity extends Activity {

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so the default handler never finishes the activity. Any
        // other key code falls through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            createQuitDialog(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The method is static, so any Activity can show the same prompt, not only subclasses of this
     * class.
     */
    public static void createQuitDialog(final Activity activity) {

        final View dialogView = LayoutInflater.from(activity).inflate(R.layout.yr_sdk_dialog_setting, null);

        final Dialog dialog = DialogUtil.createAdaptiveDialog(activity, dialogView);
        TextView title = dialogView.findViewById(R.id.tv_dialog_title);
        title.setText(R.string.yr_sdk_exitgame);
        TextView tvTitle = dialogView.findViewById(R.id.setting_TvTitle);
        tvTitle.setText(R.string.yr_sdk_exitgametip);
        TextView tvSure = dialogView.findViewById(R.id.setting_BtnCancel);
        TextView tvCancel = dialogView.findViewById(R.id.setting_BtnConfirm);
        tvSure.setText(R.string.yr_sdk_sure);
        tvCancel.setText(R.string.yr_sdk_cancel);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The SDK is released before the activity finishes and the process is killed,
                    // so its cleanup runs while the process still exists. If release() throws, the
                    // stack trace is printed and the app keeps running.
                    YRGameSDKManager.getInstance().release();
                    activity.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() is called only while the dialog is showing, so repeated taps do
                // nothing extra.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

    }
}
