/*
 * Drives the launch activity under Robolectric and checks that the splash dialog plays, ignores
 * Back, and hands over to the loading dialog exactly once, whether playback completes, fails or
 * the activity is paused. The launch helper is also used by SWaitTest to reach the loading dialog.
 */
package com.pelredor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class SLaunchActivityTest {

	/** Starts the manifest's launcher activity as the host does. */
	static ActivityController<SLaunchActivity> launch() throws Exception {
		// Resolving the launcher intent makes every test fail if the manifest's launcher is not
		// SLaunchActivity.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0).activityInfo;
		assertEquals(SLaunchActivity.class.getName(), info.name);
		// setup() runs create, start and resume, so onCreate shows the splash and onResume calls
		// resume on it.
		return Robolectric.buildActivity(SLaunchActivity.class, intent).setup();
	}

	@Test
	public void launchPlaysSplashAndCompletionHandsOffOnce() throws Exception {
		SLaunchActivity activity = launch().get();
		assertSame(activity, SUtility.gCurActivity);
		// Nothing else has been shown yet, so the latest dialog must be the splash.
		SVedioScreen vedio = (SVedioScreen) ShadowDialog.getLatestDialog();
		assertSame(activity.pVedio, vedio);
		assertTrue(vedio.isShowing());
		ShadowVideoView video = shadowOf(vedio.pVideo);
		// The URI must be the package's android.resource URI for the clip the splash plays, and
		// START as the previous state shows playback began before the resume.
		assertEquals("android.resource://" + activity.getPackageName() + "/2131099648", video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getPrevVideoState());

		// Back is swallowed: the splash stays up.
		vedio.onBackPressed();
		assertTrue(vedio.isShowing());

		// Completion is fired directly with a null player; this is what creates pWait and hides
		// the splash and its video.
		video.getOnCompletionListener().onCompletion(null);
		SWait wait = activity.pWait;
		assertTrue(wait.isShowing());
		assertFalse(vedio.isShowing());
		assertEquals(View.INVISIBLE, vedio.pVideo.getVisibility());
		// The first focus gain is what prepares the loading screen.
		wait.onWindowFocusChanged(true);
		assertTrue(wait.bUIPrepared);

		// A later error still reports itself handled but must not build a second SWait, hence the
		// same-instance check.
		assertTrue(video.getOnErrorListener().onError(null, 1, 0));
		assertSame(wait, activity.pWait);
	}

	@Test
	public void errorHandsOffAndLaterCompletionDoesNot() throws Exception {
		SLaunchActivity activity = launch().get();
		ShadowVideoView video = shadowOf(activity.pVedio.pVideo);
		// Here the error comes first and performs the handoff instead of completion.
		video.getOnErrorListener().onError(null, 1, 0);
		SWait wait = activity.pWait;
		assertTrue(wait.isShowing());
		assertFalse(activity.pVedio.isShowing());

		video.getOnCompletionListener().onCompletion(null);
		assertSame(wait, activity.pWait);
	}

	@Test
	public void pauseHandsOffOnceAndResumeLeavesVideoStopped() throws Exception {
		ActivityController<SLaunchActivity> controller = launch();
		SLaunchActivity activity = controller.get();
		ShadowVideoView video = shadowOf(activity.pVedio.pVideo);
		// RESUME rather than START because setup() ends with onResume calling resume.
		assertEquals(ShadowVideoView.RESUME, video.getCurrentVideoState());

		// Pausing hands over too, and leaves the video in PAUSE.
		controller.pause();
		SWait wait = activity.pWait;
		assertTrue(wait.isShowing());
		assertFalse(activity.pVedio.isShowing());
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());

		video.getOnCompletionListener().onCompletion(null);
		// After the handoff neither completion nor resume restarts the video or replaces pWait.
		controller.resume();
		assertSame(wait, activity.pWait);
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
	}
}
