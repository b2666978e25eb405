package com.ralvemex.library.net.neterror;

import retrofit2.HttpException;

/**
 * A failed request as the presenters see it: a readable message and the HTTP code (-1 when the
 * request never got an HTTP answer).
 */
public class Throwable extends Exception {
    private final int code;

    /**
     * java.lang is spelled out because this class's own name hides java.lang.Throwable.
     */
    public Throwable(java.lang.Throwable cause) {
        super(cause instanceof HttpException ? "服务器错误(" + ((HttpException) cause).code() + ")" : "网络连接失败", cause);
        code = cause instanceof HttpException ? ((HttpException) cause).code() : -1;
    }

    public int getCode() {
        return code;
    }
}
