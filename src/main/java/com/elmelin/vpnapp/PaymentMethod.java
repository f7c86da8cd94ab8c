/*
 * Holds one payment method parsed from the get_plan_list reply. name is sent as "payment_method"
 * in charges, while display_name and image fill PaymentAdapter rows.
 */
package com.elmelin.vpnapp;

import org.json.JSONObject;

public class PaymentMethod {

    public String id, name, display_name, image, status, environment;
    public JSONObject attributes;

    /**
     * The parameter order puts attributes before status and environment.
     */
    public PaymentMethod(String id, String name, String display_name, String image, JSONObject attributes, String status, String environment) {
        this.id = id;
        this.name = name;
        this.display_name = display_name;
        this.image = image;
        this.attributes = attributes;
        this.status = status;
        this.environment = environment;
    }
}
