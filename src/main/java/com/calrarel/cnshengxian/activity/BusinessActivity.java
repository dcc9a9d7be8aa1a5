/*
 * Edits the signed-in user's business information, which is stored as one string of three parts
 * joined by ';'. onCreate loads the user info from the local database before setupView, which
 * splits the stored string into the three edit fields. Tapping txt_right requires all three
 * trimmed fields to be non-empty, joins them and posts them with the login phone. On success the
 * in-memory info is updated, written back to the database and the screen closes; on failure the
 * server's message is shown and the screen stays open.
 */
package com.calrarel.cnshengxian.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.callback.BaseCallback;
import com.calrarel.cnshengxian.constants.Constants;
import com.calrarel.cnshengxian.db.DbFactory;
import com.calrarel.cnshengxian.db.DbOperator;
import com.calrarel.cnshengxian.model.Base2;
import com.calrarel.cnshengxian.model.UserInfo;
import com.calrarel.cnshengxian.utils.AppManager;
import com.calrarel.cnshengxian.utils.SPUtils;
import com.calrarel.cnshengxian.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView txt_title;
    private TextView txt_right;
    private ImageView img_back;

    private EditText edit_1;
    private EditText edit_2;
    private EditText edit_3;

    /**
     * Loaded once from the database in onCreate and read by setupView; it changes only after the
     * server accepts an update, and is then written back.
     */
    private UserInfo.Info userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business);
        AppManager.getAppManager().addActivity(this);
        userInfo = getUserInfo();
        initView();
        setupView();
        setOnListener();
    }

    private void initView() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_right = (TextView) findViewById(R.id.txt_right);
        img_back = (ImageView) findViewById(R.id.img_back);
        edit_1 = (EditText) findViewById(R.id.edit_1);
        edit_2 = (EditText) findViewById(R.id.edit_2);
        edit_3 = (EditText) findViewById(R.id.edit_3);
    }

    private void setupView() {
        txt_title.setText("修改企业信息");
        txt_right.setVisibility(View.VISIBLE);
        // Business info is stored as three fields joined by ';'
        if (userInfo.getBusinessConetext() != null && userInfo.getBusinessConetext().length() > 0) {
            // Splitting "A;B;C" fills all three fields, while "A;B" fills the first two and leaves
            // edit_3 empty because of the length checks.
            String[] parts = userInfo.getBusinessConetext().split(";");
            if (parts[0]!=null && parts[0].length()>0) {
                edit_1.setText(parts[0]);
            }
            if (parts.length > 1 && parts[1]!=null && parts[1].length()>0) {
                edit_2.setText(parts[1]);
            }
            if (parts.length > 2 && parts[2] != null && parts[2].length() > 0) {
                edit_3.setText(parts[2]);
            }
        }
    }

    private void setOnListener() {
        img_back.setOnClickListener(this);
        txt_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.txt_right:
                // Values are trimmed, so a field holding only spaces counts as empty and blocks
                // saving, and " A " is saved as "A".
                final String str_edit_1 = edit_1.getText().toString().trim();
                final String str_edit_2 = edit_2.getText().toString().trim();
                final String str_edit_3 = edit_3.getText().toString().trim();
                if (str_edit_1.length() > 0 && str_edit_2.length() > 0 && str_edit_3.length() > 0) {
                    // Inputs "x", "y" and "z" give "x;y;z", the same format setupView splits when
                    // the screen is opened again.
                    String str_business = str_edit_1 + ";" + str_edit_2 + ";" + str_edit_3;
                    updateUserInfoReq(str_business);
                } else {
                    ToastUtils.showToast(this, "请填写企业信息");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * str_business is final so the response callback can copy it into userInfo after the server
     * confirms the change.
     */
    private void updateUserInfoReq(final String str_business) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("userTel", SPUtils.getStringPreference(this, Constants.SP_LOGIN, Constants.SP_LOGIN_PHONE, ""));
            obj.put("businessConetext", str_business);
            String url = "http://www.freshshop.example:9090/app/user/update_person_info";
            OkHttpUtils.postString()
                    .url(url)
                    .content(obj.toString())
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build()
                    .execute(new BaseCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.showToast(BusinessActivity.this, "网络异常");
                        }

                        @Override
                        public void onResponse(Base2 response, int id) {
                            if (response.getResCode().equals("0")) {
                                ToastUtils.showToast(BusinessActivity.this, "修改成功");
                                // The local record changes only after a "0" result code, so the
                                // database is not updated when the server rejects the change.
                                userInfo.setBusinessConetext(str_business);
                                updateUserInfo();
                                // The screen closes only after the database write, and only on
                                // success; on error it stays open with the typed values.
                                finish();
                            } else {
                                ToastUtils.showToast(BusinessActivity.this, response.getResMsg());
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private UserInfo.Info getUserInfo() {
        // This freshly built Info is replaced by whatever db.getUserInfo returns.
        UserInfo.Info info = new UserInfo.Info();
        DbOperator db = DbFactory.NewDbOperator(this);
        info = db.getUserInfo();
        db.close();
        return info;
    }

    private void updateUserInfo() {
        // Writes the whole userInfo object, including the new business string set in the success
        // callback.
        DbOperator db = DbFactory.NewDbOperator(this);
        db.updateUserInfo(userInfo);
        db.close();
    }
}
