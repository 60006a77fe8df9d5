/*
 * Declares the passport login endpoints as an Rpc interface whose methods the foundation RPC
 * framework turns into HTTP POST calls. Each method sends its parameter object as body field "q"
 * to a path under /passport/login/v5, runs the request through PassportInterceptor, and has
 * GsonDeserializer turn the JSON reply into the callback's response type. Methods return void, so
 * callers get results only through the RpcCallback: on the main thread, a worker thread, or the
 * framework default, depending on the callback's TargetThread annotation.
 */
package com.didi.unifylogin.base.net;

import com.didi.unifylogin.base.net.pojo.request.AuthParam;
import com.didi.unifylogin.base.net.pojo.request.CodeMtParam;
import com.didi.unifylogin.base.net.pojo.request.CountryRequseParam;
import com.didi.unifylogin.base.net.pojo.request.DeleteAccountParam;
import com.didi.unifylogin.base.net.pojo.request.ForgetPasswordParam;
import com.didi.unifylogin.base.net.pojo.request.GateKeeperParam;
import com.didi.unifylogin.base.net.pojo.request.GetCaptchaParam;
import com.didi.unifylogin.base.net.pojo.request.GetIdentityParam;
import com.didi.unifylogin.base.net.pojo.request.LoginActionParam;
import com.didi.unifylogin.base.net.pojo.request.RefreshTicketParam;
import com.didi.unifylogin.base.net.pojo.request.ResetEmailParam;
import com.didi.unifylogin.base.net.pojo.request.ResetPasswordParam;
import com.didi.unifylogin.base.net.pojo.request.RutParam;
import com.didi.unifylogin.base.net.pojo.request.SetCellParam;
import com.didi.unifylogin.base.net.pojo.request.SetEmailParam;
import com.didi.unifylogin.base.net.pojo.request.SetPasswordParam;
import com.didi.unifylogin.base.net.pojo.request.SignInByCodeParam;
import com.didi.unifylogin.base.net.pojo.request.SignInByFaceParam;
import com.didi.unifylogin.base.net.pojo.request.SignInByPasswordParam;
import com.didi.unifylogin.base.net.pojo.request.SignOffParam;
import com.didi.unifylogin.base.net.pojo.request.SimpleParam;
import com.didi.unifylogin.base.net.pojo.request.VerifyCaptchaParam;
import com.didi.unifylogin.base.net.pojo.request.VerifyCodeParam;
import com.didi.unifylogin.base.net.pojo.request.VerifyPasswordParam;
import com.didi.unifylogin.base.net.pojo.request.WanderParam;
import com.didi.unifylogin.base.net.pojo.response.ActionResponse;
import com.didi.unifylogin.base.net.pojo.response.AuthListResponse;
import com.didi.unifylogin.base.net.pojo.response.AuthResponse;
import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.net.pojo.response.CheckPwdResponse;
import com.didi.unifylogin.base.net.pojo.response.CodeMtResponse;
import com.didi.unifylogin.base.net.pojo.response.CountryListResponse;
import com.didi.unifylogin.base.net.pojo.response.DeleteAccountResponse;
import com.didi.unifylogin.base.net.pojo.response.GateKeeperResponse;
import com.didi.unifylogin.base.net.pojo.response.GetCaptchaResponse;
import com.didi.unifylogin.base.net.pojo.response.GetEmailInfoResponse;
import com.didi.unifylogin.base.net.pojo.response.IdentityStatusResponse;
import com.didi.unifylogin.base.net.pojo.response.RefreshTicketResponse;
import com.didi.unifylogin.base.net.pojo.response.RutResponse;
import com.didi.unifylogin.base.net.pojo.response.SetCellResponse;
import com.didi.unifylogin.base.net.pojo.response.SetEmailResponse;
import com.didi.unifylogin.base.net.pojo.response.SignInByCodeResponse;
import com.didi.unifylogin.base.net.pojo.response.SignInByFaceResponse;
import com.didi.unifylogin.base.net.pojo.response.VerifyCodeResponse;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.Rpc;
import com.didichuxing.foundation.rpc.Rpc.RpcCallback;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.Map;

/**
 * A new endpoint added here needs the same four annotations as the others, or its request will not
 * be posted, intercepted or parsed the same way.
 */
public interface PassportRpcService extends Rpc {
    /**
     * No TargetThread on this callback, so it runs on the framework default thread; AuthResponse
     * is shared with signByAuth, which also takes an AuthParam.
     */
    @Deserialization(value = GsonDeserializer.class)
    @Path(value = "/passport/login/v5/signInByCell")
    @Interception(value = PassportInterceptor.class)
    @Post
    void signInByCell(@BodyParameter(value = "q") AuthParam authParam, RpcCallback<AuthResponse> callback);

    /**
     * MAIN delivers the reply on the Android main thread, so the callback may update views
     * directly.
     */
    @Deserialization(value = GsonDeserializer.class)
    @Path(value = "/passport/login/v5/codeMT")
    @Interception(value = PassportInterceptor.class)
    @Post
    void sendCode(@BodyParameter(value = "q") CodeMtParam codeMtParam, @TargetThread(value = ThreadType.MAIN) RpcCallback<CodeMtResponse> callback);

    /**
     * The only endpoint here whose callback is marked WORKER: the reply arrives off the main
     * thread, so handling a long list does not block the UI, but any view update must be posted
     * back to the main thread.
     */
    @Deserialization(value = GsonDeserializer.class)
    @Path(value = "/passport/login/v5/getCountryList")
    @Interception(value = PassportInterceptor.class)
    @Post
    void getCountryList(@BodyParameter(value = "q") CountryRequseParam requseParam, @TargetThread(value = ThreadType.WORKER) RpcCallback<CountryListResponse> callback);

    /**
     * DeleteAccountParam is the body under "q"; the reply type is specific to this endpoint,
     * unlike the many endpoints that share BaseResponse.
     */
    @Deserialization(value = GsonDeserializer.class)
    @Path(value = "/passport/login/v5/deleteAccount")
    @Interception(value = PassportInterceptor.class)
    @Post
    void deleteAccount(@BodyParameter(value = "q") DeleteAccountParam deleteAccountParam, @TargetThread(value = ThreadType.MAIN) RpcCallback<DeleteAccountResponse> callback);

    /**
     * Shares BaseLoginSuccessResponse with signInByPassword, so changing that class affects the
     * replies of both endpoints.
     */
    @Deserialization(value = GsonDeserializer.class)
    @Path(value = "/passport/login/v5/forgetPassword")
    @Interception(value = PassportInterceptor.class)
    @Post
    void forgetPassword(@BodyParameter(value = "q") ForgetPasswordParam forgetPasswordParam, @TargetThread(value = ThreadType.MAIN) RpcCallback<BaseLoginSuccessResponse> callback);

    /**
     * Posts to the gatekeeper path; the reply is parsed into GateKeeperResponse and delivered on
     * the main thread.
     */
    @Deserialization(value = GsonDeserializer.class)
    @Path(value = "/passport/login/v5/gatekeeper")
    @Interception(value = PassportInterceptor.class)
    @Post
    void gateKeeper(@BodyParameter(value = "q") GateKeeperParam gateKeeperParam, @TargetThread(value = ThreadType.MAIN) RpcCallback<GateKeeperResponse> callback);

    /**
     * Replies with GetCaptchaResponse; verifyCaptcha later posts a VerifyCaptchaParam and gets
     * only a BaseResponse back.
     */
    @Deserialization(value = GsonDeserializer.class)
    @Path(value = "/passport/login/v5/getCaptcha")
    @Interception(value = PassportInterceptor.class)
    @Post
    void getCaptcha(@BodyParameter(value = "q") GetCaptchaParam getCaptchaParam, @TargetThread(value = ThreadType.MAIN) RpcCallback<GetCaptchaResponse> callback);
    /**
     * Although a dedicated GetIdentityParam is sent, the reply is parsed only as BaseResponse, so
     * Gson drops any fields that class does not declare.
     */
    @Deserialization(value = GsonDeserializer.class)
    @Path(value = "/passport/login/v5/getIdentity")
    @Interception(value = PassportInterceptor.class)
    @Post
    void getIdentity(@BodyParameter(value = "q") GetIdentityParam getIdentityParam, @TargetThread(value = ThreadType.MAIN) RpcCallback<BaseResponse> callback);

    /**
     * The callback thread is the framework default, not MAIN, so a handler that touches views must
     * not assume the main thread.
     */
    @Deserialization(value = GsonDeserializer.class)
    @Path(value = "/passport/login/v5/getPostLoginAction")
    @Interception(value = PassportInterceptor.class)
    @Post
    void getPostLoginAction(@BodyParameter(value = "q") LoginActionParam loginActionParam, RpcCallback<ActionResponse> callback);

    /**
     * RefreshTicketResponse carries the reply, and the callback runs on the main thread.
     */
    @Deserialization(value = GsonDeserializer.class)
    @Path(value = "/passport/login/v5/refreshTicket")
    @Interception(value = PassportInterceptor.class)
    @Post
    void refreshTicket(@BodyParameter(value = "q") RefreshTicketParam refreshTicketParam, @TargetThread(value = ThreadType.MAIN) RpcCallback<RefreshTicketResponse> callback);

    /**
     * resetEmail and setEmail both parse into SetEmailResponse, but only setEmail pins its
     * callback to MAIN.
     */
    @Deserialization(value = GsonDeserializer.class)
    @Path(value = "/passport/login/v5/resetEmail")
    @Interception(value = PassportInterceptor.class)
    @Post
    void resetEmail(@BodyParameter(value = "q") ResetEmailParam resetEmailParam, RpcCallback<SetEmailResponse> callback);

    /**
     * resetPassword, setPassword, signOff and verifyPassword each take their own param class but
     * share BaseResponse and a MAIN callback.
     */
    @Deserialization(value = GsonDeserializer.class)
    @Path(value = "/passport/login/v5/resetPassword")
    @Interception(value = PassportInterceptor.class)
    @Post
    void resetPassword(@BodyParameter(value = "q") ResetPasswordParam resetPasswordParam, @TargetThread(value = ThreadType.MAIN) RpcCallback<BaseResponse> callback);

    /**
     * RutParam goes out under "q" and the reply is parsed into RutResponse on the main thread.
     */
    @Deserialization(value = GsonDeserializer.class)
    @Path(value = "/passport/login/v5/rut")
    @Interception(value = PassportInterceptor.class)
    @Post
    void rut(@BodyParameter(value = "q") RutParam rutParam, @TargetThread(value = ThreadType.MAIN) RpcCallback<RutResponse> callback);

    @Deserialization(value = GsonDeserializer.class)
    @Path(value = "/passport/login/v5/setCell")
    @Interception(value = PassportInterceptor.class)
    @Post
    void setCell(@BodyParameter(value = "q") SetCellParam setCellParam, @TargetThread(value = ThreadType.MAIN) RpcCallback<SetCellResponse> callback);

    @Deserialization(value = GsonDeserializer.class)
    @Path(value = "/passport/login/v5/setEmail")
    @Interception(value = PassportInterceptor.class)
    @Post
    void setEmail(@BodyParameter(value = "q") SetEmailParam setEmailParam, @TargetThread(value = ThreadType.MAIN) RpcCallback<SetEmailResponse> callback);

    @Deserialization(value = GsonDeserializer.class)
    @Path(value = "/passport/login/v5/setPassword")
    @Interception(value = PassportInterceptor.class)
    @Post
    void setPassword(@BodyParameter(value = "q") SetPasswordParam setPasswordParam, @TargetThread(value = ThreadType.MAIN) RpcCallback<BaseResponse> callback);

    /**
     * signInByCode and signInByPassword reply with different types, SignInByCodeResponse and
     * BaseLoginSuccessResponse, so their callbacks are not interchangeable.
     */
    @Deserialization(value = GsonDeserializer.class)
    @Path(value = "/passport/login/v5/signInByCode")
    @Interception(value = PassportInterceptor.class)
    @Post
    void signInByCode(@BodyParameter(value = "q") SignInByCodeParam signInByCodeParam, @TargetThread(value = ThreadType.MAIN) RpcCallback<SignInByCodeResponse> callback);

    /**
     * Unlike signInByCode and signInByPassword, this callback has no TargetThread and runs on the
     * framework default thread.
     */
    @Deserialization(value = GsonDeserializer.class)
    @Path(value = "/passport/login/v5/signInByFace")
    @Interception(value = PassportInterceptor.class)
    @Post
    void signInByFace(@BodyParameter(value = "q") SignInByFaceParam signInByFaceParam, RpcCallback<SignInByFaceResponse> callback);

    @Deserialization(value = GsonDeserializer.class)
    @Path(value = "/passport/login/v5/signInByPassword")
    @Interception(value = PassportInterceptor.class)
    @Post
    void signInByPassword(@BodyParameter(value = "q") SignInByPasswordParam signInByPasswordParam, @TargetThread(value = ThreadType.MAIN) RpcCallback<BaseLoginSuccessResponse> callback);

    @Deserialization(value = GsonDeserializer.class)
    @Path(value = "/passport/login/v5/signOff")
    @Interception(value = PassportInterceptor.class)
    @Post
    void signOff(@BodyParameter(value = "q") SignOffParam signOffParam, @TargetThread(value = ThreadType.MAIN) RpcCallback<BaseResponse> callback);

    /**
     * getEmailInfo, activateEmail, checkPassword and getUserIdentityStatus all send a SimpleParam
     * and leave the callback thread to the framework default; they differ in path and reply type.
     */
    @Deserialization(value = GsonDeserializer.class)
    @Path(value = "/passport/login/v5/getEmailInfo")
    @Interception(value = PassportInterceptor.class)
    @Post
    void getEmailInfo(@BodyParameter(value = "q") SimpleParam simpleParam, RpcCallback<GetEmailInfoResponse> callback);

    /**
     * The reply is only a BaseResponse; the captcha itself came from getCaptcha.
     */
    @Deserialization(value = GsonDeserializer.class)
    @Path(value = "/passport/login/v5/verifyCaptcha")
    @Interception(value = PassportInterceptor.class)
    @Post
    void verifyCaptcha(@BodyParameter(value = "q") VerifyCaptchaParam verifyCaptchaParam, @TargetThread(value = ThreadType.MAIN) RpcCallback<BaseResponse> callback);

    /**
     * Parses into VerifyCodeResponse, a type distinct from the BaseResponse returned by
     * verifyCaptcha and verifyPassword.
     */
    @Deserialization(value = GsonDeserializer.class)
    @Path(value = "/passport/login/v5/verifyCode")
    @Interception(value = PassportInterceptor.class)
    @Post
    void verifyCode(@BodyParameter(value = "q") VerifyCodeParam verifyCodeParam, @TargetThread(value = ThreadType.MAIN) RpcCallback<VerifyCodeResponse> callback);

    @Deserialization(value = GsonDeserializer.class)
    @Path(value = "/passport/login/v5/verifyPassword")
    @Interception(value = PassportInterceptor.class)
    @Post
    void verifyPassword(@BodyParameter(value = "q") VerifyPasswordParam verifyPasswordParam, @TargetThread(value = ThreadType.MAIN) RpcCallback<BaseResponse> callback);

    /**
     * Sends a WanderParam to the sendToken path and gets a plain BaseResponse; the callback thread
     * is the framework default.
     */
    @Deserialization(value = GsonDeserializer.class)
    @Path(value = "/passport/login/v5/sendToken")
    @Interception(value = PassportInterceptor.class)
    @Post
    void sendToken(@BodyParameter(value = "q") WanderParam wanderParam, RpcCallback<BaseResponse> callback);

    /**
     * Takes a raw Map instead of a param class, so the caller alone decides which key/value pairs
     * go under "q", with no fields fixed by a type.
     */
    @Deserialization(value = GsonDeserializer.class)
    @Path(value = "/passport/login/v5/validateTicket")
    @Interception(value = PassportInterceptor.class)
    @Post
    void validateTicket(@BodyParameter(value = "q") Map<String, String> validateTicketParam, RpcCallback<BaseResponse> callback);

    /**
     * The path segment is ctrolAuth while the method is named controlAuth, so look up the endpoint
     * by the path string.
     */
    @Deserialization(value = GsonDeserializer.class)
    @Path(value = "/passport/login/v5/ctrolAuth")
    @Interception(value = PassportInterceptor.class)
    @Post
    void controlAuth(@BodyParameter(value = "q") AuthParam authParam, RpcCallback<BaseResponse> callback);

    @Deserialization(value = GsonDeserializer.class)
    @Path(value = "/passport/login/v5/activateEmail")
    @Interception(value = PassportInterceptor.class)
    @Post
    void activateEmail(@BodyParameter(value = "q") SimpleParam simpleParam, RpcCallback<BaseResponse> callback);

    /**
     * Map<String, Object> lets values of any type go under "q", unlike validateTicket's
     * string-only map.
     */
    @Deserialization(value = GsonDeserializer.class)
    @Path(value = "/passport/login/v5/uploadLocation")
    @Interception(value = PassportInterceptor.class)
    @Post
    void uploadLocation(@BodyParameter(value = "q") Map<String, Object> loationParam, RpcCallback<BaseResponse> callback);

    /**
     * Same AuthParam and AuthResponse types as signInByCell but a different path, so the same
     * objects work for both calls.
     */
    @Deserialization(value = GsonDeserializer.class)
    @Path(value = "/passport/login/v5/signByAuth")
    @Interception(value = PassportInterceptor.class)
    @Post
    void signByAuth(@BodyParameter(value = "q") AuthParam authParam, RpcCallback<AuthResponse> callback);

    @Deserialization(value = GsonDeserializer.class)
    @Path(value = "/passport/login/v5/checkPassword")
    @Interception(value = PassportInterceptor.class)
    @Post
    void checkPassword(@BodyParameter(value = "q") SimpleParam simpleParam, RpcCallback<CheckPwdResponse> callback);

    /**
     * A third endpoint taking an AuthParam; its reply is parsed into AuthListResponse.
     */
    @Deserialization(value = GsonDeserializer.class)
    @Path(value = "/passport/login/v5/getAuthList")
    @Interception(value = PassportInterceptor.class)
    @Post
    void getAuthList(@BodyParameter(value = "q") AuthParam authParam, RpcCallback<AuthListResponse> callback);

    /**
     * Replies with IdentityStatusResponse, whereas getIdentity's reply is only a BaseResponse.
     */
    @Deserialization(value = GsonDeserializer.class)
    @Path(value = "/passport/login/v5/getUserIdentityStatus")
    @Interception(value = PassportInterceptor.class)
    @Post
    void getUserIdentityStatus(@BodyParameter(value = "q") SimpleParam simpleParam, RpcCallback<IdentityStatusResponse> callback);
}
