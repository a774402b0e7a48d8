package com.zentafen.customview.wheel;

/**
 * The simple Array wheel adapter
 *
 * @param <T>
 *            the element type
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
    
    private T[] items;
    private int maxLength;
    
    /**
     * Constructor
     * @param items the items
     * @param length the maximum item length
     */
    public ArrayWheelAdapter(T[] items, int length) {
        this.items = items;
        this.maxLength = length;
    }
    
    /**
     * Constructor
     * @param items the items
     */
    public ArrayWheelAdapter(T[] items) {
        // -1 means no maximum length, so the wheel uses its default width.
        this(items, -1);
    }

    @Override
    public String getItem(int index) {
        // Out-of-range indexes return null. Elements must be non-null, since each is shown through
        // toString.
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public int getMaximumLength() {
        return maxLength;
    }
}
