package com.didi.one.login.model;

/**
 * Stand-in (passport client): a request to cancel the account of the session; without a code the
 * passport only checks whether the account may go.
 */
public class UserWithdrawParam {
    public String phone;
    public String token;
    public String loginPhone;
    public String code;
    public String countryCode;
    public int countryId;

    public static UserWithdrawParam create(String phone, String token) {
        UserWithdrawParam param = new UserWithdrawParam();
        param.phone = phone;
        param.token = token;
        return param;
    }

    public static UserWithdrawParam createWithCode(String phone, String token, String loginPhone, String code,
                                                   String countryCode, int countryId) {
        UserWithdrawParam param = create(phone, token);
        param.loginPhone = loginPhone;
        param.code = code;
        param.countryCode = countryCode;
        param.countryId = countryId;
        return param;
    }
}
