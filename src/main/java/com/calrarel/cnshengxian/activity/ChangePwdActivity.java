/*
 * Second step of a password reset. It takes the phone number and verification code passed in by
 * the launching intent and lets the user type a new password twice. The confirm button is enabled
 * only while both entries are longer than six characters and equal. Confirming posts the phone and
 * code to check_verify; only when that reply's resCode is "0" does it post the phone and new
 * password to update_password, and a second "0" returns to LoginActivity. Any other code shows the
 * server's resMsg, and a network failure at either step shows a toast.
 */
package com.calrarel.cnshengxian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.callback.BaseCallback;
import com.calrarel.cnshengxian.model.Base2;
import com.calrarel.cnshengxian.utils.AppManager;
import com.calrarel.cnshengxian.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView img_back;
    private TextView txt_title;
    private Button btn_sure;
    private EditText edit_new_pwd, edit_pwd_again;

    /**
     * Both default to empty strings, but whenever an intent exists they are overwritten from its
     * extras, and getStringExtra yields null for a missing key; these values are later sent as
     * userTel and verify.
     */
    private String str_phone = "", str_code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        // Registers this instance with AppManager; onDestroy calls finishActivity for the same
        // instance, so the two calls stay paired.
        AppManager.getAppManager().addActivity(this);

        Intent intent = getIntent();
        if (intent != null) {
            str_phone = intent.getStringExtra("phone");
            str_code = intent.getStringExtra("code");
        }

        initView();
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        edit_new_pwd = (EditText) findViewById(R.id.edit_new_pwd);
        edit_pwd_again = (EditText) findViewById(R.id.edit_pwd_again);

        // The title marks this screen as step 2 of 2 of the reset flow.
        txt_title.setText("重置密码 2/2");

        img_back.setOnClickListener(this);
        btn_sure.setOnClickListener(this);

        edit_new_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each watcher re-evaluates the button using both fields. This one passes its own
                // text untrimmed and the other field trimmed, so a trailing space typed here makes
                // the equality check fail.
                String str_new_pwd = editable.toString();
                String str_pwd_again = edit_pwd_again.getText().toString().trim();
                setButtonNext(str_new_pwd, str_pwd_again);
            }
        });
        edit_pwd_again.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str_pwd_again = editable.toString();
                String str_new_pwd = edit_new_pwd.getText().toString().trim();
                // The argument order is swapped compared with the other watcher, which makes no
                // difference because setButtonNext checks both lengths and tests equality
                // symmetrically.
                setButtonNext(str_pwd_again, str_new_pwd);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_sure:
                try {
                    // Only the verification request starts here; the password update is chained
                    // from its success callback, so one click runs the two requests one after the
                    // other.
                    checkVerifyReq(str_phone, str_code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * 设置按钮状态
     * @param str_pwd_new
     * @param str_pwd_sure
     */
    private void setButtonNext(String str_pwd_new, String str_pwd_sure) {
        // The test is strictly greater than 6, so a 6-character password keeps the button disabled
        // and 7 characters enable it. For example, "abcdefg" twice enables it, while "abcdefg" and
        // "abcdefh" do not. The background swaps together with the enabled state.
        if (str_pwd_new.length() > 6 && str_pwd_sure.length() > 6 && str_pwd_new.equals(str_pwd_sure)) {
            btn_sure.setEnabled(true);
            btn_sure.setBackgroundResource(R.drawable.bg_blue_2);
        } else {
            btn_sure.setEnabled(false);
            btn_sure.setBackgroundResource(R.drawable.bg_gray_2);
        }
    }

    /**
     * 重置密码成功
     */
    private void resetSuccess() {
        //返回登录页面
        Intent intent_login = new Intent(ChangePwdActivity.this, LoginActivity.class);
        // CLEAR_TOP reuses an existing LoginActivity in the back stack and drops the activities
        // above it, so the reset screens are not left behind; finish() also closes this one.
        intent_login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent_login);
        finish();
    }

    /**
     * 忘记密码时验证验证码
     *
     * @param userTel 手机号
     * @param verify  验证码
     * @throws JSONException
     */
    private void checkVerifyReq(String userTel, String verify) throws JSONException {


        String url = "http://www.shop.example:9090/shop_app/user/check_verify";

        // The body is a JSON string with userTel and verify, posted as UTF-8 JSON; BaseCallback
        // delivers the parsed reply as a Base2.
        JSONObject obj = new JSONObject();
        obj.put("userTel", userTel);
        obj.put("verify", verify);
        OkHttpUtils.postString().url(url).content(obj.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new BaseCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(ChangePwdActivity.this, "网络异常");
                    }

                    @Override
                    public void onResponse(Base2 response, int id) {
                        // A resCode of "0" means the code was accepted. The new password is read
                        // from the field at this moment, not when the button was pressed, and is
                        // trimmed before sending.
                        if (response.getResCode().equals("0")) {
                            try {
                                updatePwd(str_phone, edit_new_pwd.getText().toString().trim());
                                Log.e("验证成功",">>>>>>>>>>>>>>>>>>>>>>");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtils.showToast(ChangePwdActivity.this, response.getResMsg());
                        }
                    }
                });
    }

    /**
     * 重置密码
     *
     * @param userTel      手机号
     * @param userPassword 新密码
     * @throws JSONException
     */
    private void updatePwd(String userTel, String userPassword) throws JSONException {


        String url = "http://www.shop.example:9090/shop_app/user/update_password";

        JSONObject obj = new JSONObject();
        obj.put("userTel", userTel);
        obj.put("userPassword", userPassword);
        OkHttpUtils.postString().url(url).content(obj.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new BaseCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(ChangePwdActivity.this, "网络异常");
                    }

                    @Override
                    public void onResponse(Base2 response, int id) {
                        if (response.getResCode().equals("0")) {
                            // On success the login screen is started and this activity finished
                            // before the toast is shown.
                            resetSuccess();
                            ToastUtils.showToast(ChangePwdActivity.this,"重置密码成功");
                        } else {
                            ToastUtils.showToast(ChangePwdActivity.this, response.getResMsg());
                        }
                    }
                });
    }
}
