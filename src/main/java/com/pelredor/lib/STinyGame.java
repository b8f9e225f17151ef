package com.pelredor.lib;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

/**
 * The show on the loading screen's area. SWait posts its progress steps on hMainHandler, which
 * stays null until Prepare.
 */
class STinyGame {
	public Handler hMainHandler;
	private RelativeLayout showLayout;

	public void Prepare(Context context, Window window, Handler handler, RelativeLayout layout) {
		hMainHandler = handler;
		showLayout = layout;
	}

	public void Start() {
		showLayout.setVisibility(View.VISIBLE);
	}
}
