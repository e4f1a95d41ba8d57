/*
 * Thin wrapper that turns game events into analytics SDK calls. The static Init must run first: it
 * starts the SDK and stores the application context that the event methods pass on. Each instance
 * holds one UserInfo from UserInfo.sharedUserInfo(). The login, register, role and update methods
 * overwrite its fields, and every event attaches that same object, so later events report whatever
 * the latest of those calls set. Resume and pause go straight to BaseSdk.
 */
package com.CalneNia.M6Demo;

import android.app.Activity;
import android.content.Context;

import com.bun.miitmdid.content.ContextKeeper;
import com.obvivex.analyticssdk.AnalyticsEvent;
import com.obvivex.analyticssdk.AnalyticsEvent.ButtonInfo;
import com.obvivex.analyticssdk.AnalyticsEvent.CurrencyInfo;
import com.obvivex.analyticssdk.AnalyticsEvent.CustomInfo;
import com.obvivex.analyticssdk.AnalyticsEvent.ItemInfo;
import com.obvivex.analyticssdk.AnalyticsEvent.LevelInfo;
import com.obvivex.analyticssdk.AnalyticsEvent.LoginInfo;
import com.obvivex.analyticssdk.AnalyticsEvent.PurchaseInfo;
import com.obvivex.analyticssdk.AnalyticsEvent.RegisterInfo;
import com.obvivex.analyticssdk.AnalyticsEvent.TaskInfo;
import com.obvivex.analyticssdk.AnalyticsEvent.UserInfo;
import com.obvivex.analyticssdk.BaseSdk;

public class MoFangActivity
{
    /**
     * Stays null until Init runs, so event methods called earlier hand null to AnalyticsEvent.
     */
    private static Context appContext;
    String TAG = " MoFang";
    /**
     * Attached by reference to every info object built below, so later events carry whatever
     * fields were last written into it.
     */
    UserInfo userinfo = UserInfo.sharedUserInfo();

    /**
     * 初始化
     *
     * @param activity
     */
    public static void Init(Activity activity)
    {
        // BaseSdk.init may put off its real setup until a permission answer arrives; appContext is
        // stored either way.
        BaseSdk.init(activity);
        appContext = ContextKeeper.getApplicationContext();
    }
    public static void onResume(Activity activity)
    {
        BaseSdk.onResume(activity);
    }
    public static void onPause(Activity activity)
    {
        BaseSdk.onPause(activity);
    }

    /**
     * 用户账号登录
     *
     * @param userName
     * @return void 返回类型
     */
    public   void onLogin(String userName,String userType,String gender,int age,String vipLev)
    {
        LoginInfo loginInfo = new LoginInfo();
        // These fields are written into the shared user before it is attached, so logout and every
        // later event also carry them.
        userinfo.userName = userName;
        userinfo.userType = userType;
        userinfo.userLev = age;
        userinfo.vipLev = vipLev;

        loginInfo.user = userinfo;
        AnalyticsEvent.onLogin(appContext, loginInfo);
    }

    /**
     * 用户退出登录
     *
     * @return void 返回类型
     */
    public  void onLogout()
    {
        LoginInfo loginInfo = new LoginInfo();
        // No fields are cleared, so logout reports the user as the last login, register or update
        // left it.
        loginInfo.user = userinfo;
        AnalyticsEvent.logout(appContext, loginInfo);
    }

    /**
     * 注册
     *
     * @return void 返回类型
     */
    public   void onRegister(String userName,String userType)
    {
        RegisterInfo registerInfo = new RegisterInfo();
        // Only name and type change; level, VIP level and area keep the values set by earlier
        // calls.
        userinfo.userName = userName;
        userinfo.userType = userType;

        registerInfo.user = userinfo;

        AnalyticsEvent.onRegister(appContext, registerInfo);
    }

    /**
     * 创建角色
     *
     * @param userName
     * @param areaName
     * @param lev
     * @return void 返回类型
     */
    public  void createRole(String userName,String areaName,String lev)
    {
        userinfo.userName = userName;
        userinfo.areaName = areaName;
        userinfo.userRoleId = lev;

        // Sends the shared user object itself rather than a wrapping info object.
        AnalyticsEvent.onRole(appContext, userinfo);
    }

    /**
     * 游戏内道具获得
     *
     * @param itemName
     * @param itemNum
     * @return void 返回类型
     */
    public   void onGetItem(String itemName,int itemNum,String itemType)
    {
        ItemInfo itemInfo = new ItemInfo();

        // Item gain and item consume build identical ItemInfo objects and differ only in the
        // AnalyticsEvent method they call.
        itemInfo.user = userinfo;

        itemInfo.type = itemType;
        itemInfo.itemName = itemName;
        itemInfo.itemNum = itemNum;

        AnalyticsEvent.getItem(appContext, itemInfo);
    }

    /**
     * 游戏内道具消耗
     *
     * @param itemName
     * @param itemNum
     * @return void 返回类型
     */
    public   void onConsumeItem(String itemName,int itemNum,String itemType)
    {
        ItemInfo itemInfo = new ItemInfo();

        itemInfo.user = userinfo;

        itemInfo.type = itemType;
        itemInfo.itemName = itemName;
        itemInfo.itemNum = itemNum;

        AnalyticsEvent.consumeItem(appContext, itemInfo);
    }

    /**
     * 游戏内货币获得
     *
     * @param currencyType
     * @param num
     * @return void 返回类型
     */
    public   void onGetCurrency(String currencyType,double num)
    {
        CurrencyInfo currencyInfo = new CurrencyInfo();

        currencyInfo.user = userinfo;

        currencyInfo.type = currencyType;
        currencyInfo.num = num;

        AnalyticsEvent.getCurrencyWithType(appContext, currencyInfo);
    }

    /**
     * 游戏内货币消耗
     *
     * @param currencyType
     * @param num
     * @return void 返回类型
     */
    public   void onConsumeCurrency(String currencyType,double num)
    {
        CurrencyInfo currencyInfo = new CurrencyInfo();

        currencyInfo.user = userinfo;

        currencyInfo.type = currencyType;
        // The amount is negated before sending: consuming 5 reports num = -5, and passing -5
        // reports +5.
        currencyInfo.num = -num;

        AnalyticsEvent.consumeCurrencyWithType(appContext, currencyInfo);
    }

    /**
     * 游戏内充值
     *
     * @param payPrice
     * @param currencyNum
     * @param orderId
     * @param rechargeType
     * @return void 返回类型
     */
    public   void onRecharge(double payPrice,double currencyNum,String orderId,String rechargeType)
    {
        PurchaseInfo purchaseInfo = new PurchaseInfo();

        purchaseInfo.user = userinfo;

        purchaseInfo.payPrice = payPrice;
        purchaseInfo.currencyNum = currencyNum;
        purchaseInfo.orderId = orderId;
        purchaseInfo.rechargeType = rechargeType;

        AnalyticsEvent.onPurchase(appContext, purchaseInfo);
    }

    /**
     * 补充用户信息
     *
     * @param userName
     * @param Level
     * @param vipLev
     * @return void 返回类型
     */
    public   void updateUserInfo(String userName,String userType,int Level,String vipLev)
    {
        userinfo.userName = userName;
        userinfo.userType = userType;
        userinfo.userLev = Level;
        userinfo.vipLev = vipLev;

        // Unlike the other events, this call takes no context, so it does not rely on Init having
        // stored appContext.
        AnalyticsEvent.updateUserInfo(userinfo);
    }

    /**
     * 添加自定义统计事件
     *
     * @param source
     * @param target
     * @param DataTypes
     * @param DataValues
     * @param eventName
     * @return void 返回类型
     */
    public void setCustomEvent(String source,String target,String DataTypes,String DataValues,String eventName)
    {
        CustomInfo info = new CustomInfo();

        info.user = userinfo;
        // Types and values are paired by index. For example, "a,b,c" with "1,2" puts a=1 and b=2
        // and drops c, and any extra values are ignored. String.split drops trailing empty
        // entries, so "a,b," yields two types. A null argument throws NullPointerException.
        String[] Types = DataTypes.split(",");
        String[] Values = DataValues.split(",");
        for (int i =0;i<Types.length;i++)
        {
            if (i<Values.length)
                info.custom.put(Types[i],Values[i]);
        }

        AnalyticsEvent.setCustomEvent(appContext, source, target, info, eventName);
    }

    /**
     * 游戏关卡打点
     *
     * @param isStart
     * @param gameDifficultyString
     * @return void 返回类型
     */
    public  void gameLevel(int isStart,String gameDifficultyString)
    {
        LevelInfo levelInfo = new LevelInfo();

        levelInfo.user = userinfo;

        levelInfo.isSuccess = isStart;
        levelInfo.level = gameDifficultyString;

        AnalyticsEvent.gameLevel(appContext, levelInfo);
    }

    /**
     * 游戏任务
     *
     * @param taskName
     * @param taskType
     * @return void 返回类型
     */
    public   void gameTask(String taskName,String taskType)
    {
        TaskInfo taskInfo = new TaskInfo();

        taskInfo.user = userinfo;

        taskInfo.taskName = taskName;
        taskInfo.taskType = taskType;

        AnalyticsEvent.gameTask(appContext, taskInfo);
    }

    /**
     * 游戏开始时间
     *
     * @return void 返回类型
     */
    public   void gameStart()
    {
        // Passes the shared user directly, as createRole does.
        AnalyticsEvent.gameStart(appContext,userinfo);
    }

    /**
     * 按钮事件统计
     *
     * @param viewName
     * @param eventName
     * @return void 返回类型
     */
    public   void onBtnPress(String viewName,String eventName)
    {
        ButtonInfo buttonInfo = new ButtonInfo();

        buttonInfo.user = userinfo;

        buttonInfo.btnName = viewName;
        buttonInfo.btnLocation = eventName;

        AnalyticsEvent.onBtnPress(appContext,buttonInfo);
    }

    /**
     * 同步发送数据与否
     *
     * @param s
     * @return void 返回类型
     */
    public   void synchronizationSend(boolean s)
    {
        // If the SDK has not finished initializing, BaseSdk keeps this flag as a pending request.
        BaseSdk.synchronizationSend(s);
    }
}
