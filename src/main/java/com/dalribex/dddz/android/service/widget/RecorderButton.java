/*
 * Push-to-talk button that records microphone audio while it is held. A press resets any
 * PlayerControl playback, shows an indicator dialog and starts a MediaRecorder writing a new
 * timestamped .wav file under mParams.mFileDir. Releasing the button either finishes the recording
 * or deletes the file. A recording shorter than MIN_INTERVAL_TIME is also deleted. When a size or
 * duration limit is reached, the info listener ends the recording before the finger lifts. A
 * finished recording is passed to OnRecorderFinishListener with its path, length in milliseconds
 * and whole seconds. Music playback is paused through a broadcast while recording and resumed
 * afterwards.
 */
package com.dalribex.dddz.android.service.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import com.dalribex.dddz.android.service.R;
import com.dalribex.dddz.android.service.ui.BaseActivity;
import com.dalribex.dddz.android.service.util.PlayerControl;

import java.io.File;

public class RecorderButton extends Button
{
	/**
	 * Recordings shorter than this many milliseconds are discarded.
	 */
	private final int MIN_INTERVAL_TIME = 1000;
	private long mStartTime;
	private Dialog mRecorderIndicator;
	private MediaRecorder mRecorder;
	private RecorderParams mParams;
	private OnRecorderFinishListener mListener;


	private boolean mHasCancel = false;// 是否取消
	private boolean mActionTimeTooShort = false;
	private boolean mHasOverMaxSize = false;
	private boolean mHasOverMaxDuration = false;
	private boolean isShowText = false;// 是否显示按钮文本
	
	public RecorderButton(Context context)
	{
		super(context);
		mContext = context;
		init();
	}

	public RecorderButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		init();
	}

	private Context mContext;

	public RecorderButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init()
	{
		mParams = new RecorderParams();
	}

	public void setSavePath(String path)
	{
		// The value mainly enables touch handling; each recording replaces it with a fresh
		// timestamped path.
		mParams.mFileName = path;
	}

	public String getPath()
	{
		return mParams.mFileName;
	}

	public void setOnRecorderListener(OnRecorderFinishListener listener, boolean isShowText)
	{
		mListener = listener;
		this.isShowText = isShowText;
		// The listener receives the same params object the recordings read, so values it sets
		// apply to the next recording.
		listener.setRecorderParams(mParams);
		if (isShowText)
			setText(mParams.mNormalText);
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Returning false before a path is set means the button receives no further events for
		// this gesture.
		if (mParams.mFileName == null)
			return false;
		// Any audio that is playing or initialised is stopped before recording, so playback and
		// the microphone are not used at the same time.
		if (PlayerControl.getInstance(BaseActivity.mActivity).isAlreadyPlaying() 
				|| PlayerControl.getInstance(BaseActivity.mActivity).isInit()) {
			PlayerControl.getInstance(BaseActivity.mActivity).reset();
		}
		
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			if (mActionTimeTooShort) return true;
			
			mHasCancel = false;
			mHasOverMaxSize = false;
			mHasOverMaxDuration = false;
			if (isShowText)
				setText(mParams.mPressText);
			initDialogAndStartRecord();
			break;
		case MotionEvent.ACTION_UP:
			// If a limit was reached, the info listener has already finished the recording, so
			// release only restores the text.
			if (!mHasCancel && !mHasOverMaxSize && !mHasOverMaxDuration)
			{
				finishRecord();
			} else
			{
				// Here mHasCancel is set because start failed, so the dialog is closed and the
				// empty file is deleted.
				if (!mHasOverMaxSize && !mHasOverMaxDuration) {
					mRecorderIndicator.dismiss();
					cancelRecord();
				}
			}
			if (isShowText)
				setText(mParams.mNormalText);
			break;
		case MotionEvent.ACTION_CANCEL:
			// The isShowing check keeps a cancel that arrives after an earlier dismissal from
			// stopping the recorder twice.
			if (mRecorderIndicator != null && mRecorderIndicator.isShowing())
			{
				mRecorderIndicator.dismiss();
				cancelRecord();
			}
			break;
		default:
			break;
		}

		return true;
	}

	private void initDialogAndStartRecord()
	{
		mStartTime = System.currentTimeMillis();
		mRecorderIndicator = new Dialog(getContext(), mParams.mDialogStyle);
		mRecorderIndicator.setContentView(R.layout.dialog_audio_common_confirm);
		startRecording();
		mRecorderIndicator.show();
	}

	private MediaRecorder.OnInfoListener mRecorderOnInfoListener = new MediaRecorder.OnInfoListener()
	{
		@Override
		public void onInfo(MediaRecorder mr, int what, int extra)
		{
			// Size is shown in megabytes, for example 2097152 bytes / 1024 / 1024 gives 2.0M.
			if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED)
			{
				Toast.makeText(getContext(), "录音文件大小超出最大设置:" + mParams.mMaxFileSize / 1024f
						/ 1024f + "M", Toast.LENGTH_LONG).show();
				mHasOverMaxSize = true;
				mRecorderIndicator.dismiss();
				if (isShowText)
					setText(mParams.mNormalText);
				finishRecord();
			} else if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED)
			{
				Toast.makeText(getContext(), "录音文件时长超出最大设置:" + mParams.mMaxDurationSize
						/ 1000 + "''", Toast.LENGTH_LONG).show();
				mHasOverMaxDuration = true;
				mRecorderIndicator.dismiss();
				if (isShowText)
					setText(mParams.mNormalText);
				finishRecord();
			}
		}
	};

	private void finishRecord()
	{
		stopRecording();
		// Example: 4500 ms passes the check, and the listener gets 4500 and 4 seconds.
		long intervalTime = System.currentTimeMillis() - mStartTime;
		if (intervalTime < MIN_INTERVAL_TIME)
		{
			Toast.makeText(getContext(), mParams.mMinIntervalTimeToast, Toast.LENGTH_SHORT)
					.show();
			mActionTimeTooShort = true;
			new File(mParams.mFileName).delete();
			mRecorderIndicator.dismiss();
			mActionTimeTooShort = false;
		} else
		{
			if (mListener != null)
			{
				if (mHasOverMaxDuration) {
					Toast.makeText(getContext(), "录音文件时长超出最大设置:" + mParams.mMaxDurationSize
							/ 1000 + "''", Toast.LENGTH_SHORT).show();	
					// The reported length is capped at the limit, for example 60000 ms and 60
					// seconds.
					intervalTime = mParams.mMaxDurationSize;
				}
				mRecorderIndicator.dismiss();
				mListener.onRecorderFinish(mParams.mFileName, intervalTime, intervalTime / 1000);
			}
		}
	}

	private void cancelRecord()
	{
		stopRecording();
		new File(mParams.mFileName).delete();
	}

	private void startRecording()
	{
		// 通知音乐播放器暂停
		Intent intent = new Intent("com.android.music.musicservicecommand");
		intent.putExtra("command", "pause");
		mContext.sendBroadcast(intent);

		// Each recording gets a new name from the current time, so earlier files are not
		// overwritten.
		mParams.mFileName = mParams.mFileDir + System.currentTimeMillis() + ".wav";
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		mRecorder.setOutputFile(mParams.mFileName);

		mRecorder.setOnInfoListener(mRecorderOnInfoListener);
		// A limit of 0 or less leaves the recorder unlimited, and the matching info event never
		// fires.
		if (mParams.mMaxFileSize > 0)
			mRecorder.setMaxFileSize(mParams.mMaxFileSize);
		if (mParams.mMaxDurationSize > 0)
			mRecorder.setMaxDuration(mParams.mMaxDurationSize);

		try
		{
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e)
		{
			// Nothing is recorded, so lifting the finger cancels instead of reporting a file.
			mHasCancel = true;
			Toast.makeText(getContext(), "录音失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void stopRecording()
	{
		if (mRecorder != null)
		{
			try
			{
				mRecorder.stop();
			} catch (Exception e)
			{

			} finally
			{
				// The recorder is released and cleared in every case, also when stop throws because
				// nothing was recorded, so the next recording always makes a new one.
				mRecorder.release();
				mRecorder = null;
			}
		}
		// 通知音乐播放器继续
		Intent intent = new Intent("com.android.music.musicservicecommand");
		intent.putExtra("command", "play");
		mContext.sendBroadcast(intent);
	}

	public class RecorderParams
	{
		public String mFileDir;
		public String mFileName;
		public int mMaxFileSize;
		public int mMaxDurationSize;

		public int mDialogStyle;
		public int[] mResource = new int[7];
		public String mMinIntervalTimeToast = "录音时间太短";
		public String mCancelToast = "松开手指\n取消发送";
		public int mPostCancelDelay = 500;
		public String mNormalText = "按住 说话";
		public String mPressText = "松开 结束";

		public int mNormalBg = 0x14b9d6;
		public int mPressBg = 0xf27835;
	}

	// 录音状态监听
	public interface OnRecorderFinishListener
	{
		/**
		 * Called once from setOnRecorderListener with the button's live params object.
		 */
		void setRecorderParams(RecorderParams param);

		void onRecorderFinish(String path, long time, long second);
	}
}
