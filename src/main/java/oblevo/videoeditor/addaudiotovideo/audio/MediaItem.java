/*
 * Describes one row of the audio list: either a song whose metadata is filled in through setters,
 * or, when flag is true, an ad row whose obj holds the View to display. The flag-only constructor
 * leaves obj null, and the object-and-flag constructor leaves every song field unset. toString
 * returns the title, which the adapter uses as the row text.
 */
package oblevo.videoeditor.addaudiotovideo.audio;

public class MediaItem {

	/**
	 * Payload for ad rows; CustomAdapter casts it to View when the flag is set.
	 */
	Object obj;

	private boolean flag;
    String title;
    String album;
    String artist;
    /**
     * Milliseconds, taken from the MediaStore DURATION column and formatted by the adapter.
     */
    long duration;
    long albumId;
    String path;
    String composer;

    public MediaItem(Object obj2, boolean flag2) {
        super();
        this.obj = obj2;
        this.flag = flag2;
    }

    public MediaItem(boolean flag2) {
        super();
        this.flag = flag2;

    }

	public String getAlbum() {
		return album;
	}

	public long getAlbumId() {
		return albumId;
	}

	public String getArtist() {
		return artist;
	}

	public String getComposer() {
		return composer;
	}

	public long getDuration() {
		return duration;
	}

	public Object getObj() {
        return obj;
    }

	public String getPath() {
		return path;
	}

	public String getTitle() {
		return title;
	}

	public boolean isFlag() {
        return flag;
    }

	public void setAlbum(String album) {
		this.album = album;
	}

	public void setAlbumId(long albumId) {
		this.albumId = albumId;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setComposer(String composer) {
		this.composer = composer;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return this.title;
	}

}
