// Stand-in for com.pay.paytypelibrary (not served here): no cashier can be reached, so every order stays unpaid.
package com.pay.paytypelibrary;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUtil {
    private static final String TAG = "PayUtil";

    // Starts no cashier and sends no result back to the activity: nothing is paid.
    public static void CashierPay(Activity activity, String json) {
        String order;
        try {
            JSONObject extra = new JSONObject(json);
            order = extra.optString("mer_order_no") + " amount " + extra.optString("order_amt");
        } catch (JSONException e) {
            order = "(unreadable order)";
        }
        Log.i(TAG, "cashier not available, order " + order + ": UNPAID");
    }
}
