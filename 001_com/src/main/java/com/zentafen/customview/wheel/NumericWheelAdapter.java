/*
 * Maps the indexes 0 to maxValue-minValue onto consecutive integers, each shown with an optional
 * format string and a suffix.
 */
package com.zentafen.customview.wheel;

/**
 * Numeric Wheel adapter.
 */

public class NumericWheelAdapter implements WheelAdapter
{
    private int	minValue;
    private int	maxValue;
    private String format;
    /**
     * Empty by default, so a value with no suffix gets nothing appended.
     */
    private String suffix = "";

    public NumericWheelAdapter(int minValue, int maxValue, String format)
    {

        this.minValue   = minValue;
        this.maxValue   = maxValue;
        this.format	= format;
    }

    /**
     * The suffix follows every value, e.g. "日" shows 5 as "5日".
     */
    public NumericWheelAdapter(int minValue, int maxValue, String format, String suffix)
    {
        this(minValue, maxValue, format);
        this.suffix = suffix;
    }

    public NumericWheelAdapter()
    {
        // The default range is 0 to 9, with no format.
        this(0, 9);
    }

    public NumericWheelAdapter(int minValue, int maxValue)
    {
        this(minValue, maxValue, null);
    }

    @Override
    public String getItem(int index)
    {
        if (index >= 0 && index < getItemsCount())
        {
            // For example, with minValue 0 and format "%02d", index 7 gives "07", plus any suffix.
            int value = minValue + index;
            return format != null ? (String.format(format, value)+suffix) : (Integer.toString(
                            value)+suffix);
        }
        return null;
    }

    @Override
    public int getItemsCount()
    {
        // Both ends are included, so the range 0 to 23 gives 24 items.
        return maxValue - minValue + 1;
    }

    @Override
    public int getMaximumLength()
    {
        // For min -12 and max 5, "12" has length 2, and one is added for the minus sign, giving 3.
        // The suffix is not counted.
        int maxLen  = Integer.toString(Math.max(Math.abs(maxValue),Math.abs(minValue))).length();

        return minValue < 0 ? maxLen+1 : maxLen;
    }
}
