/*
 * Builds an account record from a JSON object, keeping the object itself and copying its string
 * fields, the integer auth and the list of allowed output formats. String fields go through
 * getString, which turns a missing key into an empty string, while auth and the format list share
 * one try block.
 */
package com.norlaNo.streamnation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	private String username;
	private String password;
	private int auth;
	private String status;
	private String exp_date;
	private String is_trial;
	private String active_cons;
	private String created_at;
	private String max_connections ;
	private ArrayList<String> allowed_output_formats = new ArrayList<String>();
	private JSONObject data ;
	
	public UserInfo(JSONObject data){
		
		this.data = data;
		
		this.username=getString("username");
		this.password=getString("password");
		this.status=getString("status");	
		this.exp_date=getString("exp_date");
		this.is_trial=getString("is_trial");
		this.active_cons=getString("active_cons");
		this.created_at=getString("created_at");
		this.max_connections=getString("max_connections");
		
		
		// A missing or non-integer auth leaves the block before the formats are read, so auth
		// stays 0 and the list stays empty.
		try {
			this.auth= data.getInt("auth");
			JSONArray jarray= data.optJSONArray("allowed_output_formats");
		if(jarray==null){
			System.out.println("**ramiro es nulo el formato");
		}
				
			// optJSONArray returns null for an absent key, and in that case the list simply stays
			// empty.
			if(jarray!=null){
				for(int i=0;i<jarray.length();i++){
					allowed_output_formats.add(jarray.getString(i));
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public int getAuth() {
		return auth;
	}

	public String getStatus() {
		return status;
	}

	public String getExp_date() {
		return exp_date;
	}

	public String getIs_trial() {
		return is_trial;
	}

	public String getActive_cons() {
		return active_cons;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getMax_connections() {
		return max_connections;
	}

	public ArrayList<String> getAllowed_output_formats() {
		return allowed_output_formats;
	}

	public JSONObject getData() {
		return data;
	}

	/**
	 * Returns "" for a null field name and for a missing key; a value that is present comes back
	 * as JSONObject.getString gives it.
	 */
	private String getString( String field ){
		String resp="";
		if(field!=null){
			try{
				resp=data.getString(field);
			}catch(JSONException e){
				e.printStackTrace();
			}
			if(resp==null){
				resp = "";
			}
		}
		return resp;
	}
}
