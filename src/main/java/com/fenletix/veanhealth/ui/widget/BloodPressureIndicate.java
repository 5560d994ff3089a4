/*
 * Compound view that inflates a blood-pressure scale of seven blocks and highlights the block
 * matching a reading. calculateRange walks ascending sys and dia thresholds and takes the first
 * rung where both values are under its limits, so whichever of the two grades higher decides the
 * category. It passes one of seven int codes to visibleDegree. visibleDegree gives that block its
 * own background color and white text, and gives every other block a white background with the
 * time text color. Nothing is kept between calls, and every code calculateRange can produce sets
 * all seven blocks, so each reading repaints the whole scale.
 */
package com.fenletix.veanhealth.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenletix.veanhealth.R;

public class BloodPressureIndicate extends LinearLayout {
    /**
     * Category codes passed from calculateRange to visibleDegree. The numbers are only switch
     * labels and do not follow the scale's order; for example, IDEAL is 6 but sits between
     * NORMAL_LOW and NORMAL.
     */
    final static int NORMAL = 1;
    final static int NORMAL_LOW = 2;
    final static int  LIGHT = 3;
    final static int  MEDIUM = 4;
    final static int  SEVERE = 5;
    final static int  IDEAL = 6;
    final static int  NORMAL_HIGH = 7;

    /**
     * Each category pairs a RelativeLayout, whose background is recolored, with a TextView, whose
     * text color is set. The ideal and normal-high pairs follow the same pattern under unprefixed
     * names.
     */
    RelativeLayout mRlNormal;
    TextView mTvNormal;
    RelativeLayout mRlLow;
    TextView mTvLow;
    RelativeLayout mRlLight;
    TextView mTvLight;
    RelativeLayout mRlMedium;
    TextView mTvMedium;
    RelativeLayout mRlSevere;
    TextView mTvSevere;
    TextView tvIdeal;
    RelativeLayout rlIdeal;
    TextView tvNormalHigh;
    RelativeLayout rlNormalHigh;

    /**
     * Built in code: the same layout as from XML, with no attributes.
     */
    public BloodPressureIndicate(Context context) {
        this(context, null);
    }

    /**
     * Inflates the layout with this view as root, so its children attach directly to this
     * LinearLayout. All fourteen ids must exist in the layout, or the matching field stays null
     * and visibleDegree fails when it recolors it.
     */
    public BloodPressureIndicate(Context context, AttributeSet attrs) {
        super(context, attrs);
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_blood_pressure_indecate, this);
        mRlNormal = contentView.findViewById(R.id.rl_normal);
        mTvNormal = contentView.findViewById(R.id.tv_normal);
        mRlLow = contentView.findViewById(R.id.rl_low);
        mTvLow = contentView.findViewById(R.id.tv_low);
        mRlLight = contentView.findViewById(R.id.rl_light);
        mTvLight = contentView.findViewById(R.id.tv_light);
        mRlMedium = contentView.findViewById(R.id.rl_medium);
        mTvMedium = contentView.findViewById(R.id.tv_medium);
        mRlSevere = contentView.findViewById(R.id.rl_severe);
        mTvSevere = contentView.findViewById(R.id.tv_severe);
        tvIdeal = contentView.findViewById(R.id.tv_ideal);
        rlIdeal = contentView.findViewById(R.id.rl_ideal);
        tvNormalHigh = contentView.findViewById(R.id.tv_normal_high);
        rlNormalHigh = contentView.findViewById(R.id.rl_normal_high);
    }

    /**
     * Tests rungs from lowest to highest, and a rung matches only when dia and sys are both under
     * its limits. For example, sys 125 with dia 70 fails the first rung (70 is not under 60) and
     * the second (125 is not under 120), then passes dia < 85 and sys < 130, giving NORMAL.
     */
    public void calculateRange(int sys, int dia) {
        int range;
        // Both values must be low here: sys 85 with dia 65 skips this rung and lands on IDEAL.
        // Negative inputs also fall here.
        if (dia < 60 && sys < 90) {
            range = NORMAL_LOW;
        } else if (dia < 80 && sys < 120) {
            range = IDEAL; //理想
        } else if (dia < 85 && sys < 130) {
            range = NORMAL; //正常
        } else if (dia < 90 && sys < 140) {
            range = NORMAL_HIGH;
        } else if (dia < 100 && sys < 160) {
            range = LIGHT;
        } else if (dia < 110 && sys < 180) {
            range = MEDIUM;
        } else {
            range = SEVERE;
        }
        // Always called with one of the seven codes, so every call repaints the whole scale.
        visibleDegree(range);
    }

    /**
     * Highlights the block for range and resets the other six to a white background with
     * time-colored text. Each case sets all seven pairs itself, so the result never depends on the
     * previous call. A code outside the seven constants falls to default.
     */
    void visibleDegree(int range) {
        switch (range) {
            // The low block gets the low_value background.
            case NORMAL_LOW:
                mRlLow.setBackgroundResource(R.color.low_value);
                mTvLow.setTextColor(getResources().getColor(R.color.white));

                rlIdeal.setBackgroundResource(R.color.white);
                tvIdeal.setTextColor(getResources().getColor(R.color.time));
                mRlNormal.setBackgroundResource(R.color.white);
                mTvNormal.setTextColor(getResources().getColor(R.color.time));
                rlNormalHigh.setBackgroundResource(R.color.white);
                tvNormalHigh.setTextColor(getResources().getColor(R.color.time));
                mRlLight.setBackgroundResource(R.color.white);
                mTvLight.setTextColor(getResources().getColor(R.color.time));
                mRlMedium.setBackgroundResource(R.color.white);
                mTvMedium.setTextColor(getResources().getColor(R.color.time));
                mRlSevere.setBackgroundResource(R.color.white);
                mTvSevere.setTextColor(getResources().getColor(R.color.time));
                break;

            // The ideal block gets the recharge_blue background.
            case IDEAL:
                mRlLow.setBackgroundResource(R.color.white);
                mTvLow.setTextColor(getResources().getColor(R.color.time));

                rlIdeal.setBackgroundResource(R.color.recharge_blue);
                tvIdeal.setTextColor(getResources().getColor(R.color.white));
                mRlNormal.setBackgroundResource(R.color.white);
                mTvNormal.setTextColor(getResources().getColor(R.color.time));
                rlNormalHigh.setBackgroundResource(R.color.white);
                tvNormalHigh.setTextColor(getResources().getColor(R.color.time));
                mRlLight.setBackgroundResource(R.color.white);
                mTvLight.setTextColor(getResources().getColor(R.color.time));
                mRlMedium.setBackgroundResource(R.color.white);
                mTvMedium.setTextColor(getResources().getColor(R.color.time));
                mRlSevere.setBackgroundResource(R.color.white);
                mTvSevere.setTextColor(getResources().getColor(R.color.time));
                break;

            // The normal block gets the bp_normal_green background.
            case NORMAL:
                mRlLow.setBackgroundResource(R.color.white);
                mTvLow.setTextColor(getResources().getColor(R.color.time));

                rlIdeal.setBackgroundResource(R.color.white);
                tvIdeal.setTextColor(getResources().getColor(R.color.time));
                mRlNormal.setBackgroundResource(R.color.bp_normal_green);
                mTvNormal.setTextColor(getResources().getColor(R.color.white));
                rlNormalHigh.setBackgroundResource(R.color.white);
                tvNormalHigh.setTextColor(getResources().getColor(R.color.time));
                mRlLow.setBackgroundResource(R.color.white);
                mTvLow.setTextColor(getResources().getColor(R.color.time));
                mRlLight.setBackgroundResource(R.color.white);
                mTvLight.setTextColor(getResources().getColor(R.color.time));
                mRlMedium.setBackgroundResource(R.color.white);
                mTvMedium.setTextColor(getResources().getColor(R.color.time));
                mRlSevere.setBackgroundResource(R.color.white);
                mTvSevere.setTextColor(getResources().getColor(R.color.time));
                break;
            // The normal-high block gets the bp_normal_high_green background.
            case NORMAL_HIGH:
                mRlLow.setBackgroundResource(R.color.white);
                mTvLow.setTextColor(getResources().getColor(R.color.time));

                rlIdeal.setBackgroundResource(R.color.white);
                tvIdeal.setTextColor(getResources().getColor(R.color.time));
                mRlNormal.setBackgroundResource(R.color.white);
                mTvNormal.setTextColor(getResources().getColor(R.color.time));
                rlNormalHigh.setBackgroundResource(R.color.bp_normal_high_green);
                tvNormalHigh.setTextColor(getResources().getColor(R.color.white));
                mRlLow.setBackgroundResource(R.color.white);
                mTvLow.setTextColor(getResources().getColor(R.color.time));
                mRlLight.setBackgroundResource(R.color.white);
                mTvLight.setTextColor(getResources().getColor(R.color.time));
                mRlMedium.setBackgroundResource(R.color.white);
                mTvMedium.setTextColor(getResources().getColor(R.color.time));
                mRlSevere.setBackgroundResource(R.color.white);
                mTvSevere.setTextColor(getResources().getColor(R.color.time));
                break;

            // The light block gets the bp_light_orange background.
            case LIGHT:
                mRlLow.setBackgroundResource(R.color.white);
                mTvLow.setTextColor(getResources().getColor(R.color.time));

                rlIdeal.setBackgroundResource(R.color.white);
                tvIdeal.setTextColor(getResources().getColor(R.color.time));
                mRlNormal.setBackgroundResource(R.color.white);
                mTvNormal.setTextColor(getResources().getColor(R.color.time));
                rlNormalHigh.setBackgroundResource(R.color.white);
                tvNormalHigh.setTextColor(getResources().getColor(R.color.time));
                mRlLow.setBackgroundResource(R.color.white);
                mTvLow.setTextColor(getResources().getColor(R.color.time));
                mRlLight.setBackgroundResource(R.color.bp_light_orange);
                mTvLight.setTextColor(getResources().getColor(R.color.white));
                mRlMedium.setBackgroundResource(R.color.white);
                mTvMedium.setTextColor(getResources().getColor(R.color.time));
                mRlSevere.setBackgroundResource(R.color.white);
                mTvSevere.setTextColor(getResources().getColor(R.color.time));
                break;

            // The medium block gets the bp_medium_orange background.
            case MEDIUM:
                mRlLow.setBackgroundResource(R.color.white);
                mTvLow.setTextColor(getResources().getColor(R.color.time));

                rlIdeal.setBackgroundResource(R.color.white);
                tvIdeal.setTextColor(getResources().getColor(R.color.time));
                mRlNormal.setBackgroundResource(R.color.white);
                mTvNormal.setTextColor(getResources().getColor(R.color.time));
                rlNormalHigh.setBackgroundResource(R.color.white);
                tvNormalHigh.setTextColor(getResources().getColor(R.color.time));
                mRlLow.setBackgroundResource(R.color.white);
                mTvLow.setTextColor(getResources().getColor(R.color.time));
                mRlLight.setBackgroundResource(R.color.white);
                mTvLight.setTextColor(getResources().getColor(R.color.time));
                mRlMedium.setBackgroundResource(R.color.bp_medium_orange);
                mTvMedium.setTextColor(getResources().getColor(R.color.white));
                mRlSevere.setBackgroundResource(R.color.white);
                mTvSevere.setTextColor(getResources().getColor(R.color.time));
                break;

            // The severe block gets the bp_severe_red background.
            case SEVERE:
                mRlLow.setBackgroundResource(R.color.white);
                mTvLow.setTextColor(getResources().getColor(R.color.time));

                rlIdeal.setBackgroundResource(R.color.white);
                tvIdeal.setTextColor(getResources().getColor(R.color.time));
                mRlNormal.setBackgroundResource(R.color.white);
                mTvNormal.setTextColor(getResources().getColor(R.color.time));
                rlNormalHigh.setBackgroundResource(R.color.white);
                tvNormalHigh.setTextColor(getResources().getColor(R.color.time));
                mRlLow.setBackgroundResource(R.color.white);
                mTvLow.setTextColor(getResources().getColor(R.color.time));
                mRlLight.setBackgroundResource(R.color.white);
                mTvLight.setTextColor(getResources().getColor(R.color.time));
                mRlMedium.setBackgroundResource(R.color.white);
                mTvMedium.setTextColor(getResources().getColor(R.color.time));
                mRlSevere.setBackgroundResource(R.color.bp_severe_red);
                mTvSevere.setTextColor(getResources().getColor(R.color.white));
                break;
            // Any other int leaves every block as it was.
            default:
                break;
        }
    }
}
