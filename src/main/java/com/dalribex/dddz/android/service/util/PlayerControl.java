/*
 * Plays one audio URL at a time through a shared VoiceMediaPlayer and reports progress to
 * registered listeners. prepared() checks the URL and the network, builds the player with init(),
 * and starts asynchronous preparation; the player starts itself in onPrepared. A java.util.Timer
 * task counts the time spent waiting and stops everything after 30 seconds. onStop() is the single
 * teardown path used by completion, errors, timeout and reset(). It clears every flag, releases
 * the player and notifies the completion listener, which lets the next prepared() call start over.
 */
package com.dalribex.dddz.android.service.util;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description:音频播放控制
 * @ClassName: PlayerControl
 */
public class PlayerControl implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

	private final String TAG = "PlayerControl";

	private Context mContext;// context

	/**
	 * Period of the timeout task and the amount added to mStartTime on each tick.
	 */
	private final int DELAY_MILLIS = 1000;// 定时器周期时间

	private boolean isInit = false;// 标示是否已经初始化了播放器

	public boolean isPrepared = false;// 播放器准备是否完成

	private boolean isAlreadyPlaying = false;// 播放状态，是否正在播放   true：正在播放; false：未播放或暂停

	private OnPlayCompletion onPlayCompletion = null;

	private OnPlayError onPlayError = null;

	public VoiceMediaPlayer voiceMediaPlayer;

	private Timer mTimer = new Timer();

	private boolean isTimerTaskStart = false;// 标示定时器的状态

	/**
	 * Milliseconds spent waiting for preparation; it is set back to 0 when the wait ends through
	 * preparation, timeout or stop.
	 */
	private int mStartTime = 0;// 定时器时间

	private static PlayerControl instance = null;

	public interface OnPlayPrepared {
		void onPlayPreparedTimeOut();
	}

	private OnPlayPrepared onPlayPrepared;

	public void setOnPlayPrepared(OnPlayPrepared onPlayPrepared) {
		this.onPlayPrepared = onPlayPrepared;
	}

	public PlayerControl(Context con) {
		mContext = con;
	}

	/**
	 * 单例
	 */
	public static PlayerControl getInstance(Context con) {
		// The instance is created once and reused, so only the application context of the first
		// call is kept.
		if (instance == null) {
			instance = new PlayerControl(con.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 初始化播放器
	 * 
	 * @param url
	 *            音频播放路径
	 * @return 是否初始化成功
	 */
	public boolean init(String url) {
		boolean isInitMediaPlayerSucceed = false;
		isTimerTaskStart = true;
		// Cancels the task of an earlier attempt so that only the newest task can count time or
		// fire a timeout.
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// Here equals is the task's own, so only the task currently stored in mTimerTask
				// advances the counter.
				if (isTimerTaskStart && equals(mTimerTask)) {
					mStartTime = mStartTime + DELAY_MILLIS;
				}
				// onPrepared sets isPrepared, and the next tick then cancels the task.
				if (isPrepared) {
					isTimerTaskStart = false;
					mTimerTask.cancel();
					mStartTime = 0;
				} else if (mStartTime >= 30000) {// 准备超过30秒视为超时
					// The player and the listeners belong to the main thread, so the timeout is
					// handled there.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							if (onPlayPrepared != null) {
								onPlayPrepared.onPlayPreparedTimeOut();
							}
							Log.i(TAG, "播放器准备超时");
							isTimerTaskStart = false;
							mTimerTask.cancel();
							mStartTime = 0;
							onStop();
						}
					});
				}
			}
		};

		try {
			voiceMediaPlayer = new VoiceMediaPlayer();
			voiceMediaPlayer.setOnBufferingUpdateListener(this);
			voiceMediaPlayer.setDataSource(url);
			voiceMediaPlayer.prepareAsync();
			voiceMediaPlayer.setOnErrorListener(this);
			voiceMediaPlayer.setOnCompletionListener(this);
			voiceMediaPlayer.setOnPreparedListener(this);
			// Success only means the source was accepted and preparation has begun; later failures
			// arrive through onError(MediaPlayer, int, int).
			isInitMediaPlayerSucceed = true;
			onStart();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isInitMediaPlayerSucceed;
	}

	public boolean isInit() {
		return isInit;
	}

	/**
	 * 播放器准备超时检测任务
	 */
	private TimerTask mTimerTask;

	/**
	 * 准备播放
	 * 
	 * @param url
	 */
	public void prepared(String url) {
		// isInit becomes true only after the timer is scheduled, so a failed or offline attempt
		// leaves it false and a later call can try again.
		if (url != null && !url.equals("") && !isInit) {// 检查url中的参数是否合法，检查是否已经初始化音乐播放器

			boolean isInitSucceed = init(url);// 如果合法并且没有初始化的情况下初始化播放器，准备音乐资源
			if (!isInitSucceed) {
				Log.i(TAG, "初始化播放器时出错");
				onError(3);// 播放器错误
			} else {
				if (!isConnected(mContext)) {
					onError(1);// 网络错误
				} else {
					// The first tick comes after 1000 ms and then one every 1000 ms, so the 30th
					// tick brings mStartTime to 30000 and triggers the timeout.
					mTimer.schedule(mTimerTask, DELAY_MILLIS, DELAY_MILLIS);
					Log.i(TAG, "播放器初始化完成");
					isInit = true;
				}
			}
		}
	}

	/**
	 * 开始播放
	 */
	public void onStart() {
		if (isInit) {
			if (isPrepared) {// 如果播放器准备好则播放
				isAlreadyPlaying = true;
				voiceMediaPlayer.start();
			}
			// 通知音乐播放器暂停
			Intent intent = new Intent("com.android.music.musicservicecommand");
			intent.putExtra("command", "pause");
			mContext.sendBroadcast(intent);
		}
	}

	/**
	 * 暂停播放
	 */
	public void onPause() {
		if (isInit && isPlaying()) {
			isAlreadyPlaying = false;
			voiceMediaPlayer.pause();
		}
	}

	/**
	 * 停止播放
	 */
	public void onStop() {
		// Clearing isInit lets prepared() build a new player on its next call.
		isInit = false;
		isPrepared = false;
		isAlreadyPlaying = false;
		isTimerTaskStart = false;
		mStartTime = 0;
		if (voiceMediaPlayer != null) {
			// stop() throws in the idle, preparing and error states; release() ends any state.
			if (voiceMediaPlayer.isPlaying())
				voiceMediaPlayer.stop();
			voiceMediaPlayer.release();
			voiceMediaPlayer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		// The completion listener runs on every stop, including errors, timeouts and reset().
		if (onPlayCompletion != null) {
			onPlayCompletion.onPlayCompletion();
		}
	}

	/**
	 * 停止播放器，回到初始化状态
	 */
	public void reset() {
		onStop();
	}

	/**
	 * 调用此方法停止播放器并通过接口通知错误信息
	 * 
	 * @param type
	 *            错误类型
	 */
	private void onError(int type) {
		if (onPlayError != null) {
			onPlayError.onPlayError(type);
		}
		Log.i(TAG, "播放器-出错了  --> 错误类型：" + type);

		// Each error path ends in a full stop, so the caller must call prepared() again to retry.
		onStop();
	}

	public boolean isPlaying() {
		return voiceMediaPlayer != null ? voiceMediaPlayer.isPlaying() : false;
	}

	/**
	 * 播放器初始化准备 -- 完成
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.i(TAG, "播放器就绪");
		// Setting this flag is what ends the timeout countdown on the next tick.
		isPrepared = true;
		isAlreadyPlaying = true;
		voiceMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mp.start();
	}

	/**
	 * 播放器 - 正常播放完成
	 */
	private void onPlayFinish() {

		onStop();
		Log.i(TAG, "播放器-onCompletion  --> 正常播放结束");
	}

	/**
	 * 播放器状态 -- 是否在播放
	 * 
	 * @return true 正在播放
	 */
	public boolean isAlreadyPlaying() {
		// The flag is set by onStart and onPrepared and cleared by onPause and onStop, so it can
		// differ from isPlaying().
		Log.i(TAG, "播放器-isAlreadyPlaying  --> 正在播放");
		return isAlreadyPlaying;
	}

	/**
	 * 播放器-播放完成
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.e("mediaPlayer", "onCompletion");
		if (onPlayCompletion != null) {
			onPlayCompletion.onPlayCompletion();
		}
		onPlayFinish();
	}

	public interface OnPlayCompletion { // 播放完成
		void onPlayCompletion();
	}

	/**
	 * 设置完成监听
	 */
	public void setOnPlayCompletion(OnPlayCompletion onPlayCompletion) {
		this.onPlayCompletion = onPlayCompletion;
	}

	/**
	 * 错误监听
	 */
	public interface OnPlayError {
		void onPlayError(int type);
	}

	public void setOnPlayError(OnPlayError onPlayError) {
		this.onPlayError = onPlayError;
	}

	/**
	 * 缓冲进度监听
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (voiceMediaPlayer == null) {
		}
	}

	/**
	 * 播放状态的监听，主要是异常状态
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(TAG, "播放器报错 ：onPlayerError : what=" + what + " extra=" + extra);

		// Listeners hear type 4 first, and then onStop tears the player down.
		onError(4);

		if (voiceMediaPlayer != null)
			voiceMediaPlayer.release();
		// Returning false tells MediaPlayer that the error was not handled, and in that case it
		// also calls onCompletion.
		return false;
	}

	public static boolean isConnected(final Context context) {
		NetworkInfo activeNetInfo = getActiveNetworkInfo(context);
		// compareTo returning 0 means the state is exactly CONNECTED; a null network info counts
		// as disconnected.
		return activeNetInfo != null && activeNetInfo.getState().compareTo(NetworkInfo.State.CONNECTED) == 0;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns null when no network is active.
		return cm.getActiveNetworkInfo();
	}
}
