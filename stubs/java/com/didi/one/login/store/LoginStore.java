package com.didi.one.login.store;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.didi.one.login.captcha.CaptchaApi;
import com.didi.one.login.model.ChangePhone4UberParam;
import com.didi.one.login.model.PostChangePhoneNumberVerify;
import com.didi.one.login.model.ResponseChangePhoneNumber;
import com.didi.one.login.model.ResponseChangePhoneNumberVerify;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.model.Role;
import com.didi.one.login.model.UserInfo;
import com.didi.one.login.model.UserWithdrawParam;
import com.didi.unifylogin.listener.LoginListeners;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;

/**
 * Stand-in for the passport client of the sign-in service (a sign-in service is not rebuilt
 * here). It keeps the accounts and the session in SharedPreferences "one_login_passport" and
 * answers the login screens' requests from them, on the main thread:
 * - a code is issued for a well-formed phone (11 digits from 1) and is good for one check; the
 *   log shows it, as an SMS would;
 * - passwords come RSA-encrypted with the key fetchPublicKey hands out and are kept hashed;
 * - a phone with three failed checks must pass a picture captcha before it gets more (the log
 *   shows its text too, for whoever cannot see the picture);
 * - a login ends with a session (phone, token, uid); the sign-in SDK hears of it through the
 *   complete listener it sets in init.
 */
public class LoginStore {
    private static final String TAG = "Passport";

    /** Login callbacks of the app (the facade's FinishCallback under the names its callers use). */
    public interface StateListener extends LoginListenerStore.FinishCallback {
    }

    public interface LoginResultCallback extends LoginListenerStore.FinishCallback {
    }

    public interface FinishListener extends LoginListenerStore.FinishCallback {
    }

    static final int OK = 0;
    static final int BAD_PHONE = -401;
    static final int WRONG_CODE = -302;
    static final int WRONG_PASSWORD = -414;
    static final int NEEDS_CODE = -425;
    static final int NO_TICKET = -415;
    static final int ACCOUNT_EXISTS = -440;
    static final int NOT_LOGGED_IN = -101;
    static final int WITHDRAW_NEEDS_CODE = -534;
    static final int PHONE_TAKEN = -525;
    static final int NEEDS_CAPTCHA = 1003;
    static final int WRONG_CAPTCHA = 2002;
    private static final int MAX_FAILURES = 3;

    private static final LoginStore instance = new LoginStore();
    private static final SecureRandom random = new SecureRandom();

    private Context context;
    private LoginCompleteListener loginCompleteListener;
    private LoginListeners.LogoutListener logoutListener;
    private KeyPair keyPair;
    private String keyId;

    public static LoginStore getInstance() {
        return instance;
    }

    /** Called by the sign-in SDK when it starts. */
    public void init(Context context, LoginCompleteListener complete, LoginListeners.LogoutListener logout) {
        this.context = context.getApplicationContext();
        this.loginCompleteListener = complete;
        this.logoutListener = logout;
    }

    public LoginCompleteListener getLoginCompleteListener() {
        return loginCompleteListener;
    }

    /** The register screen reports its login here; it goes the same way as a login's. */
    public LoginResultDispatcher getResultDispatcher() {
        if (loginCompleteListener == null) {
            return null;
        }
        return new LoginResultDispatcher() {
            @Override
            public void dispatch(Activity activity, ChangePhoneCallback callback) {
                loginCompleteListener.onLoginComplete(activity, callback);
            }
        };
    }

    public LoginListeners.LogoutListener getLogoutListener() {
        return logoutListener;
    }

    /** No second login step is registered with this passport. */
    public LoginRequest getLoginRequest() {
        return null;
    }

    public LoginRequestHandler getLoginRequestHandler() {
        return null;
    }

    public LoginSession getSession() {
        return null;
    }

    // ---- the session

    private static SharedPreferences prefs() {
        Context context = instance.context;
        return context == null ? null : context.getSharedPreferences("one_login_passport", Context.MODE_PRIVATE);
    }

    private static String read(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(key, null);
    }

    private static void write(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getPhone() {
        return read("phone");
    }

    public static String getCurrentPhone() {
        return getPhone();
    }

    public static void setPhone(String phone) {
        write("phone", phone);
    }

    public static void savePhone(String phone) {
        setPhone(phone);
    }

    /** The account last used to log in, kept across logouts. */
    public static void saveAccount(String account) {
        write("account", account);
    }

    public static String getToken() {
        return read("token");
    }

    public static String getUid() {
        return read("uid");
    }

    public static String getCountryCode() {
        return read("country_code");
    }

    public static String getTicket() {
        return read("ticket");
    }

    public void setTicket(String ticket) {
        write("ticket", ticket);
    }

    /** "1" once a checked code allows setting a password. */
    public static String getPasswordFlag() {
        return read("password_flag");
    }

    public static int getRole() {
        return Role.PASSENGER.getCode();
    }

    public static int getSource() {
        return 0;
    }

    public static int getScene() {
        return 0;
    }

    /** The app's origin at the passport; this app registers none. */
    public String getOriginId() {
        return null;
    }

    public void saveParam(Context context, String key, String value) {
        write("param_" + key, value);
    }

    public void putString(Context context, String key, String value) {
        saveParam(context, key, value);
    }

    /** Drops what a login flow left behind (the checked-code ticket); the login stays. */
    public void clearSession() {
        prefs().edit().remove("password_flag").remove("verified_phone").apply();
        if (!TextUtils.isEmpty(getToken())) {
            setTicket(getToken());
        }
    }

    public void clearToken() {
        prefs().edit().remove("token").remove("ticket").apply();
    }

    public void clearUserInfo() {
        prefs().edit().remove("uid").remove("phone").apply();
    }

    /** Ends the session. */
    public void logout() {
        clearToken();
        clearUserInfo();
    }

    /** Gives the session a new token. */
    public void refreshToken() {
        String token = newSecret();
        prefs().edit().putString("token", token).putString("ticket", token).apply();
    }

    private void login(String phone, String countryCode) {
        String token = newSecret();
        prefs().edit().putString("phone", phone).putString("uid", read("uid_" + phone))
                .putString("token", token).putString("ticket", token)
                .putString("country_code", countryCode).apply();
        Log.i(TAG, "login " + phone);
    }

    // ---- accounts, codes and checks

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private static boolean hasAccount(String phone) {
        return read("uid_" + phone) != null;
    }

    private static boolean hasPassword(String phone) {
        return read("pwd_" + phone) != null;
    }

    private static void createAccount(String phone) {
        if (!hasAccount(phone)) {
            write("uid_" + phone, String.valueOf(100000 + random.nextInt(900000)));
        }
    }

    private static void removeAccount(String phone) {
        prefs().edit().remove("uid_" + phone).remove("pwd_" + phone).apply();
    }

    /** The password's hash, salted with the account's uid (which stays when the phone changes). */
    private static String hash(String phone, String password) {
        try {
            String salt = read("uid_" + phone);
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((salt + ":" + password).getBytes("UTF-8"));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String newSecret() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private static int failures(String phone) {
        SharedPreferences prefs = prefs();
        return prefs.getInt("fails_" + phone, 0);
    }

    private static void countFailure(String phone) {
        prefs().edit().putInt("fails_" + phone, failures(phone) + 1).apply();
    }

    private static boolean needsCaptcha(String phone) {
        return failures(phone) >= MAX_FAILURES;
    }

    /** Issues a new 4-digit code for the phone; it reaches the user as an SMS would (here, the log). */
    private static void issueCode(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        write("code_" + phone, code);
        Log.i(TAG, "SMS to " + phone + ": " + code);
    }

    /** True when the code is the one issued for the phone; a good code is used up. */
    private static boolean checkCode(String phone, String code) {
        String issued = read("code_" + phone);
        if (issued != null && issued.equals(code)) {
            prefs().edit().remove("code_" + phone).apply();
            return true;
        }
        countFailure(phone);
        return false;
    }

    private String decrypt(String encrypted) {
        if (keyPair == null || TextUtils.isEmpty(encrypted)) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static <T> void answer(final RequestCallback<T> callback, final T result) {
        UiHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    private static void answer(RequestCallback<ResponseInfo> callback, int errno, String error) {
        answer(callback, new ResponseInfo(errno, error));
    }

    private static void answer(final RpcService.Callback callback, final Object result) {
        UiHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    // ---- requests of the login, register and password pages

    public void fetchCode(Context context, String phone, String captchaId, int type, String geeToken, int country,
                          RequestCallback<ResponseInfo> callback) {
        if (!isPhone(phone)) {
            answer(callback, BAD_PHONE, "请输入正确的手机号");
        } else if (needsCaptcha(phone)) {
            answer(callback, NEEDS_CAPTCHA, "请输入图片验证码");
        } else {
            issueCode(phone);
            answer(callback, new ResponseInfo(OK, null).setCell(phone));
        }
    }

    public void sendCode(Context context, String phone, String captchaId, int type, Role role, int countryId,
                         RequestCallback<ResponseInfo> callback) {
        fetchCode(context, phone, captchaId, type, null, countryId, callback);
    }

    /** A good code gives a ticket that lets the phone set its password. */
    public void verifyCode(Context context, String code, String phone, String captchaId, int type, String geeToken,
                           int country, RequestCallback<ResponseInfo> callback) {
        if (!checkCode(phone, code)) {
            answer(callback, WRONG_CODE, "验证码错误");
            return;
        }
        String ticket = newSecret();
        prefs().edit().putString("verified_phone", phone).putString("verified_ticket", ticket)
                .putString("password_flag", "1").apply();
        answer(callback, new ResponseInfo(OK, null).setTicket(ticket));
    }

    /** Hands out the public key that passwords are to be encrypted with. */
    private void answerKey(RequestCallback<ResponseInfo> callback) {
        if (keyPair == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024, random);
                keyPair = generator.generateKeyPair();
                keyId = newSecret();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        String publicKey = Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP);
        answer(callback, new ResponseInfo(OK, null).setKey(publicKey, keyId));
    }

    public void fetchPublicKey(Context context, String countryId, String phone, int role, String language,
                               RequestCallback<ResponseInfo> callback) {
        answerKey(callback);
    }

    public void fetchPublicKey(Context context, String account, String verifyCode, String role, int countryId,
                               RequestCallback<ResponseInfo> callback) {
        answerKey(callback);
    }

    /**
     * A phone with a password logs in with it; a phone without one (or without an account) must
     * confirm an SMS code first (see loginByPasswordAndCode).
     */
    public void passwordLogin(Context context, String countryId, String phone, String password, String rsaKey,
                              String captcha, int role, String language, RequestCallback<ResponseInfo> callback) {
        String plain = keyId != null && keyId.equals(rsaKey) ? decrypt(password) : null;
        if (!isPhone(phone)) {
            answer(callback, BAD_PHONE, "请输入正确的手机号");
        } else if (needsCaptcha(phone)) {
            answer(callback, NEEDS_CAPTCHA, "请输入图片验证码");
        } else if (plain == null) {
            answer(callback, WRONG_PASSWORD, "密码无效，请重新输入");
        } else if (!hasPassword(phone)) {
            answer(callback, NEEDS_CODE, "请输入短信验证码完成登录");
        } else if (!hash(phone, plain).equals(read("pwd_" + phone))) {
            countFailure(phone);
            answer(callback, WRONG_PASSWORD, "手机号或密码错误");
        } else {
            login(phone, countryId);
            answer(callback, OK, null);
        }
    }

    /** The SMS code confirms the phone; an account made here keeps the password given. */
    public void loginByPasswordAndCode(Context context, Role role, int source, String phone, String password,
                                       String code, String extra, int countryId, RequestCallback<ResponseInfo> callback) {
        String plain = decrypt(password);
        if (plain == null) {
            answer(callback, WRONG_PASSWORD, "密码无效，请重新输入");
        } else if (!checkCode(phone, code)) {
            answer(callback, WRONG_CODE, "验证码错误");
        } else if (hasPassword(phone) && !hash(phone, plain).equals(read("pwd_" + phone))) {
            answer(callback, WRONG_PASSWORD, "手机号或密码错误");
        } else {
            createAccount(phone);
            write("pwd_" + phone, hash(phone, plain));
            login(phone, String.valueOf(countryId));
            answer(callback, OK, null);
        }
    }

    /** Starts an account for a new phone: the phone gets a code to confirm it. */
    public void register(Context context, String phone, String password, int type, int countryId, String countryCode,
                         RequestCallback<ResponseInfo> callback) {
        if (!isPhone(phone)) {
            answer(callback, BAD_PHONE, "请输入正确的手机号");
        } else if (hasPassword(phone)) {
            answer(callback, ACCOUNT_EXISTS, "该手机号已注册");
        } else if (needsCaptcha(phone)) {
            answer(callback, NEEDS_CAPTCHA, "请输入图片验证码");
        } else {
            issueCode(phone);
            answer(callback, new ResponseInfo(OK, null).setCell(phone));
        }
    }

    /**
     * Sets the password of the phone whose code was checked (the ticket of verifyCode), making
     * the account if it is new, and logs it in.
     */
    public void setPassword(Context context, String account, String verifyCode, String password, String rsaKey,
                            String token, String role, int countryId, RequestCallback<ResponseInfo> callback) {
        String phone = read("verified_phone");
        String plain = keyId != null && keyId.equals(rsaKey) ? decrypt(password) : null;
        if (phone == null || !phone.equals(account) || !TextUtils.equals(getTicket(), read("verified_ticket"))) {
            answer(callback, NO_TICKET, "验证已失效，请重新获取验证码");
        } else if (plain == null) {
            answer(callback, WRONG_PASSWORD, "密码无效，请重新输入");
        } else {
            createAccount(phone);
            write("pwd_" + phone, hash(phone, plain));
            prefs().edit().remove("verified_phone").remove("verified_ticket").apply();
            login(phone, String.valueOf(countryId));
            answer(callback, OK, null);
        }
    }

    public void fetchUserInfo(Context context, RequestCallback<UserInfo> callback) {
        String phone = getPhone();
        answer(callback, new UserInfo(TextUtils.isEmpty(getToken()) ? NOT_LOGGED_IN : OK, phone));
    }

    // ---- picture captcha

    /** Draws a new 4-digit captcha for the phone; it replaces the one shown before. */
    public void fetchCaptcha(Context context, String phone, String bizType, int role, int source,
                             RequestCallback<CaptchaApi.CaptchaResult> callback) {
        String text = String.format("%04d", random.nextInt(10000));
        prefs().edit().putString("captcha", text).putString("captcha_phone", phone).apply();
        Log.d(TAG, "captcha for " + phone + ": " + text);
        Bitmap bitmap = Bitmap.createBitmap(240, 80, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(0xee, 0xee, 0xee));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(0x33, 0x33, 0x33));
        paint.setTextSize(48);
        canvas.drawText(text, 48, 58, paint);
        answer(callback, new CaptchaApi.CaptchaResult(CaptchaApi.CaptchaResult.CODE_SUCCESS, bitmap));
    }

    /** A right answer to the captcha shown last clears the failures of the phone it was drawn for. */
    private void checkCaptcha(String code, RequestCallback<ResponseInfo> callback) {
        String drawn = read("captcha");
        if (drawn != null && drawn.equals(code)) {
            prefs().edit().remove("captcha").putInt("fails_" + read("captcha_phone"), 0).apply();
            answer(callback, OK, null);
        } else {
            answer(callback, WRONG_CAPTCHA, "图片验证码错误");
        }
    }

    public void verifyCaptcha(Context context, String code, String phone, String loginPhone, boolean needCheck,
                              String countryCode, int countryId, int type, RequestCallback<ResponseInfo> callback) {
        checkCaptcha(code, callback);
    }

    public void verifyCaptcha(Context context, String code, String phone, Role role, boolean isLogin,
                              String callingCode, int countryId, int type, RequestCallback<ResponseInfo> callback) {
        checkCaptcha(code, callback);
    }

    public void verifyCaptcha(Context context, String code, int scene, String ticket, boolean isLogin, String phone,
                              int countryId, int type, RequestCallback<ResponseInfo> callback) {
        checkCaptcha(code, callback);
    }

    // ---- account pages

    /**
     * Without a code the account of the session is asked to confirm with one; with the code it
     * is removed (the session is ended by the caller's logout).
     */
    public void userWithdraw(UserWithdrawParam param, RequestCallback<ResponseInfo> callback) {
        String phone = getPhone();
        if (TextUtils.isEmpty(param.token) || !param.token.equals(getToken())) {
            answer(callback, NOT_LOGGED_IN, "登录已失效，请重新登录");
        } else if (param.code == null) {
            answer(callback, WITHDRAW_NEEDS_CODE, "请输入短信验证码确认注销");
        } else if (!checkCode(phone, param.code)) {
            answer(callback, WRONG_CODE, "验证码错误");
        } else {
            removeAccount(phone);
            answer(callback, OK, null);
        }
    }

    public void sendChangePhoneCode(Context context, ChangePhone4UberParam param, String newPhone, int codeType,
                                    RpcService.Callback callback) {
        if (!isPhone(newPhone)) {
            answer(callback, new ResponseChangePhoneNumber(BAD_PHONE, "请输入正确的手机号"));
        } else if (TextUtils.isEmpty(getToken())) {
            answer(callback, new ResponseChangePhoneNumber(NOT_LOGGED_IN, "登录已失效，请重新登录"));
        } else {
            issueCode(newPhone);
            answer(callback, new ResponseChangePhoneNumber(OK, null));
        }
    }

    /**
     * Moves the session's account to the new phone once its code is right; a new phone that has
     * an account of its own needs force, and that account then goes.
     */
    public void changePhoneVerify(PostChangePhoneNumberVerify verify, RpcService.Callback callback) {
        String oldPhone = getPhone();
        if (TextUtils.isEmpty(verify.ticket) || !verify.ticket.equals(getTicket()) || !TextUtils.equals(oldPhone, verify.oldCell)) {
            answer(callback, new ResponseChangePhoneNumberVerify(NOT_LOGGED_IN, "登录已失效，请重新登录"));
        } else if (hasAccount(verify.newCell) && !"true".equals(verify.force)) {
            answer(callback, new ResponseChangePhoneNumberVerify(PHONE_TAKEN, "该手机号已注册其他账号，继续将注销该账号"));
        } else if (!checkCode(verify.newCell, verify.code)) {
            answer(callback, new ResponseChangePhoneNumberVerify(WRONG_CODE, "验证码错误"));
        } else {
            String uid = read("uid_" + oldPhone);
            String password = read("pwd_" + oldPhone);
            removeAccount(verify.newCell);
            removeAccount(oldPhone);
            prefs().edit().putString("uid_" + verify.newCell, uid).putString("pwd_" + verify.newCell, password)
                    .putString("phone", verify.newCell).apply();
            answer(callback, new ResponseChangePhoneNumberVerify(OK, null));
        }
    }
}
