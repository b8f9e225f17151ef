/*
 * Stores the current activity in a static field and moves views by rewriting the margins in their
 * RelativeLayout.LayoutParams, so each helper needs a view already inside a RelativeLayout, or its
 * cast fails.
 */
package com.pelredor.lib;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The current activity that both dialogs read, and the margin helpers that place views inside
 * their RelativeLayout.
 */
class SUtility {
	/**
	 * Set by SLaunchActivity.onCreate before the splash is shown.
	 */
	public static Activity gCurActivity;

	public static void chgViewRX(View view, int x) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
		lp.leftMargin = x;
		view.setLayoutParams(lp);
	}

	public static void chgViewRY(View view, int y) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
		lp.topMargin = y;
		view.setLayoutParams(lp);
	}

	public static void chgViewRXY(View view, int x, int y) {
		chgViewRX(view, x);
		chgViewRY(view, y);
	}

	/**
	 * Moves relative to the current margins: with left 10 and top 20, dx 5 and dy -3 give 15 and
	 * 17.
	 */
	public static void chgViewRDXY(View view, int dx, int dy) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
		chgViewRXY(view, lp.leftMargin + dx, lp.topMargin + dy);
	}
}
