/*
 * Names the key an encrypted platform asset was made with (argument of ZeusSDK.decryption).
 */
package com.zeus.core;

/**
 * 解密密钥类型
 */
public enum KeyType {
    TYPE_B
}
