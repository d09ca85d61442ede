/*
 * Call result that also reads expiresIn and url from the JSON response; a missing key leaves 0 or
 * null.
 */
package com.jalvilix.yueyoo.qiniu;

import org.json.JSONException;
import org.json.JSONObject;

public class PutAuthRet extends CallRet{
	private int expires;
	private String url;
	public PutAuthRet(CallRet ret) {
		super(ret);
		// A parse failure is stored as the exception instead of thrown, so toString reports it;
		// ok() still follows only the status code.
		if(this.response != null){
    		try{
    			unmarshal(ret.getResponse());
    		}catch(Exception e){
    			this.exception = e;
    		}
    	}
	}
	
	public void unmarshal(String json)throws JSONException{
		JSONObject jsonObj = new JSONObject(json);
		if(jsonObj.has("expiresIn")){
			this.expires = jsonObj.getInt("expiresIn");
		}
		if(jsonObj.has("url")){
			this.url = jsonObj.getString("url");
		}
	}
	public int getExpiresIn(){
		return this.expires;
	}
	public String getUrl(){
		return this.url;
	}
}
