/*
 * Removes a slowly moving median baseline from each sample, then smooths what remains with a
 * moving average; getNumber reads out a clamped, gain-scaled value.
 */
package com.fenletix.veanhealth.utils.new_ecg;

public class EcgComboFilter {
    private boolean shouldDisableMediumFilter = true;
    private boolean    shouldDisableAverageFilter = true;
    EcgMediumFilter mdmFilter;
    EcgAverageFilter avgFilter;
    float gain;
    public EcgComboFilter(int avgLev , int mdmLev) {
        avgFilter = new EcgAverageFilter(avgLev);
        mdmFilter = new EcgMediumFilter(mdmLev);
        gain = 1.0f;
    }

    public void reset() {
        avgFilter.reset();
        mdmFilter.reset();
    }

    public void addRawInt(int uint)
    {
        // Because of short
        if (uint >= 32768)
        {
            // Reinterprets an unsigned 16-bit reading as signed: 65535 becomes -1, and 32768
            // becomes -32768.
            uint -= 65536;
        }

        // Medium filter goes first
        mdmFilter.addNumber(uint);
        avgFilter.addNumber(uint - mdmFilter.getMedium());
    }

    public int getNumber(){
        int filtered =avgFilter.getAvg();
        // The average is clamped to -10500..17500 before the gain is applied.
        if (filtered > 17500) {
            filtered = 17500;
        }
        else if (filtered < -10500) {
            filtered = -10500;
        }
        // The compound assignment converts the float product back to int by truncation.
        filtered *= gain;
        return filtered;
    }
}
