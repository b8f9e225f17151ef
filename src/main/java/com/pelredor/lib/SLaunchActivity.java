package com.pelredor.lib;

import android.app.Activity;
import android.os.Bundle;

/**
 * The program's start: plays the splash video, then hands over to the loading dialog.
 */
public class SLaunchActivity extends Activity {
	SVedioScreen pVedio;
	SWait pWait;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SUtility.gCurActivity = this;
		pVedio = new SVedioScreen(this);
		pVedio.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		pVedio.suspend();
	}

	@Override
	protected void onResume() {
		super.onResume();
		pVedio.resume();
	}

	/**
	 * Shows the loading dialog, kept in pWait for the start-up progress.
	 */
	public void excLauncher() {
		pWait = new SWait(this);
		pWait.show();
	}
}
