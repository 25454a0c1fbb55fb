/*
 * Operations the game asks of a platform SDK: payment, login and logout, contact, likes, the quit
 * view, product-id setup, extra settings and reports.
 */
package com.lormeno.game.sdk;

import org.json.JSONObject;

public interface SdkAction {
	public void pay(String productId);

	public void login();

	public void logout();

	public void initAndLogin();

	public void contact();

	public void giveLike(String url);

	public boolean showQuitView();

	public void setProductIdSetting(String prefix, JSONObject productIdMap);

	public void setExtra(JSONObject extra);

	public void report2Sdk(String msgInfo);
}
