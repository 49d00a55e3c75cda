/*
 * Supplies a fixed catalogue of travel goods: two lazily built, shared static lists of TravelGood
 * ids, and a lookup from an id to its localized name. Primary ids run from 1001 to 1012 and
 * secondary ids from 2001 to 2014, and getGoodName handles exactly those 26 ids. Each list is
 * created under a lock on the class the first time it is requested.
 */
package com.ixrelio.data.device;

import android.content.Context;

import com.ixrelio.R;
import com.ixrelio.model.TravelGood;

import java.util.ArrayList;
import java.util.List;

public class TravelGoods {
    /**
     * Null until the matching getter first runs; after that every caller gets the same list, so a
     * change one caller makes to it is seen by all later callers.
     */
    private static List<TravelGood> primaryGoods;
    private static List<TravelGood> secondaryGoods;
    public static List<TravelGood> getPrimaryGoods() {
        // The size test only decides whether to take the lock; inside it the list is built only
        // when still null, so an existing list is returned as it is even when its size is no
        // longer 12.
        if (primaryGoods == null || primaryGoods.size() != 12) {
            synchronized (TravelGoods.class) {
                if (primaryGoods == null) {
                    primaryGoods = new ArrayList<>();
                    // The upper bound is exclusive: ids 1001 through 1012, twelve goods, matching
                    // the size tested above.
                    for (int i = 1001; i < 1013; i++) {
                        primaryGoods.add(new TravelGood(i));
                    }
                }
            }
        }
        return primaryGoods;
    }

    public static List<TravelGood> getSecondaryGoods() {
        if (secondaryGoods == null || secondaryGoods.size() != 14) {
            synchronized (TravelGoods.class) {
                if (secondaryGoods == null) {
                    secondaryGoods = new ArrayList<>();
                    // Ids 2001 through 2014, fourteen goods, matching the size of 14 tested above.
                    for (int i = 2001; i < 2015; i++) {
                        secondaryGoods.add(new TravelGood(i));
                    }
                }
            }
        }
        return secondaryGoods;
    }

    public static String getGoodName(Context context, int goodId) {
        // Any id outside the two ranges matches no case and returns this empty string. Names come
        // from the given context's resources and follow its locale; for example, 1005 returns the
        // text of goods_1005.
        String name = "";
        switch (goodId) {
            case 2001:
                name = context.getResources().getString(R.string.goods_2001);
                break;
            case 2002:
                name = context.getResources().getString(R.string.goods_2002);
                break;
            case 2003:
                name = context.getResources().getString(R.string.goods_2003);
                break;
            case 2004:
                name = context.getResources().getString(R.string.goods_2004);
                break;
            case 2005:
                name = context.getResources().getString(R.string.goods_2005);
                break;
            case 2006:
                name = context.getResources().getString(R.string.goods_2006);
                break;
            case 2007:
                name = context.getResources().getString(R.string.goods_2007);
                break;
            case 2008:
                name = context.getResources().getString(R.string.goods_2008);
                break;
            case 2009:
                name = context.getResources().getString(R.string.goods_2009);
                break;
            case 2010:
                name = context.getResources().getString(R.string.goods_2010);
                break;
            case 2011:
                name = context.getResources().getString(R.string.goods_2011);
                break;
            case 2012:
                name = context.getResources().getString(R.string.goods_2012);
                break;
            case 2013:
                name = context.getResources().getString(R.string.goods_2013);
                break;
            case 2014:
                name = context.getResources().getString(R.string.goods_2014);
                break;
            case 1001:
                name = context.getResources().getString(R.string.goods_1001);
                break;
            case 1002:
                name = context.getResources().getString(R.string.goods_1002);
                break;
            case 1003:
                name = context.getResources().getString(R.string.goods_1003);
                break;
            case 1004:
                name = context.getResources().getString(R.string.goods_1004);
                break;
            case 1005:
                name = context.getResources().getString(R.string.goods_1005);
                break;
            case 1006:
                name = context.getResources().getString(R.string.goods_1006);
                break;
            case 1007:
                name = context.getResources().getString(R.string.goods_1007);
                break;
            case 1008:
                name = context.getResources().getString(R.string.goods_1008);
                break;
            case 1009:
                name = context.getResources().getString(R.string.goods_1009);
                break;
            case 1010:
                name = context.getResources().getString(R.string.goods_1010);
                break;
            case 1011:
                name = context.getResources().getString(R.string.goods_1011);
                break;
            case 1012:
                name = context.getResources().getString(R.string.goods_1012);
                break;
        }
        return name;
    }
}
