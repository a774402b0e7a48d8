/*
 * Holds a contiguous run of indices that starts at first and spans count items.
 */
package com.zentafen.customview.wheel2;

public class ItemRange {
    private int first;
    private int count;

    public ItemRange() {
        this(0, 0);
    }

    public ItemRange(int first, int count) {
        this.first = first;
        this.count = count;
    }

    public int getFirst() {
        return first;
    }

    public int getLast() {
        // For example, first 3 and count 4 gives 6. A count of 0 gives first minus 1, so contains
        // is then false for every index.
        return getFirst() + getCount() - 1;
    }

    public int getCount() {
        return count;
    }

    public boolean contains(int index) {
        return index >= getFirst() && index <= getLast();
    }
}
