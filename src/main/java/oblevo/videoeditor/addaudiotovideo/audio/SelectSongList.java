/*
 * Holds one chosen song's settings: its name, its trim duration and start and end times as
 * strings, an audio volume, and video start and end times as ints. Name and string times are set
 * only by the constructor, while the volume and video times also have setters. Field declarations
 * sit between the accessors, which Java allows without affecting behaviour.
 */
package oblevo.videoeditor.addaudiotovideo.audio;

public class SelectSongList {
    String songName;
    String songTrimDuration;
    String startTime;
    String endTime;

    public int getAudioVolume() {
        return audioVolume;
    }

    public void setAudioVolume(int audioVolume) {
        this.audioVolume = audioVolume;
    }

    int audioVolume;
    int videoStartTime;

    public int getVideoStartTime() {
        return videoStartTime;
    }

    public void setVideoStartTime(int videoStartTime) {
        this.videoStartTime = videoStartTime;
    }

    public int getVideoEndTime() {
        return videoEndTime;
    }

    public void setVideoEndTime(int videoEndTime) {
        this.videoEndTime = videoEndTime;
    }

    int videoEndTime;

    /**
     * Copies all seven values as given, with no checks on range or order.
     */
    public SelectSongList(String songName,String songTrimDuration,String startTime,String endTime, int audioVolume, int videoStartTime, int videoEndTime)
    {
        this.songName = songName;
        this.songTrimDuration = songTrimDuration;
        this.startTime = startTime;
        this.endTime = endTime;
        this.audioVolume = audioVolume;
        this.videoStartTime = videoStartTime;
        this.videoEndTime = videoEndTime;
    }


    public String getSongName() {
        return songName;
    }

    public String getSongTrimDuration() {
        return songTrimDuration;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
