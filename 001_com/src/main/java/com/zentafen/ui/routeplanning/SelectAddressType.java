/*
 * Names three kinds of address: start, end and a midway stop.
 */
package com.zentafen.ui.routeplanning;

public enum SelectAddressType {

    START,

    END,

    MIDWAY;

}
