/*
 * Turns any request object into a body string. parseHttpBodyEntry reads each field declared on the
 * object's own class into a request map using reflection. parseHttpCommand reads the command
 * number from the class's HttpAnnotation. getBody nests the two under the keys cmd and request and
 * passes the result to JsonUtil.map2Json.
 */
package com.didichuxing.omega.sdk.h5test.bridge.http;

import com.didi.hotpatch.Hack;
import com.didichuxing.omega.sdk.common.utils.JsonUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class HttpBodyParse {
	public HttpBodyParse() {
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * Returns null when reflection fails with one of the two caught exceptions; a null entry gives
	 * an empty map rather than null, so map2Json is still called, with no keys.
	 */
	public static String getBody(Object entry) {
		String body = null;
		Map<String, Object> data;
		try {
			data = parseHttpBodyEntry(entry);
			if (data != null) {
				body = JsonUtil.map2Json(data);
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		return body;
	}

	/**
	 * Example: a class annotated with command 5 that holds int id = 3 and String name = null
	 * yields cmd 5 and request {id: 3, name: ""}; inherited fields are not read.
	 */
	private static Map<String, Object> parseHttpBodyEntry(Object entry) throws IllegalAccessException, IllegalArgumentException {
		Map<String, Object> body = new HashMap<String, Object>();
		Map<String, Object> exchangeData = new HashMap<String, Object>();
		if (entry != null) {
			Field[] paramFields = entry.getClass().getDeclaredFields();
			if (paramFields != null && paramFields.length > 0) {
				for (int i = 0; i < paramFields.length; i++) {
					paramFields[i].setAccessible(true);
					String key = paramFields[i].getName();
					Class<?> filedCls = paramFields[i].getType();
					Field field = paramFields[i];
					// Boxed types such as Integer are not primitive, so they skip this chain and
					// are stored as objects in the last branch; a primitive boolean matches no
					// case below and is left out.
					if (filedCls.isPrimitive()) {
						if (filedCls == int.class || filedCls == Integer.class) {
							exchangeData.put(key, field.getInt(entry));
						} else if (filedCls == float.class || filedCls == Float.class) {
							exchangeData.put(key, field.getFloat(entry));
						} else if (filedCls == double.class || filedCls == Double.class) {
							exchangeData.put(key, field.getDouble(entry));
						} else if (filedCls == long.class || filedCls == Long.class) {
							exchangeData.put(key, field.getLong(entry));
						} else if (filedCls == byte.class || filedCls == Byte.class) {
							exchangeData.put(key, field.getByte(entry));
						} else if (filedCls == char.class || filedCls == Character.class) {
							exchangeData.put(key, field.getChar(entry));
						} else if (filedCls == short.class || filedCls == Short.class) {
							exchangeData.put(key, field.getShort(entry));
						}
					} else if (filedCls == String.class) {
						// A null String becomes an empty string, so its key is still present,
						// whereas other object fields are dropped when null.
						Object temp = field.get(entry);
						if (temp != null)
							exchangeData.put(key, temp.toString());
						else
							exchangeData.put(key, "");
					} else {
						Object temp = field.get(entry);
						if (temp != null)
							exchangeData.put(key, temp);
					}
				}
			}

			body.put("cmd", parseHttpCommand(entry));
			body.put("request", exchangeData);
		}
		return body;
	}

	/**
	 * Falls back to 0 when the class has no HttpAnnotation or the lookup throws.
	 */
	private static int parseHttpCommand(Object entry) {
		int command = 0;
		if (entry != null) {
			try {
				HttpAnnotation ann = entry.getClass().getAnnotation(HttpAnnotation.class);
				if (ann != null) {
					command = ann.command();
				}
			} catch (Exception e) {
			}
		}
		return command;
	}
}
