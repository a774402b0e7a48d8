/*
 * Tracks navigation state for a StateGraph as one packed int: the low 8 bits hold a state code,
 * bit 8 a GPS flag, bit 9 an auxiliary flag and bits 10-11 a 2-bit counter. Each public operation
 * takes the lock, then changes the state code or a flag bit. getFlags returns the whole word, so
 * callers mask out the part they need.
 */
package com.zentafen.d.b.state;

import com.talrazo.maptoollib.state.StateGraph;

public final class NaviStateMachine extends StateGraph {

    private static final State[] STATES = {
            new State("inited", 0x00),
            new State("planned", 0x01),
            new State("mm", 0x02),
            new State("mm-gps", 0x03),
            new State("paused", 0x04),
            new State("stopped", 0x05),
            new State("destroyed", 0x06)
    };

    /**
     * Guards every read and write of flags. setState and getState do not lock, so they may only be
     * called while this is held.
     */
    private final Object lock = new Object();

    // The lower 8 bits hold the current state, the higher bits hold additional flags.
    private int flags = 0;

    private int counter = 0;

    @Override
    public final State[] buildStates() {
        return STATES;
    }

    public final void reset() {
        synchronized (lock) {
            // Keeps only bit 8, so the GPS flag survives while the state, aux flag and counter are
            // zeroed: 0x0D01 becomes 0x0100.
            int clean = flags & (1 << 8);
            flags = 0;
            flags |= clean;
        }
    }

    public final void start() {
        synchronized (lock) {
            if (getState() != 0x08)
                setState(0x01);
        }
    }

    public final void stop() {
        synchronized (lock) {
            setState(0x04);
        }
    }

    public final void advance() {
        synchronized (lock) {
            // Only codes 0x01 and 0x04 move on, to 0x02 and 0x03; any other state stays the same,
            // but the counter below still advances.
            switch (getState()) {
                case 0x01:
                    setState(0x02);
                    break;
                case 0x04:
                    setState(0x03);
                    break;
            }

            // Bits 10-11 hold a 2 bit counter that wraps around at 4.
            int count = (flags & (0x03 << 10)) >>> 10;
            count += 1;
            count %= 4;
            // Example: flags 0x0C02 hold count 3, which wraps to 0, giving 0x0002.
            flags = (flags & ~(0x03 << 10)) | (count << 10);
        }
    }

    public final void setAuxFlag() {
        synchronized (lock) {
            flags |= (1 << 9);
        }
    }

    public final void finish() {
        synchronized (lock) {
            setState(0x05);
        }
    }

    public final void destroy() {
        synchronized (lock) {
            setState(0x06);
        }
    }

    public final void setGpsFlag() {
        synchronized (lock) {
            flags |= (1 << 8);
        }
    }

    public final void clearGpsFlag() {
        synchronized (lock) {
            flags &= ~(1 << 8);
        }
    }

    // Replaces the lower 8 state bits, keeping the other flags.
    private void setState(int state) {
        flags = (flags & 0xFFFFFF00) | state;
    }

    public final int getFlags() {
        synchronized (lock) {
            return flags;
        }
    }

    private int getState() {
        return (flags & 0xFF);
    }
}
