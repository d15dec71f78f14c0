/*
 * Stand-in for the Umeng feedback SDK's FeedbackAgent. Written for this app from its callers:
 * opening the feedback screen is only written to the log (there is no feedback service).
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {

	private Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		Log.i("FeedbackAgent", "feedback opened from " + context.getClass().getSimpleName());
	}
}
