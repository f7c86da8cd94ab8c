/*
 * Binds a list of payment plans to list rows, each showing the duration, the discount percentage
 * and the discounted price. The row whose position equals the public selectIndex gets the primary
 * colour as its background. The caller owns both the list and the index, and a change to
 * selectIndex shows on the next getView call for each row.
 */
package com.elmelin.vpnapp;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class SubscribeAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    /**
     * Position of the highlighted row; it starts at 0, so the first plan is highlighted until a
     * caller changes it.
     */
    public int selectIndex;
    private ArrayList<PaymentPlan> subscribePlanList;

    public SubscribeAdapter(Context applicationContext, ArrayList<PaymentPlan> subscribePlanList) {
        this.context = applicationContext;
        this.selectIndex = 0;
        this.subscribePlanList = subscribePlanList;
        inflater = LayoutInflater.from(applicationContext);
    }

    @Override
    public int getCount() {
        return subscribePlanList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Log.e("Error","getView");
        // A fresh row is inflated on each call, so only the selected row ever gets a background
        // and none needs resetting.
        view = inflater.inflate(R.layout.subscribe_adapter_item, null);
        TextView month = view.findViewById(R.id.month);
        TextView discount = view.findViewById(R.id.discount);
        TextView price = view.findViewById(R.id.price);
        month.setText(subscribePlanList.get(i).plan_duration + " Month");
        discount.setText("Save " + this.subscribePlanList.get(i).plan_discount + "%");
        Double priceNum = Double.valueOf(this.subscribePlanList.get(i).plan_original_price);
        Double discountNum = Double.valueOf(this.subscribePlanList.get(i).plan_discount);
        // Price after the discount, e.g. an original price of 10 with a discount of 20 gives 10 *
        // 80 / 100 = 8.0, shown as "USD$8.0".
        Double discountedPrice = (priceNum * (100 - discountNum)) / 100;
        price.setText("USD$" + discountedPrice);
        if (this.selectIndex == i) {
            view.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        }
        return view;
    }
}
