package com.zennolio.gamesdk.net.http;

/**
 * Answer of one SDK request, delivered on the main thread. A bean that extends BaseData is read
 * from the whole answer; any other type from its "data" field.
 */
public abstract class Callback<T> {
    final Class<T> clazz;

    public Callback(Class<T> clazz) {
        this.clazz = clazz;
    }

    protected abstract void onError(int code, String msg);

    protected abstract void onNext(T t);
}
