/*
 * Runs the first step of a password reset: the user enters a phone number and a verification code,
 * then moves on to ChangePwdActivity. A phone number passed in the "phone" extra is pre-filled
 * when it passes CheckUtils.isMobileNumber. Tapping txt_code posts the number as JSON to the
 * forget_verify endpoint. A successful reply starts a worker thread that sends one message per
 * second to mHandler, which counts send_time down on the main thread and locks txt_code until it
 * reaches zero. The next button is enabled only while the phone is valid and the code field is
 * non-empty.
 */
package com.calrarel.cnshengxian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.callback.VerifyCallback;
import com.calrarel.cnshengxian.model.Verify;
import com.calrarel.cnshengxian.utils.AppManager;
import com.calrarel.cnshengxian.utils.CheckUtils;
import com.calrarel.cnshengxian.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView img_back;
    private TextView txt_title,txt_code;
    private EditText edit_phone,edit_code;
    private Button btn_next;

    /**
     * Holds the "phone" extra from the launching intent; it is only copied into edit_phone when it
     * is a valid mobile number.
     */
    private String str_phone="";
    private String str_code="";
    /**
     * Seconds left before txt_code can request another code; it is reset to 40 on each successful
     * request and decremented once per handler message.
     */
    private int send_time=40;
    /**
     * Shared by the main thread and the countdown thread; setting it to true ends the countdown
     * loop at its next check.
     */
    private boolean stopThread=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        AppManager.getAppManager().addActivity(this);
        Intent intent=getIntent();
        if (intent!=null){
            str_phone=intent.getStringExtra("phone");
        }
        // initView must run before setupView, because setupView's setText fires the phone watcher
        // registered here and so sets the initial state of the next button.
        initView();
        setupView();

    }

    private void initView(){
        img_back = (ImageView) findViewById(R.id.img_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_code = (TextView) findViewById(R.id.txt_code);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_code = (EditText) findViewById(R.id.edit_code);
        btn_next = (Button) findViewById(R.id.btn_next);

        img_back.setOnClickListener(this);
        txt_code.setOnClickListener(this);
        btn_next.setOnClickListener(this);

        edit_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each watcher re-reads the other field, so the next button reflects both fields
                // after every edit to either one.
                String text=editable.toString();
                String str_code=edit_code.getText().toString().trim();
                setButtonNext(text,str_code);
            }
        });

        edit_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text=editable.toString();
                String str_phone=edit_phone.getText().toString().trim();
                setButtonNext(str_phone,text);
            }
        });
    }

    private void setupView(){
        txt_title.setText("重置密码 1/2");
        if (CheckUtils.isMobileNumber(str_phone)){
            edit_phone.setText(str_phone);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.txt_code:
                // The number is read from the field as typed, not from the intent extra, so the
                // user may have corrected it before asking for a code.
                String str_phone=edit_phone.getText().toString().trim();
                if (CheckUtils.isMobileNumber(str_phone)){
                    try {
                        getVerifyReq(str_phone);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    ToastUtils.showToast(this,"手机号码输入有误");
                }
                break;
            case R.id.btn_next:
                // Passes the phone and code on as extras; this screen does not check the code
                // itself.
                Intent intent_change=new Intent(this,ChangePwdActivity.class);
                intent_change.putExtra("phone",edit_phone.getText().toString().trim());
                intent_change.putExtra("code",edit_code.getText().toString().trim());
                startActivity(intent_change);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Setting the flag ends the countdown loop within about one second, so no further
        // countdown messages are sent after the screen closes.
        stopThread=true;
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    private void setButtonNext(String str_phone,String str_code){
        // The phone must pass the mobile-number check and the code must have at least one
        // character; either failure disables the button and switches it to the gray background.
        if (CheckUtils.isMobileNumber(str_phone) && str_code.length() > 0) {
            btn_next.setEnabled(true);
            btn_next.setBackgroundResource(R.drawable.bg_blue_2);
        } else {
            btn_next.setEnabled(false);
            btn_next.setBackgroundResource(R.drawable.bg_gray_2);
        }
    }

    // 每秒发送一次倒计时消息，共 40 次
    private Runnable mRunnable=new Runnable() {
        @Override
        public void run() {
            try {
                // stopThread is checked before each send, so a stop request takes effect within
                // one sleep period. The loop sends at most 40 messages, matching the starting
                // send_time of 40.
                for (int i=0;i<40 && !stopThread;i++){
                    Message msg=new Message();
                    msg.what=1;
                    mHandler.sendMessage(msg);
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Created as a field, so it is bound to the looper of the thread that constructs the activity;
     * handleMessage therefore runs there and may update txt_code.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // Example: starting from 40, the first message shows "39秒后重试". The fortieth
                    // message brings send_time to 0, which re-enables txt_code and restores
                    // "获取验证码".
                    send_time--;
                    txt_code.setText(send_time+"秒后重试");
                    if (send_time<=0){
                        txt_code.setEnabled(true);
                        txt_code.setText("获取验证码");
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void getVerifyReq(String userTel) throws JSONException {
        final String url = "http://api.example:9090/jcnx_app/user/forget_verify";
        JSONObject obj=new JSONObject();
        // The request body is a single-field JSON object holding the phone number under "userTel".
        obj.put("userTel",userTel);

        OkHttpUtils
                .postString()
                .url(url)
                .content(obj.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new VerifyCallback(){
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(FindPwdActivity.this,"网络异常");
                    }

                    @Override
                    public void onResponse(Verify response, int id) {
                        // A resCode of "0" counts as success; any other value stops a running
                        // countdown and shows the server's resMsg.
                        if (response.getResCode().equals("0")) {
                            str_code=response.getVerify();
                            send_time=40;
                            stopThread=false;
                            txt_code.setEnabled(false);
                            // The text is set to the full count right away, because the first
                            // handler message already shows one second less.
                            txt_code.setText(send_time+"秒后重试");
                            new Thread(mRunnable).start();
                        }else {
                            stopThread=true;
                            mHandler.removeCallbacks(mRunnable);
                            ToastUtils.showToast(FindPwdActivity.this,response.getResMsg());
                        }
                    }
                });
    }
}
