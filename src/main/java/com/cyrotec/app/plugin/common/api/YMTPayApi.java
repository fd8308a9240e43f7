/*
 * Holds the request and response types for the payment calls and the signing they need.
 * PayConfigYMTRequest hashes a fixed name=value string, the client time and the user's token once,
 * in its constructor. PayConfigResponse.updateConfig copies the returned default pay way and
 * channel list into static fields of AppConstants, where other code reads them. BasePayRequest
 * signs later, at serialisation: toJSONObject first calls generateAT, which renews client_id and
 * client_time and hashes a string that buildPayloadStr builds by reflection from the payload.
 * GetPlaceOrderRequest picks one of two payload classes, and both inherit customer_id from
 * BaseParam.
 */
package com.cyrotec.app.plugin.common.api;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.internet.api.IAPIResponse;
import com.cyrotec.app.internet.api.Post;
import com.cyrotec.app.internet.api.YmtRequest;
import com.cyrotec.app.internet.api.YmtResponse;
import com.cyrotec.app.mass.manager.UserInfoManager;
import com.cyrotec.app.plugin.common.AppConstants;
import com.cyrotec.app.plugin.common.entity.ConfigEntity;
import com.cyrotec.app.plugin.common.entity.SplitInfo;
import com.cyrotec.app.plugin.common.util.StringUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Summary 支付需要用到的URI
 */
public class YMTPayApi {


    /**
     * 获取支付渠道配置
     */
    @Post(value = "ymtpay_cashierx/config", useHttps = true)
    public static class PayConfigYMTRequest extends YmtRequest<YMTPayApi.PayConfigResponse> {

        /**
         * Computed once in the constructor, so changing data afterwards leaves this digest
         * describing the old values.
         */
        private String access_token;
        private Param data;


        /**
         * Passes null for related_pay_no and cashier_type, which the hashed string leaves out in
         * any case.
         */
        public PayConfigYMTRequest(String trade_order, int amt, int merchant_id, int trans_category, String currency, long client_time) {
            this(trade_order, amt, merchant_id, trans_category, currency, client_time, null, null);
        }

        public PayConfigYMTRequest(String trade_order, int amt, int merchant_id, int trans_category, String currency, long client_time, String related_pay_no, String cashier_type) {
            data = new Param(trade_order, amt, merchant_id, trans_category, currency, related_pay_no, cashier_type);
            // Keys are written in alphabetical order: amt, buyer_id, currency, merchant_id,
            // trade_order, trans_category. related_pay_no and cashier_type travel in data but not
            // in this string, so they do not affect access_token. buyer_id is read from the Param
            // just built, not from an argument.
            String param = "amt=" + data.amt + "&buyer_id=" + data.buyer_id + "&currency=" + currency + "&merchant_id=" + data.merchant_id + "&trade_order=" + data.trade_order + "&trans_category=" + data.trans_category;
            // client_time only enters the hash and is not stored on the request. For example, "0"
            // + 1700000000 + "amt=100&buyer_id=7&..." + getUserInfo().getToken().
            access_token = StringUtil.sha_1("0" + client_time + param + BaseYMTApp.getApp().getUserInfo().getToken());
        }

        /**
         * Non-static inner class, so each Param keeps a reference to its enclosing request. The
         * three constructors differ only in which nullable fields they set, and the request uses
         * the seven-argument one.
         */
        public class Param {
            public String trade_order;
            public int amt;
            public int merchant_id;
            public int trans_category;
            /**
             * Each constructor reads this from UserInfoManager at construction time rather than
             * taking it as an argument.
             */
            public long buyer_id;

            public String currency;
            public @Nullable
            String related_pay_no;
            public @Nullable
            String cashier_type;

            public Param(String trade_order, int amt, int merchant_id, int trans_category, String currency) {
                this.trade_order = trade_order;
                this.amt = amt;
                this.merchant_id = merchant_id;
                this.trans_category = trans_category;
                this.buyer_id = UserInfoManager.getInstance().getCustomerId();
                this.currency = currency;
            }

            public Param(String trade_order, int amt, int merchant_id, int trans_category, String currency, String related_pay_no) {
                this.trade_order = trade_order;
                this.amt = amt;
                this.merchant_id = merchant_id;
                this.trans_category = trans_category;
                this.buyer_id = UserInfoManager.getInstance().getCustomerId();
                this.currency = currency;
                this.related_pay_no = related_pay_no;
            }

            public Param(String trade_order, int amt, int merchant_id, int trans_category, String currency, String related_pay_no, String cashier_type) {
                this.trade_order = trade_order;
                this.amt = amt;
                this.merchant_id = merchant_id;
                this.trans_category = trans_category;
                this.buyer_id = UserInfoManager.getInstance().getCustomerId();
                this.currency = currency;
                this.related_pay_no = related_pay_no;
                this.cashier_type = cashier_type;
            }
        }


    }

    public static class PayConfigResponse extends YmtResponse {

        /**
         * Null when the reply has no data, in which case updateConfig changes nothing.
         */
        public  @Nullable YMTPayApi.PayConfigResponse.Result data;

        /**
         * Overwrites shared static state in AppConstants, so the latest response wins for every
         * reader of DEF_PAYWAY and CHANNEL_MAP. A null or empty default_pay_way keeps the earlier
         * DEF_PAYWAY, but CHANNEL_MAP is replaced whenever data is present.
         */
        public void updateConfig(){
            if(data == null){
                return;
            }
            if(!TextUtils.isEmpty(data.default_pay_way)){
                AppConstants.DEF_PAYWAY = data.default_pay_way;
            }
            if (data.pay_ordered_list != null && data.pay_ordered_list.size() > 0) {
                // LinkedHashMap keeps the server's order. If two entries share a channel_id, the
                // later entity replaces the value but keeps the first one's position; for example,
                // ids a, b, a give the order a, b holding the second a's entity.
                AppConstants.CHANNEL_MAP = new LinkedHashMap<String, ConfigEntity>();
                for (int i = 0; i < data.pay_ordered_list.size(); i++) {
                    AppConstants.CHANNEL_MAP.put(data.pay_ordered_list.get(i).channel_id, data.pay_ordered_list.get(i));
                }
            } else {//默认
                // With a null or empty list the map is still replaced, here by a single enabled
                // entry with supplier ALIPAY, keyed by the channel_id set below.
                AppConstants.CHANNEL_MAP = new LinkedHashMap<String, ConfigEntity>();
                ConfigEntity config = new ConfigEntity();
                config.collect_channel = 4;
                config.channel_supplier = "ALIPAY";
                config.channel_id = "";
                config.title = "";
                config.is_enable = true;
                config.sub_title = "";
                config.link_title = "";
                config.link_url = "";
                AppConstants.CHANNEL_MAP.put(config.channel_id, config);
            }
        }
        /**
         * Every field may be absent in the reply, so updateConfig checks the two it uses.
         */
        public class Result {
            public @Nullable
            String default_pay_way;
            public @Nullable
            ArrayList<ConfigEntity> pay_ordered_list;

            public @Nullable
            SplitInfo split_pay_info;

            public @Nullable
            String cashier_type;
        }
    }

    /**
     * 获取代金券对象
     */
    @Post("coupons/info/take_coupon.json")
    public static class TakeCouponRequest extends YmtRequest<YMTPayApi.TakeCouponResponse> {
        /**
         * The only value this request carries.
         */
        private int plan_id;

        public TakeCouponRequest(int plan_id) {
            this.plan_id = plan_id;
        }
    }

    public static class TakeCouponResponse extends YmtResponse {
    }


    //==================================下单===========================================

    public static class BasePayResponse2 extends YmtResponse {
        /**
         * BaseResult declares no fields; BasePayResponse<T> below lets a caller name a concrete
         * payload type instead.
         */
        public BaseResult payload;
    }

    public static class BasePayResponse<T> extends YmtResponse {
        public T payload;
    }

    public static class BaseResult {
    }


    public static class GetSignResponse extends YmtResponse {
        public @Nullable
        Result payload;

        /**
         * Both values are nullable, so callers check sign and trans_no before use.
         */
        public class Result {
            public @Nullable
            String sign;//签名
            public @Nullable String trans_no;
        }
    }

    /**
     * customer_id lives in this superclass, so buildPayloadStr picks it up in its superclass loop
     * rather than in the declared-field loop.
     */
    public static class BaseParam {
        public long customer_id;

        public BaseParam() {
            // Read once when the payload is built; a later change of user does not update it.
            customer_id = UserInfoManager.getInstance().getCustomerId();
        }
    }

    /**
     * Subclasses only set payload; the remaining fields are filled here when the request is
     * serialised.
     */
    public static class BasePayRequest<T extends IAPIResponse> extends YmtRequest<T> {
        /**
         * app_key is the first part of the hash input. generateAT overwrites client_id and
         * client_time before each serialisation, and access_token stays "xx" until a token is
         * available.
         */
        public String app_key = "0";
        public String client_id = "";
        public long client_time = 0;
        public String access_token = "xx";
        /**
         * Set by subclass constructors; a null payload contributes an empty string to the hash.
         */
        public BaseParam payload;

        @Override
        public JSONObject toJSONObject() throws JSONException {
            // Must run before super.toJSONObject so that the serialised client_id, client_time and
            // access_token are the ones that were hashed. Each call makes a new UUID and time, so
            // two serialisations of one request differ.
            generateAT();
            return super.toJSONObject();
        }

        public void generateAT() {
            String payload_str = "";
            // A new random UUID on every call, so each serialisation sends a different client_id.
            client_id = "" + UUID.randomUUID();
            // Whole seconds since the epoch; for example, 1700000000999 ms becomes 1700000000.
            client_time = System.currentTimeMillis() / 1000;
            if (BaseYMTApp.getApp().isDebug()) {
            }
            // When the user's token is null, access_token keeps its previous value, but client_id and
            // client_time are still replaced.
            if (BaseYMTApp.getApp().getUserInfo().getToken() != null) {
                payload_str = buildPayloadStr(payload);
                // The hash input concatenates app_key, client_id, client_time, payload_str and the
                // user's token with no separators. For example, "0" + uuid + "1700000000" +
                // "amt=100&..." + that value.
                access_token = StringUtil.sha_1(app_key + client_id + client_time + payload_str + new String(BaseYMTApp.getApp().getUserInfo().getToken()));
            }
        }

        /**
         * Builds the signed string as name=value pairs joined by "&" and sorted by field name. For
         * example, amt=100, currency=CNY, customer_id=42, order_id=A1 gives
         * "amt=100&currency=CNY&customer_id=42&order_id=A1". A null object gives "".
         */
        private String buildPayloadStr(Object obj) {
            if (obj == null) {
                return "";
            }
            // keyList decides which names appear and, after sorting, their order; fieldMap gives
            // each name its value.
            ArrayList<String> keyList = new ArrayList<>();
            Map<String, String> fieldMap = new HashMap<>();
            // 获取实体类的所有属性，返回Field数组
            Field[] field = obj.getClass().getDeclaredFields();
            // Only the object's own class and its direct superclass are read; fields further up
            // the hierarchy are not included.
            Field[] field_super = obj.getClass().getSuperclass().getDeclaredFields();

            //基本类型
            String[] type = {"int", "java.lang.String",
                    "boolean", "char",
                    "float", "double", "long", "short", "byte"};
            // type and type2 are matched by index, so both arrays must keep the same length and
            // order.
            String[] type2 = {"Integer", "java.lang.String", "java.lang.Boolean",
                    "java.lang.Character", "java.lang.Float",
                    "java.lang.Double", "java.lang.Long",
                    "java.lang.Short", "java.lang.Byte"};


            for (int i = 0; i < field.length; i++) {
                field[i].setAccessible(true);
                if (field[i].getName().startsWith("shadow$_")) {
                    continue;
                }
                // Doubles get up to five fraction digits, no grouping, and the decimal separator
                // of the default locale. For example, 12.5 gives "12.5", 3.0 gives "3", 0.1234567
                // gives "0.12346", and 0.5 gives ".5" because the minimum integer digits is zero.
                if (field[i].getType().getName().equalsIgnoreCase("double") || field[i].getType().getName().equalsIgnoreCase("java.lang.Double")) {
                    try {
                        Double val = (Double) field[i].get(obj);
                        NumberFormat format = NumberFormat.getInstance();
                        format.setMinimumFractionDigits(0);
                        format.setMaximumFractionDigits(5);
                        format.setMaximumIntegerDigits(11);
                        format.setMinimumIntegerDigits(0);
                        format.setGroupingUsed(false);
                        keyList.add(field[i].getName());
                        fieldMap.put(field[i].getName(), format.format(val));
                    } catch (IllegalAccessException e) {
                        LocalLog.log(e);
                        e.printStackTrace();
                    }
                } else if (field[i].getType().getName().equalsIgnoreCase("long") || field[i].getType().getName().equalsIgnoreCase("java.lang.Long")) {
                    try {
                        Long val = (Long) field[i].get(obj);
                        keyList.add(field[i].getName());
                        fieldMap.put(field[i].getName(), BigDecimal.valueOf(val).toPlainString());
                    } catch (IllegalAccessException e) {
                        LocalLog.log(e);
                        e.printStackTrace();
                    }
                } else if (field[i].getType().getName().equalsIgnoreCase("int") || field[i].getType().getName().equalsIgnoreCase("java.lang.Integer")) {
                    try {
                        Integer val = (Integer) field[i].get(obj);
                        keyList.add(field[i].getName());
                        fieldMap.put(field[i].getName(), BigDecimal.valueOf(val).toPlainString());
                    } catch (IllegalAccessException e) {
                        LocalLog.log(e);
                        e.printStackTrace();
                    }
                } else if (field[i].getType().getName().equalsIgnoreCase("java.lang.String")) {
                    try {
                        String val = (String) field[i].get(obj);
                        if (!TextUtils.isEmpty(val)) {
                            keyList.add(field[i].getName());
                            fieldMap.put(field[i].getName(), val);
                        }

                    } catch (Exception e) {
                        LocalLog.log(e);
                        e.printStackTrace();
                    }

                } else if (field[i].getType().getName().equalsIgnoreCase("java.util.ArrayList")) {
                    try {
                        ArrayList<String> val = (ArrayList<String>) field[i].get(obj);
                        if (val != null && val.size() != 0) {
                            StringBuilder sb = new StringBuilder();
                            for (String v : val) {
                                sb.append(v);
                                sb.append(",");
                            }
                            sb.deleteCharAt(sb.length() - 1);
                            keyList.add(field[i].getName());
                            fieldMap.put(field[i].getName(), sb.toString());
                        }
                    } catch (Exception e) {
                        LocalLog.log(e);
                        e.printStackTrace();
                    }

                } else if (field[i].getType().getName().equalsIgnoreCase("[Ljava.lang.String;")) {
                    try {
                        String[] val = (String[]) field[i].get(obj);
                        if (val != null && val.length != 0) {
                            StringBuilder sb = new StringBuilder();
                            for (String v : val) {
                                sb.append(v);
                                sb.append(",");
                            }
                            sb.deleteCharAt(sb.length() - 1);
                            keyList.add(field[i].getName());
                            fieldMap.put(field[i].getName(), sb.toString());
                        }
                    } catch (Exception e) {
                        LocalLog.log(e);
                        e.printStackTrace();
                    }

                } else {
                    boolean flag = false;
                    for (int j = 0; j < type.length; j++) {
                        if (field[i].getType().getName().equalsIgnoreCase(type[j]) || field[i].getType().getName().equalsIgnoreCase(type2[j])) {
                            try {
                                // A field whose type is the object's own class is not read, which
                                // stops a self-typed field from being added.
                                if (field[i].getType() != obj.getClass()) {
                                    keyList.add(field[i].getName());
                                    fieldMap.put(field[i].getName(), field[i].get(obj).toString());
                                    flag = true;

                                    break;
                                }
                            } catch (Exception e) {
                                LocalLog.log(e);
                                e.printStackTrace();
                            }

                        }
                    }
                    try {
                        // Any other field is turned into a string by a recursive call, and that
                        // whole name=value string becomes this field's value. Fields whose names
                        // start with this$ hold the enclosing instance of an inner class such as
                        // PayLoad. They, and fields whose type extends BasePayRequest, are
                        // excluded so the enclosing request is never walked back into.
                        if (!flag && field[i].getType() != obj.getClass() && field[i].getType().getSuperclass() != BasePayRequest.class && !field[i].getName().startsWith("this$") && !field[i].getName().startsWith("shadow$_")) {
                            String payloadStr = buildPayloadStr(field[i].get(obj));
                            if (!TextUtils.isEmpty(payloadStr)) {
                                keyList.add(field[i].getName());
                                fieldMap.put(field[i].getName(), payloadStr);
                            }
                        }
                    } catch (IllegalAccessException e) {
                        LocalLog.log(e);
                        e.printStackTrace();
                    }
                }
            }
            //获取super的基本类型
            for (int i = 0; i < field_super.length; i++) {
                // Superclass fields only pass through the primitive, wrapper and String names,
                // using toString without the double formatting above. For BaseParam this adds
                // customer_id, for example customer_id=42.
                field_super[i].setAccessible(true);
                if (field_super[i].getName().startsWith("shadow$_")) {
                    continue;
                }
                for (int j = 0; j < type.length; j++) {
                    if (field_super[i].getType().getName().equalsIgnoreCase(type[j]) || field_super[i].getType().getName().equalsIgnoreCase(type2[j])) {
                        try {
                            if (field_super[i].getType() != obj.getClass()) {
                                keyList.add(field_super[i].getName());
                                fieldMap.put(field_super[i].getName(), field_super[i].get(obj).toString());
                            }
                        } catch (Exception e) {
                            LocalLog.log(e);
                            e.printStackTrace();
                        }

                    }
                }
            }

            // String.compareTo orders by character code, so upper-case names sort before
            // lower-case ones, and customer_id follows currency because r precedes s.
            Collections.sort(keyList, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o1.compareTo(o2);
                }
            });
            StringBuilder payload_str = new StringBuilder();
            // The last & is removed; with no pairs the result is the empty string.
            if (keyList != null && keyList.size() > 0) {
                for (String key : keyList) {
                    payload_str.append(key).append("=").append(fieldMap.get(key)).append("&");
                }
                payload_str.deleteCharAt(payload_str.toString().length() - 1);
            }
            // The unhashed string is logged only in debug builds.
            if (BaseYMTApp.getApp().isDebug()) {
                Log.d("PAY_REQUEST_HEADER", "payload_str:" + payload_str.toString());
            }
            return payload_str.toString();
        }
    }


    /**
     * 下单接口，返回 sign
     */

    @Post(value = "order/v3/place_order", useHttps = true)
    public static class GetPlaceOrderRequest extends YMTPayApi.BasePayRequest<YMTPayApi.GetSignResponse> {

        /**
         * merchant_id is a String here, while PayConfigYMTRequest takes an int.
         */
        public GetPlaceOrderRequest(String order_id, int amt, String direct_pay_no, String merchant_id, int trans_category, String currency) {
            this.payload = new YMTPayApi.GetPlaceOrderRequest.PayLoad_mall(order_id, amt, direct_pay_no, merchant_id, trans_category, currency);
        }

        //返回sign
        public GetPlaceOrderRequest(String order_id, int amt, String currency) {
            // Uses the three-field payload; with customer_id from BaseParam, four pairs are
            // signed.
            this.payload = new YMTPayApi.GetPlaceOrderRequest.PayLoad(order_id, amt, currency);
        }

        //返回sign payload
        public class PayLoad extends BaseParam {
            /**
             * Field names become the keys of the signed string, so renaming a field changes both
             * its key and its sort position.
             */
            public String order_id;
            public int amt;
            public String currency;


            public PayLoad(String order_id, int amt, String currency) {
                this.order_id = order_id;
                this.amt = amt;
                this.currency = currency;
            }
        }

        //返回sign payload
        public class PayLoad_mall extends BaseParam {
            /**
             * For example, order_id A1, amt 100, a null direct_pay_no, merchant_id 9,
             * trans_category 2, currency CNY and customer 42 give
             * "amt=100&currency=CNY&customer_id=42&merchant_id=9&order_id=A1&trans_category=2".
             */
            public String order_id;
            public int amt;
            public String direct_pay_no;
            public String merchant_id;
            public int trans_category;
            public String currency;


            public PayLoad_mall(String order_id, int amt, String direct_pay_no, String merchant_id, int trans_category, String currency) {
                this.order_id = order_id;
                this.amt = amt;
                this.direct_pay_no = direct_pay_no;
                this.merchant_id = merchant_id;
                this.trans_category = trans_category;
                this.currency = currency;
            }
        }


    }
}
