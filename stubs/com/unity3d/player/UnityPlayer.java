package com.unity3d.player;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer): the view the game is
 * drawn in, the activity it runs in, and UnitySendMessage, which hands a text to a method of a
 * game object's script. Here the view is empty and each message is printed as one line.
 */
public class UnityPlayer extends FrameLayout {
	public static Activity currentActivity;

	public UnityPlayer(Activity activity) {
		super(activity);
	}

	public static void UnitySendMessage(String object, String method, String text) {
		System.out.println("UnitySendMessage " + object + "." + method + ": " + text);
	}
}
