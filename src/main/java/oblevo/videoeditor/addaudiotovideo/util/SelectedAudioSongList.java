/*
 * Holds one selected audio track for the add-audio flow: its media item, its start and end inside
 * the audio, its placement in the video, the audio and video volumes, and whether a trimmed copy
 * exists with its path. The three constructors fill growing subsets of these fields. Fields a
 * constructor skips keep their defaults, so the video times are 0, trim_flag is false and the
 * trimmed path is empty.
 */
package oblevo.videoeditor.addaudiotovideo.util;

import oblevo.videoeditor.addaudiotovideo.audio.MediaItem;

public class SelectedAudioSongList {
    public boolean isTrim_flag() {
        return trim_flag;
    }

    public void setTrim_flag(boolean trim_flag) {
        this.trim_flag = trim_flag;
    }

    private boolean trim_flag;


    public String getTrimed_audio_path() {
        return trimed_audio_path;
    }

    /**
     * Stays empty, not null, until a trimmed copy's path is set.
     */
    private String trimed_audio_path = "";


    public void setTrimed_audio_path(String trimed_audio_path) {
        this.trimed_audio_path = trimed_audio_path;
    }



    public void setVideoVolume(int videoVolume) {
        this.videoVolume = videoVolume;
    }

    /**
     * Placement of the track within the video, in whatever unit the caller passes; both stay 0
     * unless the six- or eight-argument constructor or a setter fills them.
     */
    private long videoStartTimeofAudio, videoEndTimeofAudio;

    private MediaItem audio_information;
    private int audioStartTime, audioEndTime;
    /**
     * Both volumes start at 50; every constructor overwrites audioVolume but none sets
     * videoVolume, so it stays 50 until setVideoVolume runs.
     */
    private int audioVolume = 50;
    private int videoVolume = 50;

    public int getVideoVolume() {
        return videoVolume;
    }

    public SelectedAudioSongList(MediaItem audio_information, int audioVolume, int audioStartTime, int audioEndTime) {
        this.audio_information = audio_information;
        this.audioVolume = audioVolume;
        this.audioStartTime = audioStartTime;
        this.audioEndTime = audioEndTime;
    }

    public SelectedAudioSongList(MediaItem audio_information, int audioVolume, int audioStartTime, int audioEndTime, long videoStartTimeofAudio, long videoEndTimeofAudio) {
        this.audio_information = audio_information;
        this.audioVolume = audioVolume;
        this.audioStartTime = audioStartTime;
        this.audioEndTime = audioEndTime;
        this.videoStartTimeofAudio = videoStartTimeofAudio;
        this.videoEndTimeofAudio = videoEndTimeofAudio;
    }

    public SelectedAudioSongList(MediaItem audio_information, int audioVolume, int audioStartTime, int audioEndTime, long videoStartTimeofAudio, long videoEndTimeofAudio,boolean trim_flag, String trimed_audio_path) {


        this.audio_information = audio_information;
        this.audioVolume = audioVolume;
        this.audioStartTime = audioStartTime;
        this.audioEndTime = audioEndTime;
        this.videoStartTimeofAudio = videoStartTimeofAudio;
        this.videoEndTimeofAudio = videoEndTimeofAudio;
        this.trim_flag = trim_flag;
        this.trimed_audio_path = trimed_audio_path;


    }

    public long getVideoEndTimeofAudio() {
        return videoEndTimeofAudio;
    }

    public void setVideoEndTimeofAudio(long videoEndTimeofAudio) {
        this.videoEndTimeofAudio = videoEndTimeofAudio;
    }

    public long getVideoStartTimeofAudio() {
        return videoStartTimeofAudio;
    }

    public void setVideoStartTimeofAudio(long videoStartTimeofAudio) {
        this.videoStartTimeofAudio = videoStartTimeofAudio;
    }

    public int getAudioVolume() {
        return audioVolume;
    }

    public void setAudioVolume(int audioVolume) {
        this.audioVolume = audioVolume;
    }

    /**
     * Start and end are stored as int but returned widened to long, while their setters still take
     * int.
     */
    public long getAudioStartTime() {
        return audioStartTime;
    }

    public void setAudioStartTime(int audioStartTime) {
        this.audioStartTime = audioStartTime;
    }

    public long getAudioEndTime() {
        return audioEndTime;
    }

    public void setAudioEndTime(int audioEndTime) {
        this.audioEndTime = audioEndTime;
    }

    public MediaItem getAudio_information() {
        return audio_information;
    }

    public void setAudio_information(MediaItem audio_information) {
        this.audio_information = audio_information;
    }
}
