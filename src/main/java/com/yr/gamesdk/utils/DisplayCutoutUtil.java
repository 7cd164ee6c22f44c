/*
 * Wraps one Activity to put its window into full-screen mode that extends into the display cutout.
 * It also records the cutout's first bounding rectangle into the shared static rect each time
 * window insets are applied.
 */
package com.yr.gamesdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.util.List;

public class DisplayCutoutUtil {
    private static final String TAG = DisplayCutoutUtil.class.getSimpleName();
    /**
     * Static and shared across instances; it starts empty and keeps its last value whenever a
     * later inset pass finds no cutout.
     */
    public static Rect rect = new Rect();

    private Activity mAc;

    public DisplayCutoutUtil(Activity activity) {
        mAc = activity;
    }

    // 开启全屏模式
    public void openFullScreenModel() {
        // 1.隐藏ActionBar
        mAc.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 2.允许窗口扩展到"刘海"
        WindowManager.LayoutParams lp = mAc.getWindow().getAttributes();
        // SHORT_EDGES lets content draw into the cutout on the short screen edges; the title
        // feature request above only works before the activity sets its content view.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        mAc.getWindow().setAttributes(lp);
        // 3.隐藏状态栏和导航栏
        int flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // The current flags are ORed with the full-screen flags rather than replaced, so flags
        // already set stay in effect.
        int visibility = mAc.getWindow().getDecorView().getSystemUiVisibility();
        visibility |= flag;
        mAc.getWindow().getDecorView().setSystemUiVisibility(visibility);
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    public void controlView() {
        // 获取刘海屏幕的属性
        View decorView = mAc.getWindow().getDecorView();
        // Installing this listener replaces any earlier one on the decor view; it only reads the
        // insets and returns them unchanged.
        decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // 通过WindowInsets的属性来判断是否存在刘海
                DisplayCutout displayCutout = insets.getDisplayCutout();
                if (displayCutout == null) {
                    Log.e(TAG, "cutout==null, is not notch screen");
                } else {
                    // 其次通过DisplayCutout去获取刘海的区域
                    List<Rect> rects = displayCutout.getBoundingRects();
                    if (rects == null || rects.size() == 0) {
                        Log.e(TAG, "rects==null || rects.size()==0, is not notch screen");
                    } else {
                        Log.e(TAG, "rect size:" + rects.size());
                        // Only the first rectangle is kept when the device reports several.
                        rect = rects.get(0);
                    }
                }
                return insets;
            }
        });
    }
}
