/*
 * Builds two OrderFeeItem rows with the application context and reads their views back by id
 * through text(): one with an amount, a detail and a colour, one with only a note and an empty
 * price.
 */
package com.zentafen.ui.order.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.zentafen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The fee rows of the bill: money shown with two decimals and thousands grouping, the unit only beside a price. */
@RunWith(RobolectricTestRunner.class)
public class OrderFeeItemTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void amountsAreShownAsMoneyAndARowWithoutPriceHidesItsUnit() {
        View fare = new OrderFeeItem.Builder(RuntimeEnvironment.getApplication()).useNormalLayout()
                .setContentAmount("里程费", 1234.5).setDetail("12.3公里").setColor("#ff0000").build().getView();
        assertEquals("里程费", text(fare, R.id.tv_item_content));
        // 1234.5 becomes "1,234.50": a comma for the thousands and two decimals.
        assertEquals("1,234.50", text(fare, R.id.tv_item_price));
        assertEquals("12.3公里", text(fare, R.id.tv_item_content_detail));
        // "#ff0000" parses to the ARGB int 0xffff0000, which the price's text colour must equal.
        assertEquals(0xffff0000, ((TextView) fare.findViewById(R.id.tv_item_price)).getCurrentTextColor());
        assertEquals(View.VISIBLE, fare.findViewById(R.id.tv_currency_unit).getVisibility());

        View note = new OrderFeeItem.Builder(RuntimeEnvironment.getApplication()).useNormalLayout()
                .setContentPrice("高速费由乘客支付", "").setColor("not a colour").build().getView();
        assertEquals(View.GONE, note.findViewById(R.id.tv_currency_unit).getVisibility());
    }
}
