package com.zennolio.gamesdk.net.http;

/**
 * A Callback whose two methods are public.
 */
public abstract class CallBackAdapter<T> extends Callback<T> {

    public CallBackAdapter(Class<T> clazz) {
        super(clazz);
    }

    @Override
    public abstract void onError(int code, String msg);

    @Override
    public abstract void onNext(T t);
}
