/*
 * Declares the search-service endpoints as an Rpc interface that RpcServiceFactory turns into a
 * proxy for a given host. Each method pairs a path with how the parameter map is encoded and which
 * thread the callback runs on. Every response is deserialized as a raw String, and the typed
 * callbacks built by SearchAddressRequest receive that text.
 */
package com.didi.echo.bussiness.search.net;

import com.didichuxing.foundation.codec.StringDeserializer;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.Rpc;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.HashMap;

/**
 * The two POST methods form-serialize their body and call back on a worker thread, and
 * getFavorites also takes a second map as query parameters. Every other method sends its map as
 * query parameters and calls back on the main thread.
 */
public interface SearchApi extends Rpc {

  /**
   * 获取地址列表
   * @param userParams
   * @param rpcCallback
   */
  @Path("/poiservice/suggestion")
  @Deserialization(value = StringDeserializer.class)
  Object getSuggestion(@QueryParameter("") HashMap<String, Object> userParams,
      @TargetThread(value = ThreadType.MAIN) RpcCallback<String> rpcCallback);

  /**
   * 附近POI点请求
   * @param userParams
   * @param rpcCallback
   */
  @Path("/poiservice/addrrecommend")
  @Deserialization(value = StringDeserializer.class)
  Object recommendAddress(@QueryParameter("") HashMap<String, Object> userParams,
      @TargetThread(value = ThreadType.MAIN) RpcCallback<String> rpcCallback);

  /**
   * soso离当前Location / 离指定的POI 附近的地址
   * @param userParams
   * @param rpcCallback
   */
  @Path("/poiservice/reversegeolist")
  @Deserialization(value = StringDeserializer.class)
  Object reverseGeoList(@QueryParameter("") HashMap<String, Object> userParams,
      @TargetThread(value = ThreadType.MAIN) RpcCallback<String> rpcCallback);


  /**
   * 获取常用地址
   * @param userParams
   * @param rpcCallback
   */
  @Path("/fav/gets")
  @Post
  @Deserialization(value = StringDeserializer.class)
  @Serialization(value = FormSerializer.class)
  Object getFavorites(@QueryParameter("") HashMap<String, Object> userParams,
      @BodyParameter(value = "") HashMap<String, Object> clientParams,
      @TargetThread(value = ThreadType.WORKER) RpcCallback<String> rpcCallback);

  /**
   * 上传常用地址的修改
   * @param userParams
   * @param rpcCallback
   */
  @Path("/fav/update")
  @Post
  @Deserialization(value = StringDeserializer.class)
  @Serialization(value = FormSerializer.class)
  Object updateFavorite(@BodyParameter(value = "") HashMap<String, Object> userParams,
      @TargetThread(value = ThreadType.WORKER) RpcCallback<String> rpcCallback);

  /**
   * 上传搜索历史
   * @param userParams
   * @param rpcCallback
   */
  @Path("/poiservice/sendaddresshistory")
  @Deserialization(value = StringDeserializer.class)
  Object sendAddressHistory(@QueryParameter("") HashMap<String, Object> userParams,
      @TargetThread(value = ThreadType.MAIN) RpcCallback<String> rpcCallback);

  /**
   * 城市列表
   * @param userParams
   * @param rpcCallback
   */
  @Path("/geo/cities")
  @Deserialization(value = StringDeserializer.class)
  Object getCities(@QueryParameter("") HashMap<String, Object> userParams,
      @TargetThread(value = ThreadType.MAIN) RpcCallback<String> rpcCallback);
}
