/*
 * Drives the account screens end to end under Robolectric: registering with a code sent back as a
 * toast, logging in, resetting a password and logging out. Results are checked through toasts, the
 * activities started, the login preferences file and the saved user row. The static helpers chain
 * screens the way a user would, so later tests build on register. Each test takes a fresh number
 * from newPhone so accounts from different tests do not collide.
 */
package com.calrarel.cnshengxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.calrarel.cnshengxian.activity.ChangePwdActivity;
import com.calrarel.cnshengxian.activity.FindPwdActivity;
import com.calrarel.cnshengxian.activity.LoginActivity;
import com.calrarel.cnshengxian.activity.MainActivity;
import com.calrarel.cnshengxian.activity.MineInfoActivity;
import com.calrarel.cnshengxian.activity.ProtocolActivity;
import com.calrarel.cnshengxian.activity.RegisterActivity;
import com.calrarel.cnshengxian.db.DbFactory;
import com.calrarel.cnshengxian.db.DbOperator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class AccountTest extends AppTest {

    private static SharedPreferences login() {
        // The preferences file named login, whose state, phone and password keys the tests check.
        return RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    private static String savedUserTel() {
        // Opens the app database, reads the saved user's phone and closes it again; the logout
        // test expects null here after exiting.
        DbOperator db = DbFactory.NewDbOperator(RuntimeEnvironment.getApplication());
        String tel = db.getUserInfo().getUserTel();
        db.close();
        return tel;
    }

    /** Registers through the screens and comes back logged in on the main screen. */
    static MainActivity register(String phone, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.txt_register);
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.edit_phone, phone);
        click(register, R.id.btn_code);
        // The code arrives asynchronously as a toast, so the looper runs until one with that
        // prefix appears; String.valueOf keeps the check from failing while no toast has been
        // shown yet.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证码 = "));
        type(register, R.id.edit_code, ShadowToast.getTextOfLatestToast().substring("验证码 = ".length()));
        type(register, R.id.edit_pwd, password);
        click(register, R.id.btn_register);
        waitForToast("注册登录成功");
        // Registering also finishes the login screen that opened the register screen.
        assertTrue(login.isFinishing());
        return next(register, MainActivity.class);
    }

    /** Logs in through the login screen. */
    static LoginActivity logIn(String phone, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.edit_username, phone);
        type(login, R.id.edit_pwd, password);
        click(login, R.id.btn_login);
        // Returns without waiting, so each caller waits for its own toast or for finishing.
        return login;
    }

    @Test
    public void registerWithTheCodeLogsIn() {
        String phone = newPhone();
        register(phone, "secret1");
        assertTrue(login().getBoolean("state", false));
        assertEquals(phone, login().getString("phone", ""));
        // The default null proves the key is stored, as an empty string.
        assertEquals("", login().getString("password", null));

        // a refused code request leaves the next countdown running
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        type(register, R.id.edit_phone, phone);
        click(register, R.id.btn_code);
        waitForToast("该手机号已注册");
        type(register, R.id.edit_phone, newPhone());
        click(register, R.id.btn_code);
        // waitFor runs the looper until the code button shows the countdown text.
        waitFor(() -> BrowseTest.text(register, R.id.btn_code).equals("39秒后重试"));
    }

    @Test
    public void registerChecksThePhoneTheCodeAndTheAgreementLinks() {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        type(register, R.id.edit_phone, "12345");
        click(register, R.id.btn_code);
        // The phone check happens on the spot, so the toast is there without waiting.
        assertEquals("手机号码输入有误", ShadowToast.getTextOfLatestToast());

        type(register, R.id.edit_phone, newPhone());
        type(register, R.id.edit_pwd, "secret1");
        // A code that cannot match; the refusal arrives asynchronously, so the toast is awaited.
        type(register, R.id.edit_code, "000000x");
        click(register, R.id.btn_register);
        waitForToast("验证码错误");

        // Clicking the agreement image disables the register button.
        click(register, R.id.img_agress);
        assertFalse(register.findViewById(R.id.btn_register).isEnabled());
        click(register, R.id.txt_agree_2);
        next(register, ProtocolActivity.class);
        // Without an app handling ACTION_DIAL on tel: the dial link would find nothing to start.
        installDialer();
        click(register, R.id.txt_connect);
        assertEquals(Intent.ACTION_DIAL, shadowOf(register).getNextStartedActivity().getAction());
    }

    @Test
    public void logInSavesTheUserAndAWrongPasswordShowsTheServersMessage() {
        String phone = newPhone();
        register(phone, "secret1");
        // commit clears the saved state synchronously, so the failed login below starts from state
        // false.
        login().edit().clear().commit();

        LoginActivity login = logIn(phone, "wrong12");
        waitForToast("密码错误");
        assertFalse(login().getBoolean("state", false));

        login = logIn(phone, "secret1");
        waitFor(login::isFinishing);
        next(login, MainActivity.class);
        assertTrue(login().getBoolean("state", false));
        // The password is stored empty after login too, and the user row gets this phone.
        assertEquals("", login().getString("password", null));
        assertEquals(phone, savedUserTel());
    }

    @Test
    public void loginButtonNeedsAMobileNumberAndSixCharacters() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Ten digits fail the mobile check, five characters fail the length check, six pass.
        type(login, R.id.edit_username, "1390000000");
        type(login, R.id.edit_pwd, "secret1");
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        type(login, R.id.edit_username, "13900000000");
        type(login, R.id.edit_pwd, "12345");
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        type(login, R.id.edit_pwd, "123456");
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void resetThePasswordThenLogInWithTheNewOne() {
        String phone = newPhone();
        register(phone, "secret1");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.edit_username, phone);
        click(login, R.id.txt_find_pwd);
        FindPwdActivity find = next(login, FindPwdActivity.class);
        type(find, R.id.edit_phone, newPhone());
        click(find, R.id.txt_code);
        waitForToast("用户不存在");
        type(find, R.id.edit_phone, phone);
        click(find, R.id.txt_code);
        // The code is read from the screen's str_code field by reflection because no toast carries
        // it; polling waits until the answer fills it.
        waitFor(() -> !"".equals(ReflectionHelpers.getField(find, "str_code")));
        waitFor(() -> BrowseTest.text(find, R.id.txt_code).equals("39秒后重试"));
        String code = ReflectionHelpers.getField(find, "str_code");

        type(find, R.id.edit_code, "999999x");
        click(find, R.id.btn_next);
        // A wrong code still opens the change screen; the error only comes on submitting the new
        // password.
        ChangePwdActivity wrong = next(find, ChangePwdActivity.class);
        type(wrong, R.id.edit_new_pwd, "newpass1");
        type(wrong, R.id.edit_pwd_again, "newpass1");
        click(wrong, R.id.btn_sure);
        waitForToast("验证码错误");

        type(find, R.id.edit_code, code);
        click(find, R.id.btn_next);
        ChangePwdActivity change = next(find, ChangePwdActivity.class);
        type(change, R.id.edit_new_pwd, "newpass1");
        type(change, R.id.edit_pwd_again, "newpass1");
        click(change, R.id.btn_sure);
        waitForToast("重置密码成功");
        next(change, LoginActivity.class);

        // The new password logs in and the old one is refused.
        waitFor(logIn(phone, "newpass1")::isFinishing);
        logIn(phone, "secret1");
        waitForToast("密码错误");
    }

    @Test
    public void logOutClearsTheStateAndTheSavedUser() {
        MainActivity main = register(newPhone(), "secret1");
        // Logs in again with the phone saved by registering.
        LoginActivity login = logIn(login().getString("phone", ""), "secret1");
        waitFor(login::isFinishing);
        click(main, R.id.layout_mine);
        // Always true: it only runs the main looper once so the switch to the mine tab settles.
        waitFor(() -> true);
        click(main, R.id.layout_top);
        MineInfoActivity info = next(main, MineInfoActivity.class);
        click(info, R.id.btn_exit);
        next(info, LoginActivity.class);
        assertTrue(main.isFinishing());
        // The default true proves state was written as false.
        assertFalse(login().getBoolean("state", true));
        assertEquals("", login().getString("password", null));
        // No saved user remains after exiting, so the phone reads null.
        assertNull(savedUserTel());
    }
}
