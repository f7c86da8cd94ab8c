/*
 * Supplies payment method rows for a ListView: each row shows a method's display name and its
 * image loaded with Picasso, and the row at selectIndex gets the selected background. The list is
 * the caller's own ArrayList, so getCount and getView read its current contents.
 */
package com.elmelin.vpnapp;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PaymentAdapter extends BaseAdapter {
    Context context;
    private ArrayList<PaymentMethod> paymentlist;
    LayoutInflater inflater;
    /**
     * Position drawn as selected; starts at 0 and is set by the owning activity before it calls
     * notifyDataSetChanged.
     */
    public int selectIndex;

    public PaymentAdapter(Context applicationContext, ArrayList<PaymentMethod> paymentlist) {
        this.context = applicationContext;
        selectIndex = 0;
        this.paymentlist = paymentlist;
        inflater = LayoutInflater.from(applicationContext);
    }

    @Override
    public int getCount() {
       return paymentlist.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.e("Error", "getView");
        // A fresh row is inflated on every call and convertView is ignored, so a selected
        // background never carries over to another row.
        View view = inflater.inflate(R.layout.payment_adapter_item,null);
        if(position == selectIndex){
            RelativeLayout content = view.findViewById(R.id.payitemContent);
            content.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_payitem_select));
        }
        TextView name = view.findViewById(R.id.pay_type);
        ImageView icon = view.findViewById(R.id.payImg);
        String pay_type = paymentlist.get(position).display_name;
        name.setText(pay_type);
        Picasso.with(context).load(paymentlist.get(position).image).into(icon);

        switch (pay_type) {
            case "Credit Card":
                ViewGroup.LayoutParams params = icon.getLayoutParams();
                // Converts 80 dp to pixels, so at density 2.0 the icon becomes 160 px wide; every
                // other display name keeps the layout's width.
                params.width = (int)(80 * context.getResources().getDisplayMetrics().density);
                icon.setLayoutParams(params);
                break;
            case "Paypal":
            case "Bitcoin":
            case "Ethereun":
            case "Tether(USDT)":
            default:
                break;
        }
        return view;
    }
}
