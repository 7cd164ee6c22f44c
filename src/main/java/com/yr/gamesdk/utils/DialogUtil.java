/*
 * Builds centered, title-less dialogs with a transparent background around a caller's view. Each
 * builder sizes the dialog from the activity's screen metrics and orientation, or from a cached
 * height. Each calls the SDK manager's hideFloat and returns the dialog already shown. Small input
 * helpers focus an EditText and check an email's format.
 */
package com.yr.gamesdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.yr.gamesdk.R;
import com.yr.gamesdk.manager.YRGameSDKManager;
import com.yr.gamesdk.utils.logger.SDKLoggerUtil;
import cache.AdvertisingIdCache;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *      dialog的弹出等控制类
 */
public class DialogUtil {

    /**
     * Tapping outside dismisses this dialog; the width is a share of the screen width chosen by
     * orientation, and the height wraps the content.
     */
    public static Dialog createAdaptiveDialog(Activity activity, View view) {

        Dialog mAlertDialog = new Dialog(activity, R.style.YYSDKAlertDialogStyle);
        mAlertDialog.setCanceledOnTouchOutside(true);

        mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = mAlertDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
        // The dialog is shown before its size and content are set, so the attributes below are
        // applied to a window that is already on screen.
        mAlertDialog.show();

        // 横竖屏适配
        WindowManager.LayoutParams params = mAlertDialog.getWindow().getAttributes();
        int screenWidthPixels = activity.getResources().getDisplayMetrics().widthPixels; // 屏幕宽度（像素）

        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            SDKLoggerUtil.getLogger().e("landscape");
            // The compound assignment narrows to int, so fractions are truncated.
            screenWidthPixels *= 0.5;
        }else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            SDKLoggerUtil.getLogger().e("portrait");
            // Portrait example: 1080 px wide gives 1080 * 0.7 = 756 px, while landscape 1920 px
            // gives 960 px; any other orientation value leaves the width at 0.
            screenWidthPixels *= 0.7;
        } else {
            // 其他方向宽度为0
            screenWidthPixels = 0;
        }

            params.width = screenWidthPixels;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mAlertDialog.getWindow().setAttributes(params);
        mAlertDialog.getWindow().setContentView(view);
        YRGameSDKManager.getInstance().hideFloat();
        return mAlertDialog;
    }

    /**
     * Unlike the adaptive dialog, outside taps do not dismiss it; the width wraps the content and
     * the height comes from AdvertisingIdCache.getDialogHeight.
     */
    public static Dialog createHeightDialog(Activity activity, View view) {

        Dialog mAlertDialog = new Dialog(activity, R.style.YYSDKAlertDialogStyle);
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = mAlertDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
        mAlertDialog.show();

        WindowManager.LayoutParams params = mAlertDialog.getWindow().getAttributes();

        params.width = WindowManager.LayoutParams.WRAP_CONTENT;

        int dialogHeight = AdvertisingIdCache.getDialogHeight();

        // The cached value is used as-is, with no orientation scaling.
        params.height = dialogHeight;
        SDKLoggerUtil.getLogger().e("dialogHeight:" + dialogHeight);
        mAlertDialog.getWindow().setAttributes(params);
        mAlertDialog.getWindow().setContentView(view);
        YRGameSDKManager.getInstance().hideFloat();
        return mAlertDialog;
    }

    /**
     * Fixed-size dialog scaled on both axes by orientation; outside taps do not dismiss it.
     * Example: landscape 2340 x 1080 gives width 2340 * 0.7 = 1638 and height 1080 * 0.85 = 918,
     * and portrait 1080 x 2340 gives width 972 and height 1638.
     */
    public static Dialog createScaledDialog(Activity activity, View view) {

        Dialog mAlertDialog = new Dialog(activity, R.style.YYSDKAlertDialogStyle);
        mAlertDialog.setCanceledOnTouchOutside(false);

        mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = mAlertDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
        mAlertDialog.show();

        // 横竖屏适配
        WindowManager.LayoutParams params = mAlertDialog.getWindow().getAttributes();
        int screenHeightPixels = activity.getResources().getDisplayMetrics().heightPixels; // 屏幕高度（像素）

        int screenWidthPixels = activity.getResources().getDisplayMetrics().widthPixels; // 屏幕宽度（像素）


        // widthPixels and heightPixels follow the current rotation, so in landscape the width is
        // the longer side.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            SDKLoggerUtil.getLogger().e("landscape screenHeightPixels:" + screenHeightPixels + "---screenWidthPixels:" + screenWidthPixels);
            screenWidthPixels *= 0.7;
            screenHeightPixels *= 0.85;
        } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            SDKLoggerUtil.getLogger().e("portrait screenHeightPixels:" + screenHeightPixels + "---screenWidthPixels:" + screenWidthPixels);
            screenWidthPixels *= 0.9;
            screenHeightPixels *= 0.7;
        } else {
            // 其他方向宽高为0
            screenWidthPixels = 0;
            screenHeightPixels = 0;
        }

        params.width = screenWidthPixels;
        params.height = screenHeightPixels;
        mAlertDialog.getWindow().setAttributes(params);
        mAlertDialog.getWindow().setContentView(view);

        YRGameSDKManager.getInstance().hideFloat();
        return mAlertDialog;
    }

    /**
     * Makes the field focusable, including in touch mode, before requesting focus, since
     * requestFocus has no effect on a view that cannot take focus.
     */
    public static void focusEditText(EditText editText){
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    /**
     * 判断是否为一个合法的邮箱
     * @param email 邮箱地址
     * @return 是否合法
     */
    public static boolean isValidEmail(String email) {
        // Null or empty input returns false before any pattern work; the pattern itself is
        // compiled again on every call.
        if (null == email || "".equals(email)) return false;
        Pattern emailPattern = Pattern  .compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");// 复杂匹配
        Matcher matcher = emailPattern.matcher(email);
        return matcher.matches();
    }
}
