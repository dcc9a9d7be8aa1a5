/*
 * Lets a user create an account from a phone number, a password and an SMS verification code. The
 * three text watchers and the agreement toggle all call setButtonLogin, which enables the register
 * button only when every input passes its check. Tapping the code button posts the phone number to
 * the server. On success it starts a background thread that sends mHandler one message per second,
 * so the button's countdown label changes on the UI thread. A successful register response saves
 * the phone and login state to preferences, opens the main screen and finishes both this screen
 * and the login screen.
 */
package com.calrarel.cnshengxian.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.callback.BaseCallback;
import com.calrarel.cnshengxian.callback.VerifyCallback;
import com.calrarel.cnshengxian.constants.Constants;
import com.calrarel.cnshengxian.model.Base2;
import com.calrarel.cnshengxian.model.Verify;
import com.calrarel.cnshengxian.utils.AppManager;
import com.calrarel.cnshengxian.utils.CheckUtils;
import com.calrarel.cnshengxian.utils.SPUtils;
import com.calrarel.cnshengxian.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：注册界面
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView img_back, img_eye, img_agress;
    private TextView txt_agree_2, txt_connect;
    private Button btn_register, btn_code;
    private EditText edit_code, edit_phone, edit_pwd;
    /**
     * Whether the password is shown in plain text; the eye icon click flips it together with the
     * field's input type.
     */
    private boolean isVisible = false;
    /**
     * Starts true, so the agreement counts as accepted until the user taps the checkbox;
     * setButtonLogin requires it to be true.
     */
    private boolean isAgress = true;
    /**
     * Seconds left in the resend countdown; reset to 40 on each successful code request and
     * decremented once per handler message.
     */
    private int send_time = 40;
    /**
     * Read by the countdown loop before each tick; setting it true ends the loop early, as
     * onDestroy and a failed code request do.
     */
    private boolean stopThread = false;
    /**
     * Filled from the launching intent's "isFinish" extra, false when the extra is absent.
     */
    private boolean isFinish = false;
    /**
     * Holds the code the server returned on the last successful verification request.
     */
    private String str_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Registers with AppManager; onDestroy calls finishActivity on the same manager for this
        // instance.
        AppManager.getAppManager().addActivity(this);
        Intent intent = getIntent();
        if (intent != null) {
            isFinish = intent.getBooleanExtra("isFinish", false);
        }
        // initView must run first, because setupView writes into edit_phone and setButtonLogin
        // touches btn_register; click listeners are attached last.
        initView();
        setupView();
        setOnListener();
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        img_eye = (ImageView) findViewById(R.id.img_eye);
        img_agress = (ImageView) findViewById(R.id.img_agress);
        txt_agree_2 = (TextView) findViewById(R.id.txt_agree_2);
        txt_connect = (TextView) findViewById(R.id.txt_connect);
        btn_code = (Button) findViewById(R.id.btn_code);
        btn_register = (Button) findViewById(R.id.btn_register);
        edit_code = (EditText) findViewById(R.id.edit_code);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_pwd = (EditText) findViewById(R.id.edit_pwd);

        // Each watcher re-reads the other two fields, so the button state reflects all three
        // inputs whenever any one of them changes.
        edit_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str_phone = editable.toString();
                String str_code = edit_code.getText().toString().trim();
                String str_pwd = edit_pwd.getText().toString().trim();
                setButtonLogin(str_phone, str_code, str_pwd);
            }
        });
        edit_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str_code = editable.toString();
                String str_phone = edit_phone.getText().toString().trim();
                String str_pwd = edit_pwd.getText().toString().trim();
                setButtonLogin(str_phone, str_code, str_pwd);
            }
        });
        edit_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The edited field's text is not trimmed here while the others are. A password
                // "abcde " counts 6 characters in this watcher and can enable the button, but
                // other watchers see the trimmed "abcde" (5) and disable it.
                String str_pwd = editable.toString();
                String str_code = edit_code.getText().toString().trim();
                String str_phone = edit_phone.getText().toString().trim();
                setButtonLogin(str_phone, str_code, str_pwd);
            }
        });
    }

    private void setupView() {
        // Prefills the last saved phone number. With the empty default nothing is set, and setText
        // would fire the phone watcher attached in initView.
        String str_phone = SPUtils.getStringPreference(this, Constants.SP_LOGIN, Constants.SP_LOGIN_PHONE, "");
        if (str_phone.length() > 0) {
            edit_phone.setText(str_phone);
        }
        // Called explicitly so the button starts in the right state even when no phone was stored;
        // with the code field empty it always starts disabled.
        setButtonLogin(edit_phone.getText().toString().trim(), edit_code.getText().toString().trim(), edit_pwd.getText().toString().trim());
    }

    private void setOnListener() {
        img_back.setOnClickListener(this);
        img_eye.setOnClickListener(this);
        img_agress.setOnClickListener(this);
        txt_agree_2.setOnClickListener(this);
        txt_connect.setOnClickListener(this);
        btn_code.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.txt_connect:
                // Opens the dialer prefilled with the number in the tel URI; the resolveActivity
                // check skips the start when no app can handle ACTION_DIAL, which would otherwise
                // throw.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:4001234567"));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
                break;
            case R.id.img_eye:
                if (isVisible) {
                    isVisible = false;
                    img_eye.setImageResource(R.mipmap.img_login_psd);
                    edit_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    isVisible = true;
                    img_eye.setImageResource(R.mipmap.img_pwd_visible);
                    edit_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.btn_code:
                String str_phone = edit_phone.getText().toString().trim();
                // The request is sent only when CheckUtils accepts the phone number; a
                // JSONException from building the body is only printed.
                if (CheckUtils.isMobileNumber(str_phone)) {
                    try {
                        getVerifyReq(str_phone);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showToast(this, "手机号码输入有误");
                }
                break;
            case R.id.img_agress:
                if (isAgress) {
                    isAgress = false;
                    img_agress.setImageResource(R.mipmap.select_2);
                } else {
                    isAgress = true;
                    img_agress.setImageResource(R.mipmap.select_1);
                }
                // Rechecked here because setButtonLogin reads isAgress, so unchecking the
                // agreement disables the button at once.
                setButtonLogin(edit_phone.getText().toString().trim(), edit_code.getText().toString().trim(), edit_pwd.getText().toString().trim());

                break;
            case R.id.txt_agree_2:
                Intent intent_agress = new Intent(this, ProtocolActivity.class);
                startActivity(intent_agress);
                break;
            case R.id.btn_register:

                try {
                    // Reachable only while setButtonLogin has enabled the button; the arguments go
                    // in the order phone, password, code to match getRegisterReq's parameters.
                    getRegisterReq(edit_phone.getText().toString().trim(), edit_pwd.getText().toString().trim(), edit_code.getText().toString().trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    private void setButtonLogin(String str_name, String str_code, String str_pwd) {
        // All four must hold. For example, a valid phone, a non-empty code, the agreement checked
        // and password "12345" leaves the button disabled; "123456" enables it.
        if (CheckUtils.isMobileNumber(str_name) && str_pwd.length() >= 6 && str_code.length() > 0 && isAgress) {
            btn_register.setEnabled(true);
            btn_register.setBackgroundResource(R.drawable.bg_blue_2);
        } else {
            btn_register.setEnabled(false);
            btn_register.setBackgroundResource(R.drawable.bg_gray_2);
        }
    }

    private void toMain() {
        // Saves the phone so setupView can prefill it next time, clears the stored password and
        // marks the user as logged in.
        SPUtils.setStringPreferences(this, Constants.SP_LOGIN, Constants.SP_LOGIN_PHONE, edit_phone.getText().toString().trim());
        SPUtils.setStringPreferences(this, Constants.SP_LOGIN, Constants.SP_LOGIN_PWD, "");
        SPUtils.setBooleanPreferences(this, Constants.SP_LOGIN, Constants.SP_LOGIN_STATE, true);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishes the login screen through its static reference as well as this screen; this
        // requires LoginActivity.loginActivity to be set, or the call throws NullPointerException.
        LoginActivity.loginActivity.finish();
        finish();
    }

    /**
     * The Handler is built while the activity is constructed on the main thread, so handleMessage
     * runs there and may touch btn_code. Starting from 40, the first message shows "39秒后重试", and
     * the fortieth brings the count to 0.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    send_time--;
                    btn_code.setText(send_time + "秒后重试");
                    // At zero the countdown is over: the button is re-enabled and gets back its
                    // original label.
                    if (send_time <= 0) {
                        btn_code.setEnabled(true);
                        btn_code.setText("获取验证码");
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                // Sends at most 40 ticks one second apart, matching send_time's starting value of
                // 40 so the last tick reaches 0. The loop stops early once stopThread is set.
                for (int i = 0; i < 40 && !stopThread; i++) {
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    private void getVerifyReq(String userTel) throws JSONException {
        String url = "http://www.freshmart.example:9090/app_api/user/get_verify";
        JSONObject obj = new JSONObject();
        // The body is the JSON text {"userTel": phone}, posted as a string with a JSON media type.
        obj.put("userTel", userTel);
        OkHttpUtils
                .postString()
                .url(url)
                .content(obj.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new VerifyCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(RegisterActivity.this, "网络异常");
                    }

                    @Override
                    public void onResponse(Verify response, int id) {
                        // A resCode of "0" means success; any other code shows the server's
                        // message instead.
                        if (response.getResCode().equals("0")) {
                            str_code = response.getVerify();
                            // The counter and flag are reset before a new thread starts, so a
                            // repeat request counts down from 40 again. The button stays disabled
                            // until the countdown ends, which blocks a second request.
                            send_time = 40;
                            stopThread = false;
                            btn_code.setEnabled(false);
                            btn_code.setText(send_time + "秒后重试");
                            new Thread(mRunnable).start();
                            ToastUtils.showToast(RegisterActivity.this, "验证码 = " + response.getVerify());
                        } else {
                            stopThread = true;
                            // removeCallbacks only drops Runnables posted to the handler;
                            // mRunnable runs on its own Thread, so it is stopThread that ends a
                            // running loop.
                            mHandler.removeCallbacks(mRunnable);
                            ToastUtils.showToast(RegisterActivity.this, response.getResMsg());
                        }
                    }
                });
    }

    private void getRegisterReq(String userTel, String userPassword, String verify) throws JSONException {
        String url = "http://www.freshmart.example:9090/app_api/user/register";
        JSONObject obj = new JSONObject();
        obj.put("userTel", userTel);
        obj.put("userPassword", userPassword);
        obj.put("verify", verify);
        // deviceType goes out as a JSON number, not a string.
        obj.put("deviceType", 0);
        OkHttpUtils
                .postString()
                .url(url)
                .content(obj.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new BaseCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(RegisterActivity.this, "网络异常");
                    }

                    @Override
                    public void onResponse(Base2 response, int id) {
                        // On success the user is taken to the main screen; on failure the server
                        // message is shown and the inputs stay in place for another try.
                        if (response.getResCode().equals("0")) {
                            toMain();
                            ToastUtils.showToast(RegisterActivity.this, "注册登录成功");
                        } else {
                            ToastUtils.showToast(RegisterActivity.this, response.getResMsg());
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The countdown loop sees this flag after its current one-second sleep and sends no more
        // ticks.
        stopThread = true;
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
        // Removes this activity from AppManager after the framework teardown.
        AppManager.getAppManager().finishActivity(this);
    }
}
