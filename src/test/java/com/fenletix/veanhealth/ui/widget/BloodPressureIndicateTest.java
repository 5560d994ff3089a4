/*
 * Checks which grade band a BloodPressureIndicate view highlights for systolic/diastolic pairs,
 * reading the highlight back as the band whose text is white.
 */
package com.fenletix.veanhealth.ui.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.fenletix.veanhealth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BloodPressureIndicateTest {
    /**
     * The seven band ids from low to severe; band() looks only at these.
     */
    private static final int[] BANDS = {R.id.tv_low, R.id.tv_ideal, R.id.tv_normal, R.id.tv_normal_high,
            R.id.tv_light, R.id.tv_medium, R.id.tv_severe};

    /** The id name of the highlighted band (the one with white text), or "" if none. */
    public static String band(View indicate) {
        // Names of all white bands are joined together. If two bands are highlighted, the result
        // matches no expected name and the assert fails.
        String found = "";
        for (int id : BANDS) {
            if (((TextView) indicate.findViewById(id)).getCurrentTextColor() == Color.WHITE) {
                // Gives the id's name, e.g. tv_ideal for R.id.tv_ideal.
                found += indicate.getResources().getResourceEntryName(id);
            }
        }
        return found;
    }

    @Test
    public void gradeBands() {
        // Built from the application context with an empty attribute set, with no activity around
        // it.
        BloodPressureIndicate v = new BloodPressureIndicate(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        // {sys, dia}: the lowest band both values fit under; low needs both low
        int[][] pairs = {{89, 59}, {89, 60}, {119, 79}, {120, 79}, {119, 80}, {129, 84}, {130, 84}, {139, 89},
                {139, 90}, {159, 99}, {160, 70}, {179, 109}, {180, 70}, {120, 110}};
        // For {89, 60}, systolic fits low but diastolic 60 does not, so the pair gets tv_ideal.
        // For {120, 110}, diastolic alone pushes it to tv_severe.
        String[] bands = {"tv_low", "tv_ideal", "tv_ideal", "tv_normal", "tv_normal", "tv_normal", "tv_normal_high",
                "tv_normal_high", "tv_light", "tv_light", "tv_medium", "tv_medium", "tv_severe", "tv_severe"};
        // One view is reused for every pair, so each calculateRange must clear the white text of
        // the band before it.
        for (int i = 0; i < pairs.length; i++) {
            v.calculateRange(pairs[i][0], pairs[i][1]);
            assertEquals(pairs[i][0] + "/" + pairs[i][1], bands[i], band(v));
        }
    }
}
