/*
 * All loads share one RequestManager on the application context, whose lifecycle starts each
 * listener at once and never stops or destroys it.
 */
package com.xx.commom.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.util.Collections;
import java.util.Set;

/**
 * Stand-in for the SDK's bundled image loader: hands on to com.github.bumptech.glide 3.7.0
 * through one application-wide RequestManager (Glide's own with() needs the support library).
 */
public class Glide {
    private static RequestManager requestManager;
    private String url;

    public static synchronized Glide with(Context context) {
        if (requestManager == null) {
            requestManager = new RequestManager(context.getApplicationContext(), new Lifecycle() {
                @Override
                public void addListener(LifecycleListener listener) {
                    listener.onStart();
                }
            }, new RequestManagerTreeNode() {
                @Override
                public Set<RequestManager> getDescendants() {
                    return Collections.emptySet();
                }
            });
        }
        return new Glide();
    }

    public Glide load(String url) {
        this.url = url;
        return this;
    }

    public void into(ImageView imageView) {
        requestManager.load(url).into(imageView);
    }
}
