/*
 * Opens the loading dialog through excLauncher on a fixed 1280 x 800 dp screen and checks three
 * things: margins applied on the first focus gain, the stepping of the bar, text and thumb after
 * setTxtP, and blank mode, which hides the widgets and skips both layout and progress. Time is
 * advanced by idling the main looper.
 */
package com.pelredor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linekong.cjad.lk.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class SWaitTest {
	/**
	 * The loading dialog taken from activity.pWait after excLauncher.
	 */
	SWait wait;

	@Before
	public void showLoadingScreen() throws Exception {
		SLaunchActivity activity = SLaunchActivityTest.launch().get();
		activity.excLauncher();
		wait = activity.pWait;
		// Runs work already posted to the main looper so each test starts from a settled dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	RelativeLayout.LayoutParams margins(int id) {
		return (RelativeLayout.LayoutParams) wait.findViewById(id).getLayoutParams();
	}

	void assertAt(int id, int left, int top) {
		assertEquals(left, margins(id).leftMargin);
		assertEquals(top, margins(id).topMargin);
	}

	/**
	 * Advances the clock by 100 ms; in the stepping test each tick yields one progress step.
	 */
	void tick() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	void assertLaidOut() {
		// art area 560 x 534 and bar 400 wide on a 1280 x 800 screen: centred by 360 and 133
		assertAt(R.id.n_show, 360, 133);
		assertAt(R.id.n_process, 360 + 80 - 41, 427 + 133);
		assertAt(R.id.n_thumbView, 360, 332 + 133);
		assertAt(R.id.n_mainTxt, 0, 460 + 133);
		// The bar's left edge is 399 and it is 400 wide, so this sits 20 past its right end.
		assertAt(R.id.n_smallprogress, 399 + 400 + 20, 434 + 133);
		assertAt(R.id.n_versionTxt, 360, 480 + 133);
	}

	@Test
	public void firstFocusLaysOutOnceAndStartsShow() {
		// A focus loss leaves the margins untouched at 0.
		wait.onWindowFocusChanged(false);
		assertEquals(0, margins(R.id.n_show).topMargin);
		wait.onWindowFocusChanged(true);
		assertLaidOut();
		assertEquals(View.VISIBLE, wait.findViewById(R.id.n_show).getVisibility());
		// A second gain gives the same margins, so the offsets are applied only once.
		wait.onWindowFocusChanged(true);
		assertLaidOut();
	}

	@Test
	public void setTxtPStepsBarAndThumbTowardLatestTarget() {
		wait.onWindowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		ProgressBar bar = wait.findViewById(R.id.n_process);
		TextView text = wait.findViewById(R.id.n_mainTxt);
		ImageView thumb = wait.findViewById(R.id.n_thumbView);
		// setTxtP only sets a target: the bar stays at 0 until the first tick.
		wait.setTxtP(100);
		assertEquals(0, bar.getProgress());
		int[] steps = {50, 75, 76};
		for (int step : steps) {
			tick();
			assertEquals(step, bar.getProgress());
			assertEquals("Initializing engine " + step + "/100", text.getText().toString());
			// Thumb left is the bar's left plus the filled width minus a fifth of the thumb: at 50
			// that is 399 + 200 - width / 5.
			assertEquals(399 + 400 * step / 100 - thumb.getMeasuredWidth() / 5, margins(R.id.n_thumbView).leftMargin);
		}
		assertTrue(((AnimationDrawable) thumb.getDrawable()).isRunning());

		// A lower target does not pull the bar back: it goes on from 76 to 77.
		wait.setTxtP(60);
		tick();
		assertEquals(77, bar.getProgress());

		// With target 80 and 5 s of ticks, the bar reaches 80 and stops there.
		wait.setTxtP(80);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(80, bar.getProgress());

		// Setting the same target again leaves the bar where it is.
		wait.setTxtP(80);
		tick();
		assertEquals(80, bar.getProgress());
	}

	@Test
	public void blankModeHidesWidgetsAndSkipsLayoutAndProgress() {
		// Blank mode hides all six widgets, after which focus leaves bUIPrepared false and the
		// margins at 0, and setTxtP never moves the bar.
		wait.configureForBlank();
		int[] hidden = {R.id.textView, R.id.n_mainTxt, R.id.progressBar, R.id.n_process, R.id.n_thumbView, R.id.n_show};
		for (int id : hidden) {
			assertEquals(View.INVISIBLE, wait.findViewById(id).getVisibility());
		}
		wait.onWindowFocusChanged(true);
		assertFalse(wait.bUIPrepared);
		assertAt(R.id.n_process, 0, 0);
		wait.setTxtP(50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(0, ((ProgressBar) wait.findViewById(R.id.n_process)).getProgress());
	}
}
