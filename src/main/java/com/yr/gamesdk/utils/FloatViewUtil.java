package com.yr.gamesdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yr.gamesdk.R;
import com.yr.gamesdk.bean.FloatBean;
import com.yr.gamesdk.config.GameSDKConfig;

import java.util.List;

/**
 * The floating user menu: a small panel on the activity listing the menu entries; tapping one
 * opens its url. Kept clear of the notch when GameSDKConfig's notch float type asks for it.
 */
public class FloatViewUtil {

    private static View floatView;

    public static void show(final Activity activity, List data) {
        destroy();
        int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(activity.getResources().getColor(R.color.yr_sdk_float_bg));
        for (Object entry : data) {
            final FloatBean.MenuItem item = (FloatBean.MenuItem) entry;
            TextView tvItem = new TextView(activity);
            tvItem.setText(item.getName());
            tvItem.setTextColor(activity.getResources().getColor(R.color.yr_sdk_btn_text));
            tvItem.setPadding(padding, padding, padding, padding);
            tvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl())));
                }
            });
            panel.addView(tvItem);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        int notchFloatType = GameSDKConfig.getInstance().getNotchFloatType();
        if (notchFloatType == GameSDKConfig.NOTCH_BOTH_FLOAT_TYPE || notchFloatType == GameSDKConfig.NOTCH_LEFT_FLOAT_TYPE) {
            // In landscape the notch lies along the left edge: its depth is the vendor's notch
            // height, or the width of the cutout the system reported.
            params.leftMargin = Math.max(NotchUtils.getNotchAtSize(), DisplayCutoutUtil.rect.width());
        }
        activity.addContentView(panel, params);
        floatView = panel;
    }

    public static void hide() {
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }

    public static void destroy() {
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
    }
}
