/*
 * Shows a full-screen loading dialog that lays out its widgets once the window first gains focus.
 * That pass measures the root frame against the display and places the panel, progress bars, thumb
 * and texts at fixed fractions of the frame height plus centring offsets. It then prepares and
 * starts an STinyGame on the panel. setTxtP animates the main progress bar toward a target by
 * chaining delayed runnables on that game's hMainHandler. regRunable keeps only the newest chain
 * pending. configureForBlank hides the progress widgets and sets bForBlank, which skips the
 * focus-time layout and game start.
 */
package com.pelredor.lib;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linekong.cjad.lk.R;

class SWait extends Dialog {
	/**
	 * Created in onCreate; until then regRunable cancels nothing and setTxtP posts nothing.
	 */
	private STinyGame shower;
	/**
	 * The newest progress chain, kept so the next target can cancel its pending post.
	 */
	private Runnable curRunable;

	/**
	 * Set after the first layout pass, so later focus gains do not reposition the widgets or start
	 * the game again.
	 */
	public boolean bUIPrepared = false;
	public boolean bForBlank = false;
	public SWait(Activity context) {
		super(context, R.style.Translucent_NoTitle);
		setOwnerActivity(context);
	}

	/**
	 * Removes any pending post of the previous chain, then stores and returns the new runnable so
	 * the caller can post it in one expression.
	 */
	public Runnable regRunable(Runnable newRunable) {
		if (curRunable != null && shower != null) {
			shower.hMainHandler.removeCallbacks(curRunable);
		}
		curRunable = newRunable;
		return curRunable;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// 隐藏标题
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// 隐藏状态条
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			setContentView(R.layout.wait);

			RelativeLayout view = findViewById(R.id.n_show);
			if (view != null) {
				if (Build.VERSION.SDK_INT >= 11) {
					// API 11 及以上支持 setAlpha
					view.setAlpha(1);
				}else{
					view.setVisibility(View.VISIBLE);
				}
			}
			// The game object is created only once, even if onCreate runs again.
			if (shower == null) {
				shower = new STinyGame();
				setVolumeControlStream(AudioManager.STREAM_MUSIC);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// 只在首次获得焦点且非黑屏模式时布局一次
		if (!bForBlank && hasFocus && !bUIPrepared) {
			View base = findViewById(R.id.mainframe);
			// Zero specs mean UNSPECIFIED, so the measured size is the frame's natural content
			// size rather than the screen size.
			base.measure(0,0);
			int nTotalHight =base.getMeasuredHeight();
			int nTotalWidth =base.getMeasuredWidth();

			View sublayout = findViewById(R.id.n_show);
			int nSubWidth =sublayout.getMeasuredWidth();

			int nDx = 0 ;
			int nDy = 0 ;
			int nShowDX = 0 ;

			DisplayMetrics dm = SUtility.gCurActivity.getApplicationContext().getResources().getDisplayMetrics();
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;
			// 布局小于屏幕时居中显示
			if(nTotalWidth < screenWidth) {
				// Centres horizontally, with a small left shift for wide layouts. For example, a
				// screen of 1920 and a layout of 1120 give (1920-1120)/2 = 400, minus 1120*20/1120
				// = 20, so 380.
				nShowDX = (screenWidth-nTotalWidth)/2;
				if(nTotalWidth>640) {
					nShowDX -= nTotalWidth*20/1120;
				}
			}
			nDx = nShowDX ;
			if(screenHeight > nTotalHight) {
				// Vertical centring offset; it stays 0 when the layout is at least as tall as the
				// screen.
				nDy = (screenHeight-nTotalHight)/2;
			}
			// With a frame height of 1068, the minimum height is 740.
			sublayout.setMinimumHeight((int) (nTotalHight * 740 / 1068f));
			SUtility.chgViewRXY(findViewById(R.id.n_show),nShowDX,0);

			// Vertical positions are fixed fractions of the frame height: a 1068-high frame puts
			// the bar at 855, the thumb at 665, the main text at 920, the small progress at 868
			// and the version text at 960.
			SUtility.chgViewRY(findViewById(R.id.n_process),(int)(nTotalHight*855/1068f));
			SUtility.chgViewRY(findViewById(R.id.n_thumbView),(int)(nTotalHight*665/1068f));
			SUtility.chgViewRY(findViewById(R.id.n_mainTxt),(int)(nTotalHight*920/1068f));
			SUtility.chgViewRY(findViewById(R.id.n_smallprogress),(int)(nTotalHight*868/1068f));
			SUtility.chgViewRY(findViewById(R.id.n_versionTxt),(int)(nTotalHight*960/1068f));
			// Next, every widget is shifted down by nDy; only the thumb and the version text are
			// also shifted right by nDx.
			SUtility.chgViewRDXY(findViewById(R.id.n_show),0,nDy);
			SUtility.chgViewRDXY(findViewById(R.id.n_process),0,nDy);
			SUtility.chgViewRDXY(findViewById(R.id.n_thumbView),nDx,nDy);

			SUtility.chgViewRDXY(findViewById(R.id.n_mainTxt),0,nDy);
			SUtility.chgViewRDXY(findViewById(R.id.n_smallprogress),0,nDy);
			SUtility.chgViewRDXY(findViewById(R.id.n_versionTxt),nDx,nDy);

			//主进度条
			int nProcessWidth =findViewById(R.id.n_process).getWidth();
			// Centres the bar within the panel width. Layouts narrower than 640 move it left by
			// width*40/540, so a width of 540 moves it 40.
			int nProcessX = nShowDX + (nSubWidth-nProcessWidth)/2;
			if(nTotalWidth < 640) {	//一些细节左右调节下..
				nProcessX -= nTotalWidth*40/540;
			}
			// The small progress sits to the right of the bar with a gap of 11200/nTotalWidth; a
			// width of 1120 gives 10.
			int nSmallX = nProcessX+nProcessWidth + 11200/nTotalWidth;
			SUtility.chgViewRX(findViewById(R.id.n_process),nProcessX);
			SUtility.chgViewRX(findViewById(R.id.n_smallprogress),nSmallX);

			int [] location = new int[2];
			sublayout.getLocationInWindow(location);
			Log.d("SOG",String.format("Total:%d Sub:%d SceenX:%d SceenY:%d dX:%d dy:%d nProcess X:%d nProcess Width:%d LocaltionShow:%d",
					nTotalWidth,nSubWidth,screenWidth,screenHeight,nDx,nDy,findViewById(R.id.n_process).getLeft(),findViewById(R.id.n_process).getWidth(),location[0]));
			shower.Prepare(
					getContext(),
					getWindow(),
					new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
						}
					},findViewById(R.id.n_show));
			shower.Start();
			bUIPrepared = true;
		}
	}
	/**
	 * Each lookup is null-checked, so widgets that are absent are skipped.
	 */
	public void configureForBlank() {
		try {
			bForBlank = true;
			TextView txtview = findViewById(R.id.textView);
			if (txtview != null) {
				txtview.setVisibility(View.INVISIBLE);
			}
			txtview = findViewById(R.id.n_mainTxt);
			if (txtview != null) {
				txtview.setVisibility(View.INVISIBLE);
			}
			ProgressBar progress = findViewById(R.id.progressBar);
			if (progress != null) {
				progress.setVisibility(View.INVISIBLE);
			}
			ProgressBar progress_p = findViewById(R.id.n_process);
			if (progress_p != null) {
				progress_p.setVisibility(View.INVISIBLE);
			}
			ImageView progressthumb_p = findViewById(R.id.n_thumbView);
			if (progressthumb_p != null) {
				progressthumb_p.setVisibility(View.INVISIBLE);
			}
			RelativeLayout view = findViewById(R.id.n_show);
			if (view != null) {
				view.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	public void setTxtP(int p) {
		try {
			ProgressBar progress_p = findViewById(R.id.n_process);
			int nOldP = progress_p.getProgress();
			final int nDestP = p;
			// A lower target is ignored, so this method never moves the bar backward.
			if (nDestP < nOldP)
				return;
			if (shower != null && shower.hMainHandler != null) {
				Runnable pExc = new Runnable() {
					public void run() {
						ProgressBar progress_p = findViewById(R.id.n_process);
						int nCurP = progress_p.getProgress();
						// Stops the chain if the bar already reached or passed this target.
						if (nCurP >= nDestP) {
							return;
						}

						// A target more than 35 away is approached by halving the gap, otherwise
						// by 1 per tick. For example, from 10 toward 90 the bar goes 50, then 70,
						// then 71, 72 and on up to 90.
						if(nDestP-nCurP > 35) {
							nCurP = (nDestP+nCurP)/2;
						} else {
							nCurP++;
						}
						// Caps the value for targets above 100.
						if (nCurP > 100) {
							nCurP = 100;
						}

						TextView txtview = findViewById(R.id.n_mainTxt);
						txtview.setVisibility(View.VISIBLE);
						progress_p.setVisibility(View.VISIBLE);
						progress_p.setProgress(nCurP);
						String showResult = String.format("%s %d/%d",
								SUtility.gCurActivity.getApplicationContext().getString(R.string.initengine),
								nCurP, 100);
						txtview.setText(showResult);
						ImageView progressthumb_p = findViewById(R.id.n_thumbView);
						progressthumb_p.setVisibility(View.VISIBLE);
						AnimationDrawable drawable = (AnimationDrawable) progressthumb_p.getDrawable();
						drawable.start();
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) progress_p.getLayoutParams();
						int marginLeft = lp.leftMargin;
						int barWidth = progress_p.getMeasuredWidth();
						int thumbWidth = progressthumb_p.getMeasuredWidth();
						// The thumb x is the bar's left margin plus the filled share of the bar
						// width, minus a fifth of the thumb width. A margin of 100, a width of 600
						// at 50% and a thumb of 50 give 100+300-10 = 390.
						int lx = marginLeft + (barWidth * nCurP / 100) - thumbWidth/5;

						SUtility.chgViewRX(progressthumb_p, lx);
						// Re-posts itself, which is the registered runnable, so a later setTxtP
						// can remove this pending step.
						if (nCurP < nDestP) {
							shower.hMainHandler.postDelayed(this, 100);
						}
					}
				};
				// Registers the chain first, which cancels the previous one, and then posts its
				// first step after 100 ms.
				shower.hMainHandler.postDelayed(regRunable(pExc), 100);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}
}
