/*
 * Parses JSON text with Gson, into a single object or into a List of a given element class.
 */
package com.didi.echo.bussiness.search.picker;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;

public class JsonUtil {

  /**
   * A Class object alone loses the element type of a list, so ParameterizedListType describes
   * List<T> to Gson and each element is built as type.
   */
  public static <T> List<T> fromJsonList(String json, Class<T> type) throws JSONException {
    Gson gson = new Gson();
    List<T> list = gson.fromJson(json, new ParameterizedListType<>(type));
    return list;
  }

  public static <T> T fromJson(String json, Class<T> cls) throws JSONException {
    Gson gson = new Gson();
    T t = gson.fromJson(json, cls);
    return t;
  }

  /**
   * Minimal ParameterizedType for List<X>; getOwnerType returns null because List is a top-level
   * type.
   */
  private static class ParameterizedListType<X> implements ParameterizedType {

    private Class<?> elementClass;

    public ParameterizedListType(Class<X> elementClass) {
      super();
      this.elementClass = elementClass;
    }

    @Override
    public Type[] getActualTypeArguments() {
      return new Type[] {elementClass};
    }

    @Override
    public Type getRawType() {
      return List.class;
    }

    @Override
    public Type getOwnerType() {
      return null;
    }
  }

}
