/*
 * Checks, event by event, the data that the game-facing calls produce after launch. This includes
 * what the shared user carries from one call to the next and how consumption and custom pairs are
 * encoded.
 */
package com.CalneNia.M6Demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.obvivex.analyticssdk.SdkTestBase;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The Unity scripts' calls: a MoFangActivity once MainActivity has launched.
 */
public class AnalyticsEventTest extends SdkTestBase
{
    @Test
    public void accountEventsCarryTheSharedUser() throws Exception
    {
        launch();
        MoFangActivity game = new MoFangActivity();

        game.onLogin("ann", "guest", "f", 18, "v1");
        // Login data nests the user under "user".
        JSONObject user = awaitData("login").getJSONObject("user");
        assertEquals("ann", user.getString("userName"));
        assertEquals(18, user.getInt("userLev"));
        game.onLogout();
        assertEquals("ann", awaitData("logout").getJSONObject("user").getString("userName"));
        game.onRegister("bob", "normal");
        assertEquals("normal", awaitData("register").getJSONObject("user").getString("userType"));
        game.createRole("bob", "east", "r7");
        // create_role sends the user flat, and vipLev v1 from the earlier login is still there:
        // the user is shared, not rebuilt for each call.
        JSONObject role = awaitData("create_role");
        assertEquals("east", role.getString("areaName"));
        assertEquals("r7", role.getString("userRoleId"));
        assertEquals("v1", role.getString("vipLev"));
        game.updateUserInfo("bob", "vip", 30, "v2");
        JSONObject update = awaitData("update_user");
        assertEquals(30, update.getInt("userLev"));
        // updateUserInfo leaves areaName alone, so east, set by createRole, is still sent.
        assertEquals("east", update.getString("areaName"));
    }

    @Test
    public void economyEventsSendConsumptionNegative() throws Exception
    {
        launch();
        MoFangActivity game = new MoFangActivity();

        // onGetItem takes name, count and type in that order, as the asserts on itemName, itemNum
        // and type show.
        game.onGetItem("sword", 2, "weapon");
        JSONObject item = awaitData("get_item");
        assertEquals("sword", item.getString("itemName"));
        assertEquals(2, item.getInt("itemNum"));
        assertEquals("weapon", item.getString("type"));
        game.onConsumeItem("potion", 1, "drink");
        assertEquals("potion", awaitData("consume_item").getString("itemName"));
        game.onGetCurrency("gold", 100);
        assertEquals(100, awaitData("get_currency").getDouble("num"), 0);
        game.onConsumeCurrency("gold", 50);
        JSONObject consumed = awaitData("consume_currency");
        // Consuming 50 is expected to arrive as -50, while getting 100 arrives as 100.
        assertEquals(-50, consumed.getDouble("num"), 0);
        assertEquals("gold", consumed.getString("type"));
        game.onRecharge(6, 60, "order-1", "card");
        JSONObject purchase = awaitData("purchase");
        // payPrice 6 and currencyNum 60 are read as doubles, so they are compared with a delta of
        // 0.
        assertEquals(6, purchase.getDouble("payPrice"), 0);
        assertEquals(60, purchase.getDouble("currencyNum"), 0);
        assertEquals("order-1", purchase.getString("orderId"));
        assertEquals("card", purchase.getString("rechargeType"));
    }

    @Test
    public void playEventsAndCustomPairs() throws Exception
    {
        launch();
        MoFangActivity game = new MoFangActivity();
        game.onLogin("cy", "guest", "m", 3, "v0");

        game.gameLevel(1, "hard");
        JSONObject level = awaitData("level");
        assertEquals(1, level.getInt("isSuccess"));
        assertEquals("hard", level.getString("level"));
        game.gameTask("boss", "daily");
        assertEquals("daily", awaitData("task").getString("taskType"));
        game.gameStart();
        // game_start sends the user flat, so userName is at the top level.
        assertEquals("cy", awaitData("game_start").getString("userName"));
        game.onBtnPress("menu", "top");
        JSONObject button = awaitData("button");
        assertEquals("menu", button.getString("btnName"));
        assertEquals("top", button.getString("btnLocation"));
        // Keys a,b,c against values 1,2, pair as a=1 and b=2; the trailing comma gives c no value,
        // so c is left out.
        game.setCustomEvent("shop", "bag", "a,b,c", "1,2,", "buy");
        JSONObject custom = awaitData("custom");
        assertEquals("buy", custom.getString("eventName"));
        assertEquals("shop", custom.getString("source"));
        JSONObject pairs = custom.getJSONObject("custom");
        assertEquals(2, pairs.length());
        assertEquals("2", pairs.getString("b"));
        assertFalse(pairs.has("c"));
        game.setCustomEvent("shop", "bag", "a", "1,2", "buy");
        // One key against two values makes one pair, so extra values are dropped too.
        assertEquals(1, awaitData("custom").getJSONObject("custom").length());
    }
}
