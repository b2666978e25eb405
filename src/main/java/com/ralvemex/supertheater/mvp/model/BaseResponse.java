package com.ralvemex.supertheater.mvp.model;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * The envelope of every backend answer: status 200 is success, 401 a lost session; data is the
 * decrypted payload (SigningInterceptor puts it back under this key).
 */
@Getter
@Setter
public class BaseResponse<T> implements Serializable {

    private int status;
    private String message;
    /**
     * The whole response serializes only if T is Serializable too.
     */
    private T data;
}
