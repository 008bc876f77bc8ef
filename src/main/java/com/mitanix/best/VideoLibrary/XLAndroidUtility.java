/*
 * Keeps one activity and a headless fragment attached to it, so Java code without its own activity
 * can open screens. install must run before getInstance or ShowPhoneAlbum, since both read the
 * stored activity.
 */
package com.mitanix.best.VideoLibrary;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

public class XLAndroidUtility extends Fragment {
	public static Activity attachActivity= null;
	private static XLAndroidUtility mInstance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置activity防止因横竖屏切换导致的崩溃
		setRetainInstance(true);
	}

	/**
	 * 用之前要保证先调用Install()
	 */
	public static void install(Activity attachActivity) {
		// Only the first activity passed in is kept; later calls are ignored.
		if (XLAndroidUtility.attachActivity == null) {
			XLAndroidUtility.attachActivity = attachActivity;
		}
	}

	public static XLAndroidUtility getInstance() {
		if(mInstance == null){
			mInstance = new XLAndroidUtility();
			attachActivity.getFragmentManager().beginTransaction()
					.add(mInstance, XLAndroidUtility.class.getName()).commit();
		}
		return mInstance;
	}

	/**
	 * 弹出相册界面
	 */
	public static void ShowPhoneAlbum(){
		Intent intent = new Intent(attachActivity,AlbumActivity.class);
		attachActivity.startActivity(intent);
	}
}
