package com.zennolio.gamesdk.third;

import android.app.Activity;

import com.zennolio.game.sdk.XXPayParams;

/**
 * One way to pay: places the order and hands on to the pay page or plug-in.
 */
public abstract class PayPlun {

    public abstract void pay(Activity activity, XXPayParams payParams);
}
