/*
 * base64Decrypt ignores both its arguments and always throws IllegalStateException, so every call
 * ends in an exception that the caller must catch.
 */
package com.elveza.flashclear.utils;

/**
 * 规则库中路径的解密。密钥未配置，解密总是抛出异常，调用方按原值使用
 */
public class SimpleCryp {

    public static String base64Decrypt(String key, String data) throws Exception {
        throw new IllegalStateException("file path key is not configured");
    }
}
