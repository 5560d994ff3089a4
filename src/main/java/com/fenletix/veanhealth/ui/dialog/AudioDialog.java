/*
 * Non-cancellable dialog for voice recording with two states. pageStart shows the start panel and
 * runs the audio_animate strip animation, while pageRecord stops it and shows the recording panel.
 * play swaps the level image according to a 0–100 value, and cancel or finish taps are passed to
 * the IAudioHandler set through setAudioListener. Views are looked up in init, which runs from
 * onCreate, so the page and play methods work only once the dialog has been shown.
 */
package com.fenletix.veanhealth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenletix.veanhealth.R;

public class AudioDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private View layout;
	private AnimationDrawable animation;
	private LinearLayout llAudioUsing;//正在检测

	private LinearLayout llAudioStart;//开始检测

	private LinearLayout llDeviceCancel; //取消检测
	private LinearLayout llDeviceRecord; //确定测量

	private TextView tvAudioCancel; //取消
	private TextView tvAudioFinish; //完成
	private ImageView ivAudioStrip;      //动画条
	/**
	 * Must be set before a cancel or finish tap, because onClick calls it without a null check.
	 */
	private IAudioHandler AHandler;
	private ImageView ivAudioFlow;


	public interface IAudioHandler {
		public void cancel(Dialog dialog);

		public void sayFinish(Dialog dialog);
	}


	public void setAudioListener(IAudioHandler handler) {
		this.AHandler = handler;
	}

	private void init() {

		//初始化控件
		llAudioStart = (LinearLayout) layout.findViewById(R.id.ll_audio_start);
		llAudioUsing = (LinearLayout) layout.findViewById(R.id.ll_audio_using);

		llDeviceCancel = (LinearLayout) layout.findViewById(R.id.ll_device_cancel);
		llDeviceRecord = (LinearLayout) layout.findViewById(R.id.ll_device_record);

		tvAudioCancel = (TextView) layout.findViewById(R.id.tv_audio_cancel);
		tvAudioFinish = (TextView) layout.findViewById(R.id.tv_audio_finish);

		ivAudioFlow = (ImageView) layout.findViewById(R.id.iv_audio_flow);

		ivAudioStrip = (ImageView) layout.findViewById(R.id.iv_audio_strip);

		//设置动画
		ivAudioStrip.setBackgroundResource(R.drawable.audio_animate);
		// The animation is the background drawable just set from audio_animate, which must be an
		// animation-list for this cast to succeed.
		animation = (AnimationDrawable) ivAudioStrip.getBackground();

		//绑定监听
		llDeviceCancel.setOnClickListener(this);
		tvAudioCancel.setOnClickListener(this);
		tvAudioFinish.setOnClickListener(this);
	}

	public void pageStart() {
		animation.start();

		llAudioStart.setVisibility(View.VISIBLE);
		llDeviceCancel.setVisibility(View.VISIBLE);

		llAudioUsing.setVisibility(View.INVISIBLE);
		llDeviceRecord.setVisibility(View.INVISIBLE);
	}

	public void pageRecord() {
		animation.stop();

		llAudioStart.setVisibility(View.INVISIBLE);
		llDeviceCancel.setVisibility(View.INVISIBLE);

		llAudioUsing.setVisibility(View.VISIBLE);
		llDeviceRecord.setVisibility(View.VISIBLE);
	}


	/**
	 * 播放进行中动画
	 */
	public void play(int decibel) {

		// Bands are 0–5 empty, 6–28 level1, 29–51 level2, 52–74 level3 and 75–100 level4; a
		// negative value or one above 100 also shows empty. For example, 40 falls in 29–51 and
		// loads audio_level2.
		if (0 <= decibel && decibel <= 5) {
			Glide.with(context).load(R.drawable.audio_empty).into(ivAudioFlow);
		} else if (5 < decibel && decibel <= 28) {
			Glide.with(context).load(R.drawable.audio_level1).into(ivAudioFlow);
		} else if (28 < decibel && decibel <= 51) {
			Glide.with(context).load(R.drawable.audio_level2).into(ivAudioFlow);
		} else if (51 < decibel && decibel <= 74) {
			Glide.with(context).load(R.drawable.audio_level3).into(ivAudioFlow);
		} else if (74 < decibel && decibel <= 100) {
			Glide.with(context).load(R.drawable.audio_level4).into(ivAudioFlow);
		} else {
			Glide.with(context).load(R.drawable.audio_empty).into(ivAudioFlow);
		}
	}

	/**
	 * 构造函数
	 */
	public AudioDialog(Context context) {
		super(context, R.style.Dialog);
		this.context = context;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Neither the back key nor an outside tap closes the dialog, so closing is left to code
		// such as the IAudioHandler callbacks, which receive this dialog.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.audio_dialog_layout, null);
		// The width fills the window and the height wraps the content.
		setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		init();

	}


	/**取消和完成的回调*/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Both the cancel container and the cancel text report cancel to the handler.
			case R.id.ll_device_cancel:
				this.AHandler.cancel(this);
				break;
			case R.id.tv_audio_cancel:
				this.AHandler.cancel(this);
				break;
			case R.id.tv_audio_finish:
				this.AHandler.sayFinish(this);
				break;
			default:
				break;
		}
	}
}
