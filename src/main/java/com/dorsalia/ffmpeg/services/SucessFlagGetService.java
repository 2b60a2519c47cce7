package com.dorsalia.ffmpeg.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dorsalia.ffmpeg.FFmpegSettings;

/**
 * Runs in the app's own process. The job services run in processes of their own, and a flag they
 * store is not seen by the app process's cached preferences, so each also sends its result here:
 * int extra "flag" (2 success, 3 failure) and "intent" = "video". The flag is stored again from
 * this process, where the progress screen reads it.
 */
public class SucessFlagGetService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int flag = intent.getIntExtra("flag", 0);
        if ("video".equals(intent.getStringExtra("intent"))) {
            FFmpegSettings.getSettings(this).SetSuccessFlagVideo(flag);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
