/*
 * Turns game-side info objects into JSON and hands each to BaseSdk.onEvent, with a fixed event id
 * per method. The info classes are plain holders with public fields, and toJson reads those fields
 * by reflection, so any public field added to an info class is sent with no further code. Info
 * events nest the user under "user". onRole, updateUserInfo and gameStart send a UserInfo itself,
 * so its fields sit at the top level. BaseInfo.init must run before updateUserInfo, the one sender
 * without a context argument.
 */
package com.obvivex.analyticssdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * The game's events. Each turns its info, with the user's fields, into one JSON object and sends it
 * through BaseSdk.onEvent under an event id of its own.
 */
public class AnalyticsEvent {
    private static final String TAG = "AnalyticsSdk";

    /**
     * The base of the event infos: the user they carry. init keeps the context for the events that
     * are given none.
     */
    public static class BaseInfo {
        /**
         * Holds the application context rather than the one passed in, so no activity is kept
         * alive; only updateUserInfo reads it.
         */
        private static Context context;

        public UserInfo user;

        public static void init(Context context) {
            BaseInfo.context = context.getApplicationContext();
        }
    }

    public static class UserInfo {
        /**
         * One mutable instance for the whole process: a caller that fills it once sees those
         * values again in later events, e.g. an area set at role creation is still sent with
         * update_user.
         */
        private static final UserInfo shared = new UserInfo();

        public String userName;
        public String userType;
        public int userLev;
        public String vipLev;
        public String areaName;
        public String userRoleId;

        public static UserInfo sharedUserInfo() {
            return shared;
        }
    }

    public static class LoginInfo extends BaseInfo {
    }

    public static class RegisterInfo extends BaseInfo {
    }

    public static class ItemInfo extends BaseInfo {
        public String type;
        public String itemName;
        public int itemNum;
    }

    public static class CurrencyInfo extends BaseInfo {
        public String type;
        public double num;
    }

    public static class PurchaseInfo extends BaseInfo {
        public double payPrice;
        public double currencyNum;
        public String orderId;
        public String rechargeType;
    }

    public static class CustomInfo extends BaseInfo {
        /**
         * Becomes a nested JSON object through JSONObject.wrap; it starts empty, not null, unless
         * a caller replaces it.
         */
        public Map<String, String> custom = new HashMap<>();
    }

    public static class LevelInfo extends BaseInfo {
        public int isSuccess;
        public String level;
    }

    public static class TaskInfo extends BaseInfo {
        public String taskName;
        public String taskType;
    }

    public static class ButtonInfo extends BaseInfo {
        public String btnName;
        public String btnLocation;
    }

    public static void onLogin(Context context, LoginInfo info) {
        send(context, "login", toJson(info));
    }

    public static void logout(Context context, LoginInfo info) {
        send(context, "logout", toJson(info));
    }

    public static void onRegister(Context context, RegisterInfo info) {
        send(context, "register", toJson(info));
    }

    /**
     * Sends the user's fields flat, e.g. {"areaName":"east",...}, where login sends them under
     * "user".
     */
    public static void onRole(Context context, UserInfo user) {
        send(context, "create_role", toJson(user));
    }

    public static void updateUserInfo(UserInfo user) {
        // Uses the context kept by BaseInfo.init, which is null until init has been called.
        send(BaseInfo.context, "update_user", toJson(user));
    }

    public static void getItem(Context context, ItemInfo info) {
        send(context, "get_item", toJson(info));
    }

    public static void consumeItem(Context context, ItemInfo info) {
        send(context, "consume_item", toJson(info));
    }

    public static void getCurrencyWithType(Context context, CurrencyInfo info) {
        send(context, "get_currency", toJson(info));
    }

    public static void consumeCurrencyWithType(Context context, CurrencyInfo info) {
        send(context, "consume_currency", toJson(info));
    }

    public static void onPurchase(Context context, PurchaseInfo info) {
        send(context, "purchase", toJson(info));
    }

    public static void setCustomEvent(Context context, String source, String target, CustomInfo info, String eventName) {
        JSONObject json = toJson(info);
        try {
            // Added after toJson, so these three keys sit beside "custom" and "user" in the same
            // object.
            json.put("source", source).put("target", target).put("eventName", eventName);
        } catch (JSONException e) {
            // Only NaN and infinite numbers are refused; these are strings.
        }
        send(context, "custom", json);
    }

    public static void gameLevel(Context context, LevelInfo info) {
        send(context, "level", toJson(info));
    }

    public static void gameTask(Context context, TaskInfo info) {
        send(context, "task", toJson(info));
    }

    public static void gameStart(Context context, UserInfo user) {
        send(context, "game_start", toJson(user));
    }

    public static void onBtnPress(Context context, ButtonInfo info) {
        send(context, "button", toJson(info));
    }

    private static void send(Context context, String eventId, JSONObject json) {
        // The JSON goes as a string with no extra params, so the server gets it as the event's
        // data string, not as a nested object.
        BaseSdk.onEvent(context, eventId, json.toString(), null);
    }

    /**
     * The public fields of an info as one JSON object, the user's as an object within it. A NaN
     * or infinite number is left out, as JSON has none.
     */
    public static JSONObject toJson(Object info) {
        JSONObject json = new JSONObject();
        // getFields lists public fields, both declared and inherited, so user from BaseInfo is
        // included while the private statics context and shared are not; the order of the fields
        // is not fixed.
        for (Field field : info.getClass().getFields()) {
            try {
                Object value = field.get(info);
                // Only UserInfo is expanded by recursion; other values go through wrap, which
                // turns a Map into a JSON object and a List into an array. Example: an ItemInfo
                // with type weapon, itemName sword and itemNum 2 gives
                // {"type":"weapon","itemName":"sword","itemNum":2,"user":{...}}.
                json.put(field.getName(), value instanceof UserInfo ? toJson(value) : JSONObject.wrap(value));
            } catch (IllegalAccessException | JSONException e) {
                // A bad field is skipped and logged; the others are still put, so the event is
                // still sent.
                Log.w(TAG, field.getName() + " left out: " + e.getMessage());
            }
        }
        return json;
    }
}
