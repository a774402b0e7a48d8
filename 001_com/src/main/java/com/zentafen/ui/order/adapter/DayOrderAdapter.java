/*
 * Inherits every behavior of AllOrderAdapter without adding or overriding anything.
 */
package com.zentafen.ui.order.adapter;

public class DayOrderAdapter extends AllOrderAdapter {
}
