/*
 * Holds one subscription plan, with every value kept as the text received. plan_original_price and
 * plan_discount are parsed with Double.valueOf at charge time, and id, plan_duration and
 * plan_original_price are sent back in charge bodies.
 */
package com.elmelin.vpnapp;

public class PaymentPlan {
    public String id, plan_name, plan_type, plan_original_price, plan_purchase_price, plan_discount,plan_duration, status;

    public PaymentPlan(String id, String plan_name,String plan_type, String plan_original_price, String plan_purchase_price,String plan_discount, String plan_duration, String status) {
        this.id = id;
        this.plan_name = plan_name;
        this.plan_type = plan_type;
        this.plan_original_price = plan_original_price;
        this.plan_purchase_price = plan_purchase_price;
        this.plan_discount = plan_discount;
        this.plan_duration = plan_duration;
        this.status = status;
    }
}
