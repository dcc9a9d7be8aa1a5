/*
 * Shows a phone-and-password login form, pre-fills it from the saved login preferences, and
 * enables the login button only while the phone passes CheckUtils.isMobileNumber and the password
 * has at least six characters. Both text watchers and setupView pass the current field values to
 * setButtonLogin, so the button state follows the text. Tapping login posts the credentials as
 * JSON through OkHttpUtils. On result code "0" the returned user info is written to the local
 * database, the phone and login state are saved to preferences, and MainActivity replaces this
 * screen. The eye icon toggles password visibility, and two links open registration and password
 * recovery.
 */
package com.calrarel.cnshengxian.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.calrarel.cnshengxian.callback.UserInfoCallback;
import com.calrarel.cnshengxian.constants.Constants;
import com.calrarel.cnshengxian.db.DbFactory;
import com.calrarel.cnshengxian.db.DbOperator;
import com.calrarel.cnshengxian.model.UserInfo;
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
 * 登录页面
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

	private ImageView img_back;
	private ImageView img_eye;
	private EditText edit_username;
	private EditText edit_pwd;

	private Button btn_login;

	private TextView txt_register;
	private TextView txt_find_pwd;
	/**
	 * Points at the most recently created login screen; it is assigned in onCreate and is public,
	 * so other classes can reach the instance through it.
	 */
	public static LoginActivity loginActivity;

	/**
	 * True while the password is shown as plain text. It starts false to match the masked input,
	 * and onClick flips it together with the eye icon and the input type.
	 */
	private boolean isVisible = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Registering with AppManager here pairs with finishActivity in onDestroy.
		AppManager.getAppManager().addActivity(this);
		loginActivity = this;
		// initView must run first, because setupView and setOnListener use the views it looks up,
		// and setText in setupView fires the watchers it attaches.
		initView();
		setupView();
		setOnListener();
	}

	private void initView()
	{
		img_back = (ImageView) findViewById(R.id.img_back);
		img_eye = (ImageView) findViewById(R.id.img_eye);

		btn_login = (Button) findViewById(R.id.btn_login);

		edit_username = (EditText) findViewById(R.id.edit_username);
		edit_pwd = (EditText) findViewById(R.id.edit_pwd);

		txt_register = (TextView) findViewById(R.id.txt_register);

		txt_find_pwd = (TextView) findViewById(R.id.txt_find_pwd);

		btn_login.setBackgroundResource(R.color.bule_point);
		edit_username.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void afterTextChanged(Editable editable)
			{
				// Arguments go password first and name second, matching setButtonLogin's
				// signature; the name is passed untrimmed here.
				setButtonLogin(edit_pwd.getText().toString().trim(), editable.toString());
			}

		});

		edit_pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void afterTextChanged(Editable editable)
			{
				// The password is the untrimmed editable text here, so spaces count toward the
				// six-character minimum: "12345 " has length 6 and passes.
				setButtonLogin(editable.toString(), edit_username.getText().toString()
						.trim());
			}

		});
		// Sets the initial button state before any saved text is loaded; setupView repeats the
		// check after filling the fields.
		setButtonLogin(edit_pwd.getText().toString().trim(), edit_username.getText()
				.toString().trim());
	}

	private void setupView()
	{
		// Both values default to empty when nothing was saved, which leaves the button disabled.
		String str_phone = SPUtils.getStringPreference(this, Constants.SP_LOGIN, Constants.SP_LOGIN_PHONE, "");
		String str_pwd = SPUtils.getStringPreference(this, Constants.SP_LOGIN, Constants.SP_LOGIN_PWD, "");

		edit_username.setText(str_phone);

		edit_pwd.setText(str_pwd);

		setButtonLogin(edit_pwd.getText().toString().trim(), edit_username.getText()
				.toString().trim());
	}

	private void setOnListener()
	{
		img_back.setOnClickListener(this);
		img_eye.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		txt_register.setOnClickListener(this);
		txt_find_pwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.img_back:
				finish();
				break;
			case R.id.img_eye:
				// Changing the input type switches masking on or off, and the icon is set to match
				// the new state.
				if (isVisible)
				{
					isVisible = false;
					img_eye.setImageResource(R.mipmap.img_login_psd);
					edit_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				else
				{
					isVisible = true;
					img_eye.setImageResource(R.mipmap.img_pwd_visible);
					edit_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				break;
			case R.id.btn_login:
				try
				{
					// Both values are trimmed before sending. A JSONException while building the
					// body is only printed, so no request is made and nothing is shown to the
					// user.
					setLoginReq(edit_username.getText().toString().trim(), edit_pwd.getText().toString().trim());
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				break;
			case R.id.txt_register:
				Intent intent_register = new Intent(LoginActivity.this, RegisterActivity.class);
				startActivity(intent_register);
				break;
			case R.id.txt_find_pwd:
				Intent intent_pwd = new Intent(LoginActivity.this, FindPwdActivity.class);
				// The phone is forwarded under the extra "phone" only when it passes the
				// mobile-number check, so FindPwdActivity gets no extra for other input.
				if (CheckUtils.isMobileNumber(edit_username.getText().toString().trim()))
				{
					intent_pwd.putExtra("phone", edit_username.getText().toString().trim());
				}
				startActivity(intent_pwd);
				break;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * Enables the button and turns it blue only when the name is a mobile number and the password
	 * length is six or more. For example, a valid number with a five-character password gives a
	 * disabled gray button.
	 */
	private void setButtonLogin(String str_pwd, String str_name)
	{
		if (CheckUtils.isMobileNumber(str_name) && str_pwd.length() >= 6)
		{
			btn_login.setEnabled(true);
			btn_login.setBackgroundResource(R.drawable.bg_blue_2);
		}
		else
		{
			btn_login.setEnabled(false);
			btn_login.setBackgroundResource(R.drawable.bg_gray_2);
		}
	}

	/**
	 * Runs only after a successful login response. It saves the trimmed phone for pre-filling next
	 * time, overwrites the stored password with an empty string, and marks the user logged in. It
	 * then starts MainActivity and finishes this screen, so Back does not return here.
	 */
	private void toLogin()
	{
		SPUtils.setStringPreferences(this, Constants.SP_LOGIN, Constants.SP_LOGIN_PHONE, edit_username.getText().toString()
				.trim());
		SPUtils.setStringPreferences(this, Constants.SP_LOGIN, Constants.SP_LOGIN_PWD, "");
		SPUtils.setBooleanPreferences(this, Constants.SP_LOGIN, Constants.SP_LOGIN_STATE, true);
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	private void setLoginReq(String userTel, String userPassword) throws JSONException
	{
		String url = "http://api.example:9090/shop_app/user/login";
		JSONObject obj = new JSONObject();
		obj.put("userTel", userTel);
		obj.put("userPassword", userPassword);
		obj.put("deviceType", 0);
		// The body is sent as a raw JSON string, and UserInfoCallback hands back the parsed
		// UserInfo.
		OkHttpUtils.postString().url(url)
				.content(obj.toString())
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.build()
				.execute(new UserInfoCallback() {
					@Override
					public void onError(Call call, Exception e, int id)
					{
						// Every transport failure shows the same generic toast and leaves the form
						// unchanged.
						ToastUtils.showToast(LoginActivity.this, "网络异常");
					}
					
					@Override
					public void onResponse(UserInfo response, int id)
					{
						// Only result code "0" counts as success; any other code shows the
						// server's message.
						if(response.getResCode().equals("0")){
							// User info is stored before toLogin finishes this activity.
							updateUserInfo(response.getUserInfo());
							toLogin();
						}else{
							ToastUtils.showToast(LoginActivity.this, response.getResMsg());
						}
					}
				});
	}
	
	/**
	 * Opens a database operator, writes the returned user info and closes it, all within one call.
	 */
	private void updateUserInfo(UserInfo.Info info){
		DbOperator db = DbFactory.NewDbOperator(this);
		db.updateUserInfo(info);
		db.close();
	}
}
