/*
 * Checks lookups in the pay item catalogue in both directions, and their answers for unknown and
 * null keys.
 */
package com.common.ad.googlepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PayItemTest {
    /**
     * Taken from the enum, so the test does not depend on the literal pay id.
     */
    private static final String REMOVE_ADS = PayConstant.PayItem.a_removeads.payId;

    @Test
    public void catalogueLooksUpByPayIdAndSku() {
        PayConstant.PayItem item = PayConstant.PayItem.getItemByPayId(REMOVE_ADS);
        assertEquals(PayConstant.PayItem.a_removeads, item);
        assertEquals(2, item.type);
        // Round trip: payId to item, item to sku, and sku back to the same payId.
        assertEquals(REMOVE_ADS, PayConstant.PayItem.getProductIdBySku(item.sku));
        // Unknown and null keys give null from getItemByPayId but an empty string from
        // getProductIdBySku.
        assertNull(PayConstant.PayItem.getItemByPayId("unknown"));
        assertNull(PayConstant.PayItem.getItemByPayId(null));
        assertEquals("", PayConstant.PayItem.getProductIdBySku("unknown"));
        assertEquals("", PayConstant.PayItem.getProductIdBySku(null));
    }
}
