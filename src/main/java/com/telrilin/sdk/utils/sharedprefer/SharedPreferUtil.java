/*
 * Keeps a per-device record of signed-in accounts and purchase transaction ids in two private
 * SharedPreferences files. Saving an account reads the stored JSON with Gson, drops the entry with
 * the same user id, puts the new one at the front, stamps the current time as the login date and
 * writes the JSON back. The transaction helpers map each purchase token to a transaction id that
 * can be set, read and removed.
 */
package com.telrilin.sdk.utils.sharedprefer;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.telrilin.sdk.bean.UserInfoBean;
import com.telrilin.sdk.bean.UserInfoModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stores saved accounts as one JSON list in "z_account", with the most recently saved first, and
 * transaction ids per purchase token in "z_serial_number".
 */
public class SharedPreferUtil {
    /**
     * Unlike updateSharedPrefer, this also starts a new one-element list when nothing is stored
     * yet, so it works for a first login.
     */
    public static void setSharedPrefer(final Context context, UserInfoBean userInfoBean){
        UserInfoModel userInfoModel = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences("z_account", Context.MODE_PRIVATE);
        String userInfo = sharedPreferences.getString("userInfo", "");
        // An empty string is the default for a missing key, so it marks that no account list has
        // been saved yet.
        if (!userInfo.equals("")){
            Gson gson = new Gson();
            userInfoModel = gson.fromJson(userInfo, UserInfoModel.class);
            for(int i=0;i<userInfoModel.getUserInfoBeans().size();i++) {
                // Matching is by user id only; the old entry is dropped so the account is listed
                // again at index 0 with the new bean's data.
                if (userInfoModel.getUserInfoBeans().get(i).getUserId() == userInfoBean.getUserId()) {
                    userInfoModel.getUserInfoBeans().remove(i);
                }
            }
            userInfoModel.getUserInfoBeans().add(0, userInfoBean);
        }else {
            List<UserInfoBean> userInfoBeanList = new ArrayList<>();
            userInfoBeanList.add(userInfoBean);
            userInfoModel = new UserInfoModel();
            userInfoModel.setUserInfoBeans(userInfoBeanList);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Milliseconds since the epoch; the login date is overwritten on every save, whichever
        // account was saved.
        long date = new Date().getTime();
        editor.putLong("loginDate", date);
        editor.putString("userInfo", new Gson().toJson(userInfoModel));
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after this call sees the new list.
        editor.apply();
    }

    /**
     * Does nothing when no list is stored yet, so it only refreshes or reorders accounts saved
     * earlier by setSharedPrefer.
     */
    public static void updateSharedPrefer(final Context context, UserInfoBean userInfoBean){
        UserInfoModel userInfoModel;
        SharedPreferences sharedPreferences = context.getSharedPreferences("z_account", Context.MODE_PRIVATE);
        String userInfo = sharedPreferences.getString("userInfo", "");
        if (!userInfo.equals("")){
            Gson gson = new Gson();
            userInfoModel = gson.fromJson(userInfo, UserInfoModel.class);
            for(int i=0;i<userInfoModel.getUserInfoBeans().size();i++) {
                if (userInfoModel.getUserInfoBeans().get(i).getUserId() == userInfoBean.getUserId()) {
                    userInfoModel.getUserInfoBeans().remove(i);
                }
            }
            userInfoModel.getUserInfoBeans().add(0, userInfoBean);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            long date = new Date().getTime();
            editor.putLong("loginDate", date);
            editor.putString("userInfo", new Gson().toJson(userInfoModel));
            editor.apply();
        }
    }

    public static void setTransactionId(final Context context, String purchaseToken, String transactionId){
        SharedPreferences sp = context.getSharedPreferences("z_serial_number", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The purchase token is the key, so saving again for the same token replaces the earlier
        // id.
        editor.putString(purchaseToken, transactionId);
        editor.apply();
    }

    public static void removeTransactionId(final Context context, String purchaseToken){
        SharedPreferences sp = context.getSharedPreferences("z_serial_number", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // After removal, getTransactionId returns its empty default for this token.
        editor.remove(purchaseToken);
        editor.apply();
    }

    public static String getTransactionId(final Context context, String purchaseToken){
        SharedPreferences sp = context.getSharedPreferences("z_serial_number", Context.MODE_PRIVATE);
        // Returns "" rather than null when no id is stored for this purchase.
        return sp.getString(purchaseToken,"");
    }
}
