/*
 * Holds a server's url and port, read as strings from a JSON object; if a key is missing, the
 * error is printed and any field not yet set stays null.
 */
package com.norlaNo.streamnation;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerInfo {
	private String url;
	private String port;

	public ServerInfo(JSONObject data){		
		try {
			this.url = data.getString("url");
			this.port = data.getString("port");
		}catch (JSONException e) {
			e.printStackTrace();
		}
	
	}
	
	public String getUrl(){
		return url;
	}
	public String getPort(){
		return port;
	}
}
