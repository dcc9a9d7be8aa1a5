/*
 * Lets the user choose one of three sex options, sends the choice with the logged-in phone number
 * to the profile update endpoint, and on success saves it to the locally cached user record and
 * closes. The cached record is loaded from the database into userInfo in onCreate. The network
 * callback then changes that same object and writes it back with updateUserInfo. Tapping an option
 * moves the check mark at once, before the server answers.
 */
package com.calrarel.cnshengxian.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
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

/**
 * 设置性别.
 */
public class SexActivity extends AppCompatActivity implements View.OnClickListener{

    private TextView txt_title, txt_1, txt_2, txt_3;
    /**
     * Cached user record read once in onCreate; the success callback edits it in place and saves
     * it whole.
     */
    private UserInfo.Info userInfo;
    private ImageView img_select_1, img_select_2, img_select_3;
    private ImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sex);
        AppManager.getAppManager().addActivity(this);
        userInfo = getUserInfo();
        initView();
        onListener();


    }

    private void initView(){
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_1 = (TextView) findViewById(R.id.txt_1);
        txt_2 = (TextView) findViewById(R.id.txt_2);
        txt_3 = (TextView) findViewById(R.id.txt_3);
        img_select_1 = (ImageView) findViewById(R.id.img_select_1);
        img_select_2 = (ImageView) findViewById(R.id.img_select_2);
        img_select_3 = (ImageView) findViewById(R.id.img_select_3);
        img_back = (ImageView) findViewById(R.id.img_back);
        txt_title.setText("修改性别");
    }

    private void onListener(){
        txt_1.setOnClickListener(this);
        txt_2.setOnClickListener(this);
        txt_3.setOnClickListener(this);
        img_back.setOnClickListener(this);
    }

    /**
     * The three rows send the codes "0", "1" and an empty string. Back closes the screen without
     * sending anything.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_1:
                updateUserInfoReq("0");
                // The check mark moves before the reply arrives. If the request fails, the mark
                // stays on the tapped row while the stored value is unchanged.
                img_select_1.setVisibility(View.VISIBLE);
                img_select_2.setVisibility(View.INVISIBLE);
                img_select_3.setVisibility(View.INVISIBLE);
                break;
            case R.id.txt_2:
                updateUserInfoReq("1");
                img_select_2.setVisibility(View.VISIBLE);
                img_select_1.setVisibility(View.INVISIBLE);
                img_select_3.setVisibility(View.INVISIBLE);
                break;
            case R.id.txt_3:
                updateUserInfoReq("");
                img_select_3.setVisibility(View.VISIBLE);
                img_select_1.setVisibility(View.INVISIBLE);
                img_select_2.setVisibility(View.INVISIBLE);
                break;
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Posts {"userTel": stored login phone, or "" if none, "sex": code}. On resCode "0", the local
     * record is updated and saved before finish() closes the screen. Any other code shows the
     * server message and keeps the screen open, and nothing is saved locally.
     */
    private void updateUserInfoReq(final String str_sex){
        try {
            JSONObject obj = new JSONObject();
            obj.put("userTel",SPUtils.getStringPreference(this, Constants.SP_LOGIN,Constants.SP_LOGIN_PHONE,""));
            obj.put("sex", str_sex);
            String url = "http://www.freshmarket.example:9090/market_app/user/update_person_info";
            OkHttpUtils.postString()
                    .url(url)
                    .content(obj.toString())
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build()
                    .execute(new BaseCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.showToast(SexActivity.this, "网络异常");
                        }
                        @Override
                        public void onResponse(Base2 response, int id) {
                            if(response.getResCode().equals("0")){
                                ToastUtils.showToast(SexActivity.this, "修改成功");
                                // str_sex is final so the callback can capture it; only the sex
                                // field of the cached record changes.
                                userInfo.setSex(str_sex);
                                updateUserInfo();
                                finish();
                            }else {
                                ToastUtils.showToast(SexActivity.this,response.getResMsg());
                            }
                        }
                    });
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * The new Info is replaced by db.getUserInfo's result, which is returned as is.
     */
    private UserInfo.Info getUserInfo(){
        UserInfo.Info info = new UserInfo.Info();
        DbOperator db = DbFactory.NewDbOperator(this);
        info = db.getUserInfo();
        db.close();
        return info;
    }

    /**
     * Writes the entire userInfo object back through the database, not just the sex field, then
     * closes the connection.
     */
    private void updateUserInfo(){
        DbOperator db = DbFactory.NewDbOperator(this);
        db.updateUserInfo(userInfo);
        db.close();

    }


}
