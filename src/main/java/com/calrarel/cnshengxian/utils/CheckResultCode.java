/*
 * Decides whether a server reply string signals success by reading its "result" code, and on code
 * 1007 also logs the user out and sends them to the login screen.
 */
package com.calrarel.cnshengxian.utils;

import android.content.Context;
import android.content.Intent;

import com.calrarel.cnshengxian.activity.LoginActivity;
import com.calrarel.cnshengxian.activity.MainActivity;
import com.calrarel.cnshengxian.constants.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe : 检查result值
 */
public class CheckResultCode {

    public static boolean checkJson(Context context, String resp) {
        boolean result = false;
        if (resp != null && !"".equals(resp)) {
            try {
                JSONObject jsonObject = new JSONObject(resp);
                // optString yields an empty string when "result" is absent, so a reply like {}
                // skips parsing and returns false.
                if (!"".equals(jsonObject.optString("result"))) {
                    int state = Integer.parseInt(jsonObject.optString("result"));
                    if (state == 0) {
                        result = true;
                    } else if (state == 1007) {
                        ToastUtils.showToast(context, "您的帐号已在别处登录，请重新登录");
                        SPUtils.setBooleanPreferences(context, Constants.SP_LOGIN, Constants.SP_LOGIN_STATE, false);
                        SPUtils.setStringPreferences(context, Constants.SP_LOGIN, Constants.SP_LOGIN_PWD, "");
                        Intent intent_login = new Intent(context, LoginActivity.class);
                        intent_login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent_login);
                        MainActivity.instance.finish();
                    }else{
                        result = false;
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged, leaving result false.
                e.printStackTrace();
            }
        }
        return result;
    }
}
