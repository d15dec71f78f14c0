package com.calravo.tenwords;

import java.util.LinkedList;
import java.util.List;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {

	private static MyApplication instance;

	/** current channel: 1 = 十句话 (words), 2 = 十幅图 (pictures), 3 = 十糗事 (things) */
	public static int type = 1;
	/** push token; "" until a push token exists (Log.i throws on null) */
	public static String xinge_token = "";
	/** set before the quiz share, so the share screen can report it */
	public static boolean specialAction = false;
	/** show the quiz answer when HomeActivity resumes after the share */
	public static boolean isShowResult = false;

	private int sharebuttonfalg;
	private List<Activity> activityList = new LinkedList<Activity>();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public int getSharebuttonfalg() {
		return sharebuttonfalg;
	}

	public void setSharebuttonfalg(int sharebuttonfalg) {
		this.sharebuttonfalg = sharebuttonfalg;
	}

	public void addActivity(Activity activity) {
		// drop the ones already finished, and add each activity once
		for (java.util.Iterator<Activity> it = activityList.iterator(); it.hasNext();) {
			Activity a = it.next();
			if (a.isFinishing() || a == activity) {
				it.remove();
			}
		}
		activityList.add(activity);
	}

	public void exit() {
		for (Activity activity : activityList) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}
}
