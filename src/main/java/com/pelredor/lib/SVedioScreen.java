/*
 * Plays a splash video from the app's raw resources in a full-screen dialog. When the video
 * finishes, fails, or suspend() is called, it calls excLauncher on the current activity cast to
 * SLaunchActivity, hides the video view and dismisses the dialog. The bStoped flag is shared by
 * the three paths so that, once one of them has launched, the others skip the launch.
 */
package com.pelredor.lib;

import android.app.Activity;
import android.app.Dialog;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.linekong.cjad.lk.R;

class SVedioScreen extends Dialog {
	SVedioView pVideo;
	MediaPlayer pMedia;
	/**
	 * Becomes true once any finishing path has run; resume() also checks it.
	 */
	boolean bStoped = false;
	Activity ctx;

	public SVedioScreen(Activity context) {
		super(context, R.style.Translucent_NoTitle);
		ctx = context;
		setOwnerActivity(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// The volume keys adjust the music stream while the dialog is showing; a failure is
			// only printed.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}

		try {
			// 隐藏标题
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// 隐藏状态条
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.vedio);

			pVideo = findViewById(R.id.VedioView);
			String Vediopath = String.format("android.resource://%s/%d",
					ctx.getPackageName(), R.raw.splash);
			Log.d("SOG", String.format("Vediopath:%s", Vediopath));
			pVideo.setVideoURI(Uri.parse(Vediopath));
			pVideo.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// Only the first finishing path launches; the flag is set in either case.
					if (!bStoped) {
						SLaunchActivity vLauncher = (SLaunchActivity) SUtility.gCurActivity;
						vLauncher.excLauncher();
						pVideo.setVisibility(View.INVISIBLE);
						dismiss();
					}
					bStoped = true;
				}
			});
			pVideo.setOnErrorListener(new OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if (!bStoped) {
						SLaunchActivity vLauncher = (SLaunchActivity) SUtility.gCurActivity;
						vLauncher.excLauncher();
						pVideo.setVisibility(View.INVISIBLE);
						dismiss();
					}
					bStoped = true;
					// Returning true marks the error as handled, so MediaPlayer does not also call
					// the completion listener.
					return true;
				}
			});
			pVideo.start();
			pVideo.requestFocus();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {
		// 拦截BACK键
	}

	public void suspend() {
		if (!bStoped) {
			// The flag is set before pausing, so a completion or error callback that arrives
			// afterwards does not launch a second time.
			bStoped = true;
			pVideo.pause();
			pVideo.setVisibility(View.INVISIBLE);
			SLaunchActivity vLauncher = (SLaunchActivity) SUtility.gCurActivity;
			vLauncher.excLauncher();
			dismiss();
		}
	}

	public void resume() {
		// Resumes only while the splash is still running, because a stopped splash has already
		// launched and dismissed itself.
		if (!bStoped) {
			pVideo.resume();
		}
	}
}
