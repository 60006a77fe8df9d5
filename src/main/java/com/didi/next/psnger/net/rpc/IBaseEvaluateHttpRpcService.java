/*
 * Declares, as an interface extending Rpc, two HTTP calls that fetch and submit questionnaire data
 * at two relative paths. Each call takes a HashMap of parameters, declared as form-urlencoded
 * content with the Encoder serializer. Each delivers its result as a String to an RpcCallback that
 * @RunOn marks for the main thread.
 */
package com.didi.next.psnger.net.rpc;

import com.didichuxing.foundation.codec.Encoder;
import com.didichuxing.foundation.net.rpc.http.annotation.ContentType;
import com.didichuxing.foundation.rpc.Rpc;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.Serializer;
import com.didichuxing.foundation.rpc.annotation.Form;
import com.didichuxing.foundation.rpc.annotation.RunOn;
import com.didichuxing.foundation.rpc.annotation.Path;

import java.util.HashMap;

/**
 * The two methods differ only in name and path. Both return void, so callers get data only through
 * the callback, never when the call returns; because params is a HashMap, a key put twice keeps
 * only its last value.
 */
public interface IBaseEvaluateHttpRpcService extends Rpc
{
	/**
	 * 获取评价数据
	 * 
	 * @param params 请求参数
	 * @param responseCallback 回调
	 */
	@ContentType("application/x-www-form-urlencoded") // 内容类型，framework 会自动完成对应的编码
	@Serializer(Encoder.class)
	// 对应 MIME 自动完成对业务数据的编解码
	@Path("iapetos/service/pGetQuestionaire")   // 接口相对路径
	public void getEvaluateQuestionData(@Form("") @com.didichuxing.foundation.rpc.annotation.Name("") HashMap<String, Object> params,
	                                       @RunOn(ThreadType.MAIN) RpcCallback<String> responseCallback);

	/**
	 * 提交评价数据
	 * 
	 * @param params 请求参数
	 * @param responseCallback 回调
	 */
	@ContentType("application/x-www-form-urlencoded") // 内容类型，framework 会自动完成对应的编码
	@Serializer(Encoder.class)
	// 对应 MIME 自动完成对业务数据的编解码
	@Path("iapetos/service/pSubmitQuestionaire")   // 接口相对路径
	public void commitEvaluateQuestionData(@Form("") @com.didichuxing.foundation.rpc.annotation.Name("") HashMap<String, Object> params,
	                                          @RunOn(ThreadType.MAIN) RpcCallback<String> responseCallback);
}
