/*
 * Checks the TravelGoods catalogue: the size of its primary and secondary lists, that each entry
 * carries the type of its list, and how getGoodName turns a numeric id into a display string,
 * using the Robolectric application as the Context.
 */
package com.ixrelio.data.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.ixrelio.model.TravelGood;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * C16: the travel-goods catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class TravelGoodsTest {

    @Test
    public void catalogueHasTwelvePrimaryAndFourteenSecondaryGoods() {
        assertEquals(12, TravelGoods.getPrimaryGoods().size());
        assertEquals(14, TravelGoods.getSecondaryGoods().size());
        // assertSame checks that repeated calls return the same list instance rather than a new
        // list each time.
        assertSame(TravelGoods.getPrimaryGoods(), TravelGoods.getPrimaryGoods());
        for (TravelGood good : TravelGoods.getPrimaryGoods()) {
            assertEquals(TravelGood.Type.primary, good.getType());
        }
        for (TravelGood good : TravelGoods.getSecondaryGoods()) {
            assertEquals(TravelGood.Type.secondary, good.getType());
        }
    }

    @Test
    public void namesComeFromTheGoodsStrings() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Passport", TravelGoods.getGoodName(context, 1001));
        assertEquals("Headphones", TravelGoods.getGoodName(context, 1012));
        assertEquals("Clothes", TravelGoods.getGoodName(context, 2001));
        assertEquals("Travel adapter", TravelGoods.getGoodName(context, 2014));
        // 1013 is one past the highest primary id tested, and 2000 is one below the lowest
        // secondary id tested; both give an empty string rather than an exception.
        assertEquals("", TravelGoods.getGoodName(context, 1013));
        assertEquals("", TravelGoods.getGoodName(context, 2000));
    }
}
