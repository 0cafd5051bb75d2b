/*
 * Parses money movements from two server response shapes into one PaymentLogs list. initWithJson
 * reads the payment_logs object. initWithInviteJson reads order_logs and month_invite, and maps
 * type and change_money onto status and money. In both, each key of the object maps to an array
 * whose entries are parsed with that key as their time. The arrays are flattened and the result is
 * bubble-sorted by create_time.
 */
package com.gartetia.taxi.core.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CEDJWithdraw {
    /**
     * Set only by initWithInviteJson.
     */
    public double month_invite;
    public List<PaymentLogs> paymentLogses;
    /**
     * Inner class shared by both response shapes; what status and money hold depends on which
     * method filled the entry.
     */
    public class PaymentLogs{
        public String time;
        public String id;
        public String status;
        public String money;
        public String create_time;
        public String service_fee;

        public void initWithJson(JSONObject json, String createTime) throws JSONException {
            if (json.has("status")) {
                status = json.getString("status");
            }
            if (json.has("money")) {
                money = json.getString("money");
            }
            if (json.has("create_time")) {
                create_time = json.getString("create_time");
            }
            if (json.has("service_fee")) {
                service_fee = json.getString("service_fee");
            }
            time = createTime;
        }
        /**
         * Invite variant: status holds the record type and money holds the change amount, so
         * callers read the same fields for both shapes.
         */
        public void initWithInviteJson(JSONObject json, String createTime) throws JSONException {
            if (json.has("type")) {
                status = json.getString("type");
            }
            if (json.has("change_money")) {
                money = json.getString("change_money");
            }
            if (json.has("create_time")) {
                create_time = json.getString("create_time");
            }
            if (json.has("service_fee")) {
                service_fee = json.getString("service_fee");
            }
            time = createTime;
        }
    }

    public void initWithJson(JSONObject json) throws JSONException {
        try {
            if (json.has("payment_logs")) {
                // The list is replaced, not appended to, so each call with payment_logs drops the
                // entries of an earlier call.
                paymentLogses = new ArrayList<PaymentLogs>();
                JSONObject tem = json.getJSONObject("payment_logs");
                Iterator<?> it = tem.keys();
                while (it.hasNext()){
                    String key = it.next().toString();
                    //获取数组
                    JSONArray temjsonArray = tem.getJSONArray(key);
                    for (int i = 0; i < temjsonArray.length(); i++) {
                        PaymentLogs mOrderLogs = new PaymentLogs();
                        JSONObject retJSON = temjsonArray.getJSONObject(i);
                        mOrderLogs.initWithJson(retJSON, key);
                        this.paymentLogses.add(mOrderLogs);
                    }
                }
                //排序
                for (int i = 0; i < paymentLogses.size() -1; i++) {
                    for (int j = 1; j < paymentLogses.size() - i; j++) {
                        if (paymentLogses.get(j-1).create_time.compareTo(paymentLogses.get(j).create_time) > 0) { //按创建时间升序
                            PaymentLogs temp = paymentLogses.get(j-1);
                            paymentLogses.set(j-1, paymentLogses.get(j));
                            paymentLogses.set(j, temp);

                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }
    public void initWithInviteJson(JSONObject json) throws JSONException {
        if (json.has("month_invite")) {
            // optDouble yields NaN instead of throwing when the value is not numeric.
            month_invite = json.optDouble("month_invite");
        }
        try {
            if (json.has("order_logs")) {
                // Both parse methods write the same list, so calling one after the other keeps
                // only the later call's entries when its key is present.
                paymentLogses = new ArrayList<PaymentLogs>();
                JSONObject tem = json.getJSONObject("order_logs");
                Iterator<?> it = tem.keys();
                while (it.hasNext()){
                    String key = it.next().toString();
                    //获取数组
                    JSONArray temjsonArray = tem.getJSONArray(key);
                    for (int i = 0; i < temjsonArray.length(); i++) {
                        PaymentLogs mOrderLogs = new PaymentLogs();
                        JSONObject retJSON = temjsonArray.getJSONObject(i);
                        mOrderLogs.initWithInviteJson(retJSON, key);
                        this.paymentLogses.add(mOrderLogs);
                    }
                }
                //排序
                for (int i = 0; i < paymentLogses.size() -1; i++) {
                    for (int j = 1; j < paymentLogses.size() - i; j++) {
                        if (paymentLogses.get(j-1).create_time.compareTo(paymentLogses.get(j).create_time) > 0) { //按创建时间升序
                            PaymentLogs temp = paymentLogses.get(j-1);
                            paymentLogses.set(j-1, paymentLogses.get(j));
                            paymentLogses.set(j, temp);

                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
