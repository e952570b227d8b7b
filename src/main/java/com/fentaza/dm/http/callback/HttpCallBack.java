package com.fentaza.dm.http.callback;

/**
 * Result of an HTTP call, delivered on the main thread. HttpUtils reads T from the generic
 * superclass of the (anonymous) subclass.
 */
public abstract class HttpCallBack<T> {

    /**
     * data can be null. The callers in DMLoginManager and DMManager handle a null reply
     * themselves.
     */
    public abstract void onSuccess(T data);

    public abstract void onFailure(String errorCode, String errorMsg);
}
