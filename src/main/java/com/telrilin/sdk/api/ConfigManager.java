/*
 * Sends the SDK init request as soon as the manager is built and passes the server's reply on to
 * the SDK-wide callbacks. The constructor takes the game properties from SdkContext and calls
 * initSdk. initSdk builds a signed POST form of app, channel and device details and registers this
 * object as the reply callback. onComplete and onFault report under the code kept in operator. A
 * successful init stores the abroad flag and the comma-split third list on SdkContext, then calls
 * the login manager's initSuccess. The channel, product, phone and analysis fields are only read
 * and written through their accessors here.
 */
package com.telrilin.sdk.api;

import app.login.SdkContext;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.telrilin.sdk.bean.PropertiesBean;
import com.telrilin.sdk.bean.param.ConfigBean;
import com.telrilin.sdk.bean.param.PaymentBean;
import com.telrilin.sdk.bean.param.ProductInfoBean;
import com.telrilin.sdk.utils.ChannelUtil;
import com.telrilin.sdk.utils.DateUtil;
import com.telrilin.sdk.utils.DeviceUtil;
import com.telrilin.sdk.utils.encrypt.CryptogramUtil;
import com.telrilin.sdk.utils.http.HttpConnectionUtil;
import com.telrilin.sdk.utils.http.NetWorkUtils;
import com.telrilin.sdk.utils.string.ResourceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 渠道配置管理器
 * 初始化访问接口，获取可用的支付渠道，获取计费点信息，获取客服帮助手机号，统计接口标识
 */
public class ConfigManager implements HttpConnectionUtil.HttpConnectionCallback {

    public static final String TAG = ConfigManager.class.getName();

    private ConfigBean configBean;  //渠道配置信息
    private List<PaymentBean> channels = new ArrayList<PaymentBean>();  //可用的渠道列表
    private List<ProductInfoBean> products = new ArrayList<ProductInfoBean>();   //可用的计费点列表
    private String customerPhone;  //客服手机号
    private String isAddAnalysis;  //是否添加统计
    private PropertiesBean gameBean;  //游戏相关信息
    private Activity context;
    private Gson gson = new Gson();
    /**
     * Code of the current request, set to 11 by initSdk; onComplete picks its branch by it, and
     * every reported fault or result carries it.
     */
    private int operator;

    /**
     * The cast throws ClassCastException for any Context that is not an Activity. SdkContext must
     * already hold the game bean, because the init request goes out before the constructor
     * returns.
     */
    public ConfigManager(Context context) {
        this.context = (Activity) context;
        gameBean = SdkContext.getInstance().getGameBean();
        initSdk();
    }


    public List<PaymentBean> getChannels() {
        return channels;
    }

    public ConfigBean getConfigBean() {
        return configBean;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public String getIsAddAnalysis() {
        return isAddAnalysis;
    }

    public List<ProductInfoBean> getProducts() {
        return products;
    }

    /*
     * 初始化
     */
    public void initSdk() {
        // Set before sending, so the reply is handled by the init branch of onComplete.
        operator = 11;
        StringBuffer httpUrlState = new StringBuffer();
        httpUrlState.append(gameBean.getUrl()).append("user/sInit");
        Map<String, Object> paramsState = new HashMap<String, Object>();
        paramsState.put("appKey", gameBean.getAppKey());
        paramsState.put("source", 1);
        paramsState.put("advChannel", gameBean.getAdvChannel());
        paramsState.put("advSubChannel", ChannelUtil.getChannel(context, "900008"));
        // 0 when on Wi-Fi, 1 for any other connection.
        paramsState.put("network", NetWorkUtils.isWifiConnect(context) ? 0 : 1);
        paramsState.put("model", android.os.Build.MODEL);
        paramsState.put("operatorOs", "android" + android.os.Build.VERSION.RELEASE);
        paramsState.put("deviceNo", DeviceUtil.getTerminalId(context));
        paramsState.put("version", DeviceUtil.getVersion(context));
        paramsState.put("sdkVersion", gameBean.getSdkVersion());
        paramsState.put("device", DeviceUtil.getLocalMacAddress(context));
        paramsState.put("clientTime", DateUtil.getTimeStringFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));
        // The sign input joins appId, source, advChannel and appKey with no separators, e.g. appId
        // A, source 1, advChannel 3, appKey K give A13K. Changing any of these fields or their
        // order changes the sign.
        StringBuffer buffer = new StringBuffer();
        buffer.append(gameBean.getAppId());
        buffer.append(paramsState.get("source"));
        buffer.append(paramsState.get("advChannel"));
        buffer.append(gameBean.getAppKey());
        String md5 = CryptogramUtil.encryptMD5(buffer.toString());
        paramsState.put("sign", md5);
        // Passing this makes the reply arrive at this object's onComplete or onFault.
        HttpConnectionUtil.asyncConnect(httpUrlState.toString(), paramsState, HttpConnectionUtil.HttpMethod.POST, null, ConfigManager.this);
    }

    @Override
    public void onFault() {
        if (SdkContext.callback != null) {
            SdkContext.callback.onFault(operator, ResourceUtil.getStringId(context, "error_net_not_connected"));
        }
    }

    @Override
    public void onComplete(String result, Object tag) {
        System.out.println("response :::::::::: " + result);
        // A null or empty body is reported like a lost connection, under the same error string as
        // onFault.
        if (result == null || result.equals("")) {
            if (SdkContext.callback != null) {
                SdkContext.callback.onFault(operator, ResourceUtil.getStringId(context, "error_net_not_connected"));
            }
        } else {
            if (operator == 11) {
                try {
                    JSONObject json = new JSONObject(result);
                    // A missing data object or field throws JSONException, which the catch below
                    // turns into initFail.
                    if (json.getInt("code") == 200) {
                        String isAbroad = json.getJSONObject("data").getString("isAbroad");
                        String thirdArrStr = json.getJSONObject("data").getString("thirdArr");
                        String[] thirdArr = new String[]{};
                        if (thirdArrStr != null) {
                            // Splits on commas, e.g. a,b gives [a, b].
                            thirdArr = thirdArrStr.split(",");
                        }
                        SdkContext.getInstance().setIsAbroad(isAbroad);
                        SdkContext.getInstance().setThirdArr(thirdArr);
                        // Called whether or not SdkContext.callback is set.
                        SdkContext.getInstance().getLoginManager().getCallback().initSuccess();
                    } else { // 失败
                        // On a non-200 code, initFail and onFinished run only when
                        // SdkContext.callback is set; the raw body goes to onFinished.
                        if (SdkContext.callback != null) {
                            SdkContext.getInstance().getLoginManager().getCallback().initFail();
                            SdkContext.callback.onFinished(operator,result);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    SdkContext.getInstance().getLoginManager().getCallback().initFail();
                }
            } else {
                // Any other operator code gets the raw body passed on unchanged.
                if (SdkContext.callback != null) {
                    SdkContext.callback.onFinished(operator,result);
                }
            }
        }
    }

    /**
     * The setters replace the list reference, and the getters hand out the live list, so callers
     * share it with this manager.
     */
    public void setChannels(List<PaymentBean> channels) {
        this.channels = channels;
    }

    public void setConfigBean(ConfigBean configBean) {
        this.configBean = configBean;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public void setIsAddAnalysis(String isAddAnalysis) {
        this.isAddAnalysis = isAddAnalysis;
    }

    public void setProducts(List<ProductInfoBean> products) {
        this.products = products;
    }

}
