/*
 * Parses JSON text with Gson into account settings, a status object, or a list of video URL
 * records and returns the first record's thumbnail_medium value. The first two methods catch parse
 * failures, print the stack trace and return null.
 */
package com.jaltetix.dataparser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltetix.data.accountSettings.AccountSettings;
import com.jaltetix.data.accountSettings.Status;
import com.jaltetix.data.magazinedata.activedata.VimeoUrl;

import java.lang.reflect.Type;
import java.util.List;

public class JaltetixJsonWrapper {

	public static AccountSettings getAccountSettings(String jsonText) {
		AccountSettings obj = null;
		try {
			Gson gson = new Gson();
			obj = gson.fromJson(jsonText, AccountSettings.class);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return obj;
	}

	public static Status getStatus(String jsonText) {
		Status obj = null;
		try {
			Gson gson = new Gson();
			obj = gson.fromJson(jsonText, Status.class);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return obj;
	}

	public static String getVimeoPath(String jsonText) {
		Gson gson = new Gson();
		Type type = new TypeToken<List<VimeoUrl>>(){}.getType();
		List<VimeoUrl> data = gson.fromJson(jsonText, type);
		// An empty array makes get(0) throw, and unlike the other two methods this one catches
		// nothing.
		return data.get(0).getThumbnail_medium();
	}
}
