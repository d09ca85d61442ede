/*
 * Call result that also reads hash from the JSON response, null when the key is absent.
 */
package com.jalvilix.yueyoo.qiniu;

import org.json.JSONException;
import org.json.JSONObject;

public class PutFileRet extends CallRet{
	private String hash;
	public PutFileRet(CallRet ret) {
		super(ret);
		// A parse error is kept as the exception rather than escaping the constructor.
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
		if(jsonObj.has("hash")){
			this.hash = jsonObj.getString("hash");
		}
	}
	public String getHash(){
		return this.hash;
	}
}
