/*
 * Builds the gift screen from the saved promos. It refills the shared promo lists, then adds one
 * full-width item per title to gift_list, each given its index so that it reads its own entry from
 * those lists.
 */
package com.brivatia.love.photo.frames;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import unnamed.AppPromoItem;
import unnamed.BaseActivity;
import unnamed.PromoData;

/**
 * Gift screen: one AppPromoItem view per promo saved by AdsDbHelper.
 */
public class ActivityMainGift extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift);
        // This must run before the loop, because it refills the lists that the loop counts.
        PromoData.load(this);

        LinearLayout list = (LinearLayout) findViewById(R.id.gift_list);
        for (int i = 0; i < PromoData.titles.size(); i++) {
            AppPromoItem item = new AppPromoItem(this);
            item.setItemIndex(i);
            list.addView(item.createView(), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
