/*
 * One-method callback that receives the panel's reply as a JSONObject.
 */
package com.norlaNo.iptvemag.UIitils;

import org.json.JSONObject;

/**
 * Called back with the panel's answer once DownloadJson has read it.
 */
public interface CallbackJson {

	void callbackFisnish(JSONObject response);
}
