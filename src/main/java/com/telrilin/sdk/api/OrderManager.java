/*
 * Sends three signed order requests to the server: order init (46), charge confirmation (44) and
 * consumption of a non-persistent purchase (45). Each request builds a POST form from the game
 * properties, device details and a PayParamBean, plus an MD5 sign over a fixed field sequence.
 * Each request also passes a callback from reply(), which writes that request's code back into
 * operator before the shared onComplete or onFault runs. This way a reply is reported under its
 * own code even if another request was started in the meantime. onComplete reports non-200 codes
 * as faults. It then hands order-init results to PayManager's handler and passes every other
 * result to SdkContext.callback. Nothing at all is reported while SdkContext.callback is null.
 */
package com.telrilin.sdk.api;

import app.login.PayManager;
import app.login.SdkContext;

import android.app.Activity;
import android.os.Message;
import android.util.Log;

import com.telrilin.sdk.bean.PropertiesBean;
import com.telrilin.sdk.bean.param.PayParamBean;
import com.telrilin.sdk.utils.ChannelUtil;
import com.telrilin.sdk.utils.DateUtil;
import com.telrilin.sdk.utils.DeviceUtil;
import com.telrilin.sdk.utils.encrypt.CryptogramUtil;
import com.telrilin.sdk.utils.encrypt.RSAServiceUtils;
import com.telrilin.sdk.utils.http.HttpConnectionUtil;
import com.telrilin.sdk.utils.http.NetWorkUtils;
import com.telrilin.sdk.utils.string.ResourceUtil;
import com.telrilin.sdk.utils.string.StringUtil;

import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 订单管理器
 * 非持久化消费、初始化订单号、订单充钱
 *
 */
public class OrderManager implements HttpConnectionUtil.HttpConnectionCallback {

    public static String TAG = OrderManager.class.getName();
    private Activity context;
    private PropertiesBean gameBean;
    /**
     * Each call sets operator to its code, and reply sets it back to the code of the request that
     * a reply answers before the reply is read.
     */
    private int operator;

    /**
     * Keeps the game bean reference held by SdkContext at construction time; every request reads
     * URL, keys and channel from it.
     */
    public OrderManager(Activity context) {
        this.context = context;
        gameBean = SdkContext.getInstance().getGameBean();
    }

    /*
     * 订单充钱确认接口（充钱成功回调）
     */
    public void cardPayByGoogle(int userId, PayParamBean payParams) {
        // Set first so reply(operator) below binds 44 to this request.
        operator = 44;
        StringBuffer httpUrlCardPayByGoogle = new StringBuffer();
        httpUrlCardPayByGoogle.append(gameBean.getUrl()).append("order/chargegp");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appKey", gameBean.getAppKey());
        params.put("userId", userId);
        params.put("productId", payParams.getProductId());
        params.put("transactionId", payParams.getTransactionId());
        params.put("gameOrderId", payParams.getGameOrderId());
        params.put("orderId", payParams.getGoogleOrderId());
        params.put("purchaseToken", payParams.getGooglePurchaseToken());
        params.put("packageName", context.getPackageName());
        // Integer.parseInt throws NumberFormatException when advChannel is not integer text, and
        // the exception escapes before any request is sent.
        params.put("advChannel", Integer.parseInt(gameBean.getAdvChannel()));
        params.put("deviceNo", DeviceUtil.getTerminalId(context));
        params.put("device", DeviceUtil.getLocalMacAddress(context));
        params.put("network", NetWorkUtils.isWifiConnect(context) ? 0 : 1);
        params.put("model", android.os.Build.MODEL);
        params.put("money", payParams.getMoney());
        params.put("operatorOs", "android" + android.os.Build.VERSION.RELEASE);
        params.put("roleId", payParams.getRoleId());
        params.put("gameZoneId", payParams.getGameZoneId());
        params.put("level", payParams.getLevel());
        params.put("version", DeviceUtil.getVersion(context));
        params.put("clientDate", DateUtil.getTimeStringFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));
        params.put("exinfo", payParams.getExInfo());
        params.put("signature", payParams.getSignature());
        // Sign input is appId, order id, transaction id and appKey joined with no separators.
        StringBuffer buffer = new StringBuffer();
        buffer.append(gameBean.getAppId());
        buffer.append(payParams.getGoogleOrderId());
        buffer.append(payParams.getTransactionId());
        buffer.append(gameBean.getAppKey());
        String md5 = CryptogramUtil.encryptMD5(buffer.toString());
        params.put("sign", md5);
        // reply binds the code now, so a later request that overwrites operator does not change
        // how this reply is reported.
        HttpConnectionUtil.asyncConnect(httpUrlCardPayByGoogle.toString(), params, HttpConnectionUtil.HttpMethod.POST, null, reply(operator));
    }

    /*
     * Google订单初始化
     */
    public void creatPayByGoogle(int userId, PayParamBean payParams) {
        operator = 46;
        StringBuffer httpUrlCreatOrderByGoogle = new StringBuffer();
        httpUrlCreatOrderByGoogle.append(gameBean.getUrl()).append("order/init");
        Map<String, Object> paramsCreatOrderByGoogle = new HashMap<String, Object>();
        // This request and googleConsumer send the key under the name AppKey, while
        // cardPayByGoogle sends appKey.
        paramsCreatOrderByGoogle.put("AppKey", gameBean.getAppKey());
        paramsCreatOrderByGoogle.put("userId", userId);
        paramsCreatOrderByGoogle.put("gameOrderId", payParams.getGameOrderId());
        paramsCreatOrderByGoogle.put("gameZoneId", payParams.getGameZoneId());
        paramsCreatOrderByGoogle.put("productId", payParams.getProductId());
        paramsCreatOrderByGoogle.put("source", 1);
        paramsCreatOrderByGoogle.put("chargingType", "1");
        paramsCreatOrderByGoogle.put("advChannel", Integer.parseInt(gameBean.getAdvChannel()));
        // The channel text is parsed as an int, so a non-numeric result throws before sending.
        paramsCreatOrderByGoogle.put("advSubChannel", Integer.parseInt(ChannelUtil.getChannel(context, "5001")));
        paramsCreatOrderByGoogle.put("deviceNo", DeviceUtil.getTerminalId(context));
        paramsCreatOrderByGoogle.put("device", DeviceUtil.getLocalMacAddress(context));
        paramsCreatOrderByGoogle.put("network", NetWorkUtils.isWifiConnect(context) ? 0 : 1);
        paramsCreatOrderByGoogle.put("model", android.os.Build.MODEL);
        paramsCreatOrderByGoogle.put("money", payParams.getMoney());
        paramsCreatOrderByGoogle.put("operatorOs", "android" + android.os.Build.VERSION.RELEASE);
        paramsCreatOrderByGoogle.put("roleId", payParams.getRoleId());
        paramsCreatOrderByGoogle.put("level", payParams.getLevel());
        paramsCreatOrderByGoogle.put("version", DeviceUtil.getVersion(context));
        paramsCreatOrderByGoogle.put("clientDate", DateUtil.getTimeStringFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));
        // exinfo here carries the game bean's official flag, not the pay parameters' extra info as
        // in the other two requests.
        paramsCreatOrderByGoogle.put("exinfo", gameBean.getIsOfficial());
        paramsCreatOrderByGoogle.put("cpPrivateInfo", payParams.getCpPrivateInfo());
        // The notify URL is RSA-encoded and then URL-encoded with the platform's default charset,
        // the one the single-argument URLEncoder.encode uses.
        paramsCreatOrderByGoogle.put("notifyUrl", URLEncoder.encode(RSAServiceUtils.rsaEncode(payParams.getNotifyUrl())));
        paramsCreatOrderByGoogle.put("language", payParams.getLanguage());

        // Sign order is userId, productId, gameZoneId, roleId, source, chargingType, gameOrderId,
        // money, appKey. For example, userId 7, product p1, zone 2, role r9 start the input as
        // 7p12r911, followed by order id, money and appKey.
        StringBuffer sb = new StringBuffer();
        sb.append(userId);
        sb.append(payParams.getProductId());
        sb.append(payParams.getGameZoneId());
        sb.append(payParams.getRoleId());
        // The int 1 and the string 1 both append as 1, matching the source and chargingType values
        // put in the form above.
        sb.append(1);
        sb.append("1");
        sb.append(payParams.getGameOrderId());
        sb.append(payParams.getMoney());
        sb.append(gameBean.getAppKey());
        String md5 = CryptogramUtil.encryptMD5(sb.toString());
        paramsCreatOrderByGoogle.put("sign", md5);
        HttpConnectionUtil.asyncConnect(httpUrlCreatOrderByGoogle.toString(), paramsCreatOrderByGoogle, HttpConnectionUtil.HttpMethod.POST, null, reply(operator));
    }

    /*
     * Google非持久化产品消费接口
     */
    public void googleConsumer(PayParamBean payParams) {
        // Set first so reply(operator) binds 45.
        operator = 45;
        StringBuffer httpUrlGoogleConsumer = new StringBuffer();
        httpUrlGoogleConsumer.append(gameBean.getUrl()).append("order/consumergp");
        Map<String, Object> paramsGoogleConsumer = new HashMap<>();
        paramsGoogleConsumer.put("AppKey", gameBean.getAppKey());
        paramsGoogleConsumer.put("productId", payParams.getProductId());
        paramsGoogleConsumer.put("purchaseToken", payParams.getGooglePurchaseToken());
        paramsGoogleConsumer.put("packageName", context.getPackageName());
        paramsGoogleConsumer.put("orderId", payParams.getGoogleOrderId());
        paramsGoogleConsumer.put("source", 1);
        paramsGoogleConsumer.put("exinfo", payParams.getExInfo());
        paramsGoogleConsumer.put("signature", payParams.getSignature());
        // Sign input is appId, the source value 1, the purchase token and appKey; this request
        // carries no userId.
        StringBuffer sb = new StringBuffer();
        sb.append(gameBean.getAppId());
        sb.append(1);
        sb.append(payParams.getGooglePurchaseToken());
        sb.append(gameBean.getAppKey());
        String md5 = CryptogramUtil.encryptMD5(sb.toString());
        paramsGoogleConsumer.put("sign", md5);
        HttpConnectionUtil.asyncConnect(httpUrlGoogleConsumer.toString(), paramsGoogleConsumer, HttpConnectionUtil.HttpMethod.POST, null, reply(operator));
    }

    /**
     * The returned callback holds its own copy of the code. Writing it into the shared field just
     * before delegating makes onComplete and onFault see the code of the request being answered.
     */
    private HttpConnectionUtil.HttpConnectionCallback reply(final int operator) {
        return new HttpConnectionUtil.HttpConnectionCallback() {
            @Override
            public void onComplete(String result, Object tag) {
                OrderManager.this.operator = operator;
                OrderManager.this.onComplete(result, tag);
            }

            @Override
            public void onFault() {
                OrderManager.this.operator = operator;
                OrderManager.this.onFault();
            }
        };
    }

    @Override
    public void onFault() {
        if (SdkContext.callback != null) {
            SdkContext.callback.onFault(operator, ResourceUtil.getStringId(context, "error_net_not_connected"));
        }
    }

    @Override
    public void onComplete(String result, Object tag) {
        Log.d(TAG, result);
        if (SdkContext.callback != null) {
            try {
                // Non-JSON text raises JSONException, which is only printed. The body is still
                // dispatched below.
                JSONObject json = new JSONObject(result);
                int code = json.getInt("code");
                // A non-200 code sends onFault with a string id looked up by
                // StringUtil.getMsgByCode, then still falls through. The same reply can reach the
                // listener as a fault and also as a finished result or handler message.
                if (code != 200) {
                    if (SdkContext.callback != null) {
                        String msg = StringUtil.getMsgByCode(code);
                        SdkContext.callback.onFault(operator, ResourceUtil.getStringId(context, msg));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Order-init replies go to PayManager's handler as message 46 with the raw body as
            // obj, not to onFinished.
            if (operator == 46) {
                Message message = new Message();
                message.what = 46;
                message.obj = result;
                PayManager.getInstance().getHandler().sendMessage(message);
            } else {
                // Codes 44 and 45 reach the listener with the raw body, whatever its code.
                SdkContext.callback.onFinished(operator,result);
            }
        }
    }
}
