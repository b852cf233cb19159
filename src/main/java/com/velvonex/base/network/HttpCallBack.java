/*
 * Base class for a request's answer that also finds the Java type of its data by reflection on the
 * subclass.
 */
package com.velvonex.base.network;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Answer of one request, always delivered once on the UI thread. The data type T (String,
 * JSONObject or a Gson bean) is read from the subclass's generic superclass.
 */
public abstract class HttpCallBack<T> {

    public abstract void onFinished(ResponseResult<T> responseResult);

    /**
     * The type argument given to HttpCallBack / HttpPopLayerCallBack, String if none is found.
     */
    Type getDataType() {
        // Walks up from the runtime class. An anonymous new HttpCallBack<JSONObject>(){} yields
        // JSONObject, a raw subclass yields String, and a subclass passing on its own type
        // variable returns that variable.
        Class<?> clazz = getClass();
        while (clazz != null && clazz != Object.class) {
            Type type = clazz.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                ParameterizedType parameterized = (ParameterizedType) type;
                Type raw = parameterized.getRawType();
                if (raw == HttpCallBack.class || raw == HttpPopLayerCallBack.class) {
                    return parameterized.getActualTypeArguments()[0];
                }
            }
            clazz = clazz.getSuperclass();
        }
        return String.class;
    }
}
