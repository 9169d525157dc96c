package com.zeus.message.entity;

import java.util.Map;

/**
 * 推送渠道参数
 */
public class PushParams {
    public PushParams(Map<String, String> params) {
    }
}
