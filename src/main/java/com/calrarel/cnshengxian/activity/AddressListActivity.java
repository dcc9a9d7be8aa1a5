/*
 * Lists the signed-in user's shipping addresses and lets the user delete one, make one the
 * default, edit one or add a new one. Each time the screen resumes it posts the stored login phone
 * to the user-info endpoint. A successful reply is written to the local database, and its address
 * list is handed to the adapter. Delete and set-default only send the address id, then reload the
 * whole list from the server instead of changing it locally. Add and edit open other screens, and
 * the reload in onResume shows their changes on return.
 */
package com.calrarel.cnshengxian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.adapter.ShippingAddressAdapter;
import com.calrarel.cnshengxian.callback.BaseCallback;
import com.calrarel.cnshengxian.callback.UserInfoCallback;
import com.calrarel.cnshengxian.constants.Constants;
import com.calrarel.cnshengxian.db.DbFactory;
import com.calrarel.cnshengxian.db.DbOperator;
import com.calrarel.cnshengxian.model.Base2;
import com.calrarel.cnshengxian.model.UserInfo;
import com.calrarel.cnshengxian.utils.AppManager;
import com.calrarel.cnshengxian.utils.PanelManager;
import com.calrarel.cnshengxian.utils.SPUtils;
import com.calrarel.cnshengxian.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressListActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView txt_title;
    private ImageView img_back;
    private Button btn_add_address;
    private RecyclerView address_listview;
    private ShippingAddressAdapter address_adapter;
    /**
     * Latest address list from the server, and the list that row positions from adapter clicks
     * index into. It is replaced together with setupAdapter in the user-info response, so
     * positions and list stay in step.
     */
    private List<UserInfo.AddressItem> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping_address);
        AppManager.getAppManager().addActivity(this);
        initView();
        setupView();
        setListener();
    }

    private void initView() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        img_back = (ImageView) findViewById(R.id.img_back);
        btn_add_address = (Button) findViewById(R.id.btn_add_address);
        address_listview = (RecyclerView) findViewById(R.id.address_listview);
        // No reply has arrived yet, so list is still null here; rows reach the adapter later
        // through setupAdapter in getUserInfoReq's response.
        address_adapter = new ShippingAddressAdapter(this, list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        address_listview.setLayoutManager(linearLayoutManager);
        address_listview.setHasFixedSize(true);
        address_listview.setAdapter(address_adapter);
    }

    private void setupView() {
        txt_title.setText("选择收货地址");
        btn_add_address.setOnClickListener(this);
    }

    private void setListener() {
        img_back.setOnClickListener(this);
        address_adapter.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_add_address:
                Intent intent = new Intent(AddressListActivity.this, AddressAddActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * One listener serves every row and branches on the id of the tapped child view; position is
     * final so the dialog callback below can read it after the tap.
     */
    ShippingAddressAdapter.OnItemClickListener onItemClickListener = new ShippingAddressAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(View view, final int position) {
            switch (view.getId()) {
                case R.id.txt_delete:
                    // Deletion waits for confirmation in a dialog anchored to view_top; only a tap
                    // on txt_sure sends the request, and any other view id sends nothing.
                    PanelManager.showDeleteAddressDialog(AddressListActivity.this, findViewById(R.id.view_top), new PanelManager.OnPopClickListener() {
                        @Override
                        public void onPopCliick(View v) {
                            switch (v.getId()) {
                                case R.id.txt_sure:
                                    try {
                                        deleteAddressRqs(list.get(position).getId());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    break;
                case R.id.img_select:
                    try {
                        // The default flag is changed on the server only; the row updates when
                        // defaultAddressReq's success handler reloads the list.
                        defaultAddressReq(list.get(position).getId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.txt_edit:
                    // The edit screen gets the address id and its current values as extras under
                    // the keys "id", "name", "phone", "city" and "detail"; "city" carries
                    // getUserAddress.
                    Intent intent_address = new Intent(AddressListActivity.this, AddressEditActivity.class);
                    intent_address.putExtra("id", list.get(position).getId());
                    intent_address.putExtra("name", list.get(position).getLinkName());
                    intent_address.putExtra("phone", list.get(position).getLinkTel());
                    intent_address.putExtra("city", list.get(position).getUserAddress());
                    intent_address.putExtra("detail", list.get(position).getUserDetailAddress());
                    startActivity(intent_address);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        // Reloading on every resume, not only in onCreate, lets changes made on the add and edit
        // screens appear when the user returns.
        super.onResume();
        try {
            getUserInfoReq();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PanelManager.hidChoiceBox();
    }

    private void getUserInfoReq() throws JSONException {
        String url = "http://www.freshshop.example:9090/app/user/get_user_info";
        JSONObject obj = new JSONObject();
        obj.put("userTel", SPUtils.getStringPreference(this, Constants.SP_LOGIN, Constants.SP_LOGIN_PHONE, ""));
        OkHttpUtils.postString()
                .url(url)
                .content(obj.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new UserInfoCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(AddressListActivity.this, "网络异常");
                    }

                    @Override
                    public void onResponse(UserInfo response, int id) {
                        // A result code of "0" is treated as success; any other code shows the
                        // server's message and leaves the current list and adapter untouched.
                        if (response.getResCode().equals("0")) {
                            // The user info is cached in the local database before the list is
                            // shown; BusinessActivity reads its starting values from this same
                            // table.
                            updateUserInfo(response.getUserInfo());
                            list = response.getUserAddressList();
                            address_adapter.setupAdapter(list);
                        } else {
                            ToastUtils.showToast(AddressListActivity.this, response.getResMsg());
                        }

                    }
                });
    }

    /**
     * Only the address id is posted. On success the list is fetched again through getUserInfoReq
     * rather than having the row removed locally.
     */
    private void deleteAddressRqs(int id) throws JSONException {
        String url = "http://www.freshshop.example:9090/app/user/delete_user_address";
        JSONObject obj = new JSONObject();
        obj.put("id", id);
        OkHttpUtils.postString()
                .url(url)
                .content(obj.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new BaseCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(AddressListActivity.this, "网络异常");
                    }

                    @Override
                    public void onResponse(Base2 response, int id) {
                        if (response.getResCode().equals("0")) {
                            try {
                                getUserInfoReq();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtils.showToast(AddressListActivity.this, response.getResMsg());
                        }

                    }
                });
    }

    /**
     * Sends both the address id and the login phone; on success a confirmation toast is shown and
     * the list is reloaded to show the new default.
     */
    private void defaultAddressReq(int id) throws JSONException {
        String url = "http://www.freshshop.example:9090/app/user/set_default_address";
        JSONObject obj = new JSONObject();
        obj.put("id", id);
        obj.put("userTel", SPUtils.getStringPreference(this, Constants.SP_LOGIN, Constants.SP_LOGIN_PHONE, ""));
        OkHttpUtils.postString()
                .url(url)
                .content(obj.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new BaseCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(AddressListActivity.this, "网络异常");
                    }

                    @Override
                    public void onResponse(Base2 response, int id) {
                        if (response.getResCode().equals("0")) {
                            ToastUtils.showToast(AddressListActivity.this, "设为默认地址成功");
                            try {
                                getUserInfoReq();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtils.showToast(AddressListActivity.this, response.getResMsg());
                        }

                    }
                });
    }

    private void updateUserInfo(UserInfo.Info info) {
        // A fresh DbOperator is opened for each write and closed right after, so none is held
        // between responses.
        DbOperator db = DbFactory.NewDbOperator(this);
        db.updateUserInfo(info);
        db.close();
    }
}
