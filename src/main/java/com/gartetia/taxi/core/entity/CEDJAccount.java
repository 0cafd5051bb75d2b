/*
 * Parses an account summary made of balance figures and two lists, the order log entries and the
 * type entries. The order_logs object maps each key to an array of entries. Every entry is parsed
 * by the inner OrderLogs class, with its key passed in as the time. All arrays are flattened into
 * one list, which is then sorted by create_time. Both list parses share one try block whose
 * exceptions are discarded.
 */
package com.gartetia.taxi.core.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CEDJAccount{
    public double balance;
    public double tixians;
    public String num;
    public String note;
    public List<OrderLogs> orderLogs;
    public List<Type_arr> type;
    public double tixian_money;//提现金额

    /**
     * Inner, non-static class, so each instance must be created from a CEDJAccount instance, as
     * initWithJson does.
     */
    public class OrderLogs {
        public String time;
        public String id;
        public String user_id;
        public String order_trans_no;
        public String type;
        public String type_id;
        public String change_money;
        public String content;
        public String last_money;
        public String city_id;
        public String admin_id;
        public String attach;
        public String create_time;
        public String order_create_time;
        public String create_from;

        /**
         * Reads only type, change_money and create_time; the other fields stay null. createTime is
         * the key of the enclosing group, not the entry's own create_time.
         */
        public void initWithJson(JSONObject json, String createTime) throws JSONException {
            if (json.has("type")) {
                type = json.getString("type");
            }
            if (json.has("change_money")) {
                change_money = json.getString("change_money");
            }
            if (json.has("create_time")) {
                create_time = json.getString("create_time");
            }
            time = createTime;
        }
    }

    public class Type_arr {
        public String type;
        public String type_name;

        public void initWithJson(JSONObject json) throws JSONException {
            if (json.has("type")) {
                type = json.getString("type");
            }
            if (json.has("type_name")) {
                type_name = json.getString("type_name");
            }
        }
    }

    public void initWithJson(JSONObject json) throws JSONException {
        if (json.has("balance")){
            balance =  json.getDouble("balance");
        }
        if (json.has("tixians")){
            tixians =  json.getDouble("tixians");
        }
        if (json.has("tixian_money")){
            tixian_money =  json.getDouble("tixian_money");
        }
        if (json.has("num")){
            num =  json.getString("num");
        }
        if (json.has("note")){
            note =  json.getString("note");
        }
        // Any exception from here on is swallowed by the empty catch at the end, so a malformed
        // list keeps whatever entries were built before the failure.
        try {
            if (json.has("order_logs")) {
                // A fresh list replaces any earlier one whenever order_logs is present.
                orderLogs = new ArrayList<OrderLogs>();
                JSONObject tem = json.getJSONObject("order_logs");
                Iterator<?> it = tem.keys();
                while (it.hasNext()){
                    List<OrderLogs> temOrderLogses = new ArrayList<OrderLogs>();
                    String key = it.next().toString();
                    //获取数组
                    JSONArray temjsonArray = tem.getJSONArray(key);
                    for (int i = 0; i < temjsonArray.length(); i++) {
                        OrderLogs mOrderLogs = new OrderLogs();
                        JSONObject retJSON = temjsonArray.getJSONObject(i);
                        mOrderLogs.initWithJson(retJSON,key);
                        orderLogs.add(mOrderLogs);
                    }
                }
                //排序
                for (int i = 0; i < orderLogs.size() -1; i++) {
                    for (int j = 1; j < orderLogs.size() - i; j++) {
                        if (orderLogs.get(j-1).create_time.compareTo(orderLogs.get(j).create_time) > 0) { //按创建时间升序
                            OrderLogs temp = orderLogs.get(j-1);
                            orderLogs.set(j-1, orderLogs.get(j));
                            orderLogs.set(j, temp);

                        }
                    }
                }
            }

            // The type list is reached only if the order_logs parse above did not throw, since
            // both share one try block.
            if (json.has("type_arr")) {
                type = new ArrayList<Type_arr>();
                JSONArray tem = json.getJSONArray("type_arr");
                for (int i = 0; i < tem.length(); i++) {
                    Type_arr mType_arr = new Type_arr();
                    JSONObject retJSON = tem.getJSONObject(i);
                    mType_arr.initWithJson(retJSON);
                    type.add(mType_arr);
                }
            }
        } catch (Exception e) {
        }

    }

}
