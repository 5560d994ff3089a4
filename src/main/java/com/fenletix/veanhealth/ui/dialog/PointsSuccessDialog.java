/*
 * Builds a top-aligned dialog showing a points amount and the readable condition that earned it.
 * It closes either through the close button or on a timer. The Builder reads both values from the
 * PostPointsResult, and create() inflates the layout and fills it. The listener learns which way
 * the dialog closed: onHand for the button, onAuto for the timer. The timer starts when the
 * Builder is constructed, so any time spent before show() comes out of the three seconds.
 */
package com.fenletix.veanhealth.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.bean.PostPointsResult;
import com.fenletix.veanhealth.utils.CommonUtils;

/**
 * 积分上报成功提示弹窗
 */

public class PointsSuccessDialog extends Dialog {

    public PointsSuccessDialog(Context context) {
        super(context);
    }

    public PointsSuccessDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        Context mContext;
        PointsSuccessDialog mDialog;
        ImageView ivLine; // 虚线
        ImageView ivClose; // 关闭按钮
        TextView tvPracticalPoints; // 积分数
        TextView tvCondition; // 条件
        RelativeLayout rlBall; // 小球布局
        OnStatusChangeListener listener; // 回调
        int points; // 实际积分数
        String condition; // 条件

        public Builder(Context context, PostPointsResult pointsResult) {
            mContext = context;
            points = pointsResult.points;
            // The type is mapped to a string resource by CommonUtils.toCanRead and resolved once,
            // here.
            condition = mContext.getString(CommonUtils.toCanRead(pointsResult.type));
            // 3秒后自动关闭
            handler.sendEmptyMessageDelayed(0, 3000);
        }

        /**
         * Field initializers run before the constructor body, so this handler already exists,
         * bound to the constructing thread's Looper, when the delayed message is sent. The context
         * must be an Activity or the cast throws. The dialog is dismissed only if that Activity is
         * not finishing and the dialog is still showing, so after a manual close onAuto never
         * fires.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (!((Activity) mContext).isFinishing()
                        && mDialog != null
                        && mDialog.isShowing()) {
                    mDialog.dismiss();
                    if (listener != null) {
                        listener.onAuto();
                    }
                }
            }
        };

        public Builder setOnStatusChangeListener(OnStatusChangeListener listener) {
            this.listener = listener;
            return this;
        }

        public PointsSuccessDialog create() {
            mDialog = new PointsSuccessDialog(mContext, R.style.PointsDialogStyle);
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_points_success, null);
            ivLine = view.findViewById(R.id.iv_line);
            tvPracticalPoints = view.findViewById(R.id.tv_practical_points);
            tvCondition = view.findViewById(R.id.tv_condition);
            ivClose = view.findViewById(R.id.iv_close);
            rlBall = view.findViewById(R.id.rl_ball);

            // 虚线高度设为屏幕宽度的一半，小球位置随之调整
            ViewGroup.LayoutParams ivLineParams = ivLine.getLayoutParams();
            // Both sizes come from the screen width. On a 1080 px wide screen the dashed line is
            // 540 px tall and the ball's top margin is 540 minus CommonUtils.dip2px(20).
            ivLineParams.height = mContext.getResources().getDisplayMetrics().widthPixels / 2;
            ivLine.setLayoutParams(ivLineParams);
            RelativeLayout.LayoutParams rlBallParams = (RelativeLayout.LayoutParams) rlBall.getLayoutParams();
            rlBallParams.topMargin = mContext.getResources().getDisplayMetrics().widthPixels / 2 - CommonUtils.dip2px(20);
            rlBall.setLayoutParams(rlBallParams);

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    if (listener != null) {
                        listener.onHand();
                    }
                }
            });

            tvPracticalPoints.setTypeface(CommonUtils.getVeanNumTypeface());
            tvPracticalPoints.setText(String.valueOf(points));
            tvCondition.setText(condition);

            mDialog.setContentView(view);
            Window dialogWindow = mDialog.getWindow();
            dialogWindow.setGravity(Gravity.TOP); // 在顶部显示
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.x = 0;
            layoutParams.y = 0;
            dialogWindow.setAttributes(layoutParams);
            return mDialog;
        }
    }

    public interface OnStatusChangeListener {

        void onHand();

        void onAuto();

    }
}
