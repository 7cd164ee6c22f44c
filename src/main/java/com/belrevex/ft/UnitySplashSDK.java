/*
 * Shows a full-screen image from the app's assets over the Unity activity and later fades it out,
 * using one shared instance. A splash is built only while bgView and mLayout are null and isHide
 * is false. onHideSplash sets isHide for good, so the splash appears at most once and never after
 * a hide request, even one made before onCreate runs. Both entry points post their view work to
 * the UI thread of UnityPlayer.currentActivity.
 */
package com.belrevex.ft;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

import java.io.InputStream;

public class UnitySplashSDK {

	private static UnitySplashSDK mInstance;
	private ImageView bgView = null;
	private UnityPlayer mUnityPlayer = null;
	RelativeLayout mLayout;
	Boolean isHide = false;
	/**
	 * 获取启动扉页SDK实例
	 *
	 * @return 启动扉页SDK实例
	 */
	public static UnitySplashSDK getInstance() {
		// Checked again inside the lock so that two threads racing on first use do not each
		// construct an instance.
		if (mInstance == null) {
			synchronized (UnitySplashSDK.class) {
				if (mInstance == null) {
					mInstance = new UnitySplashSDK();
					
				}
			}
		}
		return mInstance;
	}

	/**
	 * 启动扉页资源显示
	 */
	public void onCreate(Activity mActivity, Bundle bundle) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (bgView == null && mLayout == null && !isHide) {
					onShowSplash(UnityPlayer.currentActivity, "texture/splash.png");
				}
			}
		});
	}
	/**
	 * Alpha goes from 0 to 1 over 1500 ms after a 500 ms delay, slowing toward the end, so the
	 * splash is fully opaque 2000 ms after the animation starts.
	 */
	private Animation GetFadeInAnimation(){
		Animation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
		alphaAnimation.setInterpolator(new DecelerateInterpolator());
		alphaAnimation.setDuration(1500L);
		alphaAnimation.setStartOffset(500L);				
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(alphaAnimation);
		return animationSet;
	}
	
	/**
	 * Has no delay and lasts 500 ms, speeding up toward fully transparent.
	 */
	private  Animation GetFadeOutAnimation(){
		Animation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);  
		alphaAnimation.setInterpolator(new AccelerateInterpolator());
		alphaAnimation.setStartOffset(0L);
		alphaAnimation.setDuration(500L);
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(alphaAnimation);
		return animationSet;
		
	}

	/**
	 * 显示启动扉页
	 *
	 * @param mActivity
	 * @param imageFileName
	 */
	public void onShowSplash(Activity mActivity, String imageFileName) {
		// Touches views, so it must run on the UI thread, as the Runnable in onCreate ensures.
		if (bgView == null && mLayout == null && !isHide) {
			try {
				InputStream is = mActivity.getAssets().open(imageFileName);
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				is.close();
				mLayout = new RelativeLayout(mActivity);
				mLayout.setBackgroundColor(Color.WHITE);
				bgView = new ImageView(mActivity);

				// 背景 ImageView 铺满整个布局
				ViewGroup.LayoutParams imageViewParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
					// CENTER_CROP keeps the image's aspect ratio and crops whatever overflows, so
					// the screen is filled.
					bgView.setScaleType(ImageView.ScaleType.CENTER_CROP);   
					// 将创建好的 ImageView 添加到刚才创建好的 RelativeLayout 中
					mLayout.addView(bgView, imageViewParams);
					// 给刚才创建好的  ImageView  添加背景图片
					bgView.setImageBitmap(bitmap);
				Animation fadeInAnimation = GetFadeInAnimation();
				mLayout.startAnimation(fadeInAnimation); 
					
				mLayout.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

				// addContentView places the layout above the existing content, so the splash
				// covers the Unity view.
				mActivity.addContentView(mLayout, params);
			} catch (Exception e) {
				// A missing asset or any other failure is only printed.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 隐藏启动扉页资源
	 */
	public void onHideSplash() {

		try {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!isHide) {		
						// Set before the view check, which is what lets an early hide block a
						// later show.
						isHide = true;
						if (bgView != null && mLayout != null) {
							Animation fadeOutAnimation= GetFadeOutAnimation();
							fadeOutAnimation.setAnimationListener(new Animation.AnimationListener()
							{
								@Override
								public void onAnimationEnd(Animation animation)
								{
									Log.d("Splash", "\ufffd\u0536\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd-fadeout-\ufffd\ufffd\ufffd\ufffd");
									// The layout is hidden, not removed, so it stays in the view
									// hierarchy.
									mLayout.setVisibility(View.GONE);
								}
								@Override
								public void onAnimationRepeat(Animation animation)
								{
								}
								@Override
								public void onAnimationStart(Animation animation)
								{
									Log.d("Splash", "\ufffd\u0536\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd-fadeout-\ufffd\ufffd\u02bc");
								}
							});
							// Cancels a fade-in that is still running. The fade-out always starts
							// at alpha 1, so a splash that is only partly faded in jumps to full
							// opacity and then fades over 500 ms.
							mLayout.clearAnimation();
							mLayout.startAnimation(fadeOutAnimation);
				
						}
					}
				}
			});
		} catch (Exception e) {
			// If UnityPlayer.currentActivity is null, the call throws and the exception is only
			// printed; the Runnable never runs and isHide stays false.
			e.printStackTrace();
		}
	}

}
