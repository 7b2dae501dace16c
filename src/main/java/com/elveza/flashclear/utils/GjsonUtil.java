/*
 * Converts objects to and from JSON by delegating to utilcode's GsonUtils.
 */
package com.elveza.flashclear.utils;

import com.blankj.utilcode.util.GsonUtils;

/**
 * 对象与 json 互转
 */
public class GjsonUtil {

    public static String Object2Json(Object object) {
        return GsonUtils.toJson(object);
    }

    public static <T> T json2Object(String json, Class<T> clazz) {
        return GsonUtils.fromJson(json, clazz);
    }
}
