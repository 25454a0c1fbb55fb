package com.zennolio.gamesdk.net.net;

/**
 * Base of the SDK's URL holder (BaseService); the requests themselves are made by XxHttpUtils.
 */
public class HttpUtility {
}
