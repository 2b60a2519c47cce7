/*
 * Keeps app-wide values in the private "videosettings" SharedPreferences through one shared
 * instance returned by getSettings. It holds a success flag for video jobs, a view type, and ad
 * switches and counters that this class only reads. Every getter returns a fixed default when its
 * key has never been written.
 */
package com.dorsalia.ffmpeg;

import android.content.Context;
import android.content.SharedPreferences;

public class FFmpegSettings {

	private SharedPreferences appSharedPrefs;
	/**
	 * One editor is created in the constructor and reused by every setter.
	 */
	private SharedPreferences.Editor prefsEditor;
	private static FFmpegSettings settings;
	private String VIDEO_TEXT_SETTINGS = "videosettings";
	private String viewType = "viewType";
	private String Successflag = "Successflag";
	private String galleryMultyAds = "galleryMultyAds";
	private String galleryMultyAdsInside = "galleryMultyAdsInside";
	private String outputMultyAds = "outputMultyAds";
	private String Output_activity_native_ads = "Output_activity_native_ads";
	private String galleryMultyAdsCounter = "galleryMultyAdsCounter";
	private String galleryMultyAdsCounterInside = "galleryMultyAdsCounterInside";
	private String outputMultyAdsCounter = "outputMultyAdsCounter";
	private String AudioListMultyAds = "AudioListMultyAds";
	private String AudioListMultyAdsCounter = "AudioListMultyAdsCounter";

	public FFmpegSettings(Context con) {

		super();
		this.appSharedPrefs = con.getSharedPreferences(VIDEO_TEXT_SETTINGS,Context.MODE_PRIVATE);
		this.prefsEditor = appSharedPrefs.edit();
	}

	/**
	 * The first caller's context builds the instance; later calls return it and ignore their own
	 * context.
	 */
	public static FFmpegSettings getSettings(Context con) {
		if (settings == null) {
			settings = new FFmpegSettings(con);
		}
		return settings;
	}

	public void SetSuccessFlagVideo(int flag) {
		// commit writes synchronously before returning; the shown callers write 1 at start, 2 on
		// success and 3 on failure.
		prefsEditor.putInt(Successflag, flag).commit();
	}

	public int getSuccessFlagVideo() {
		// 0 means no flag has been stored yet.
		return appSharedPrefs.getInt(Successflag, 0);
	}

	public int getViewType() {
		return appSharedPrefs.getInt(viewType, 1);
	}

	public boolean get_Multy_ads() {
		return appSharedPrefs.getBoolean(galleryMultyAds, false);
	}

	public boolean get_Multy_ads_AudioList() {
		return appSharedPrefs.getBoolean(AudioListMultyAds, false);
	}
	public boolean get_Multy_ads_Inside() {
		return appSharedPrefs.getBoolean(galleryMultyAdsInside, false);
	}
	public boolean get_Multy_ads_Output() {
		return appSharedPrefs.getBoolean(outputMultyAds, false);
	}
	public int get_Multy_ads_counter_parse() {
		// All four ad counters default to 20 when unset.
		return appSharedPrefs.getInt(galleryMultyAdsCounter, 20);
	}
	public int get_Multy_ads_counter_parse_AudioList() {
		return appSharedPrefs.getInt(AudioListMultyAdsCounter, 20);
	}
	public int get_Multy_ads_counter_parse_Inside() {
		return appSharedPrefs.getInt(galleryMultyAdsCounterInside, 20);
	}
	public int get_Multy_ads_counter_parse_Output() {
		return appSharedPrefs.getInt(outputMultyAdsCounter, 20);
	}
	public boolean get_Output_activity_native() {
		return appSharedPrefs.getBoolean(Output_activity_native_ads, false);
	}

	public void setViewType(int type) {
		prefsEditor.putInt(viewType, type).commit();
	}

}
