/*
 * Static helpers for the audio gallery. They load an album's art bitmap from MediaStore by album
 * id, decode the app icon as default art, format a millisecond length as m:ss or h:mm:ss, and
 * query device audio into MediaItems filtered by length and file extension. Both bitmap loaders
 * catch every Error and Exception and return null on failure. SONGS_LIST is a shared static list
 * that nothing here fills.
 */
package oblevo.videoeditor.addaudiotovideo.audio;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileDescriptor;
import java.util.ArrayList;

import oblevo.videoeditor.R;

public class UtilFunctions {
	public static Bitmap getAlbumart(Context context, Long album_id)
	{
		Bitmap bm=null;
		BitmapFactory.Options options=new BitmapFactory.Options();
		// Catching Error as well covers OutOfMemoryError from decoding; a missing file, a null id
		// or a decode failure all yield null.
		try {
			final Uri sArtworkUri = Uri
					.parse("content://media/external/audio/albumart");

			Uri uri = ContentUris.withAppendedId(sArtworkUri, album_id);
			ParcelFileDescriptor pfd = context.getContentResolver()
					.openFileDescriptor(uri, "r");

			if (pfd != null)  {
				try {
					FileDescriptor fd = pfd.getFileDescriptor();
					bm = BitmapFactory.decodeFileDescriptor(fd,null,options);
				} finally {
					// The finally block closes the descriptor even if decoding throws.
					pfd.close();
				}
			}
		} catch (Error ee){
		} catch (Exception e) {
		}
		return bm;
	}
	static String TAG = "UtilFunctions";
	public static Bitmap getDefaultAlbumArt(Context context) {


		Bitmap bm = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();

			bm = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.appicon, options);

		} catch (Error ee) {
		} catch (Exception e) {
		}

		return bm;
	}
	/**
	 * Example: 3,725,000 ms gives sec 5, min 2, hour 1, so "1:02:05"; 65,000 ms gives "01:05",
	 * because minutes are padded even without hours.
	 */
	public static String getDuration(long mFileLength){
		long sec = (mFileLength / 1000) % 60;
		long min  = (mFileLength / 60000) % 60;
		long hour  = mFileLength / 3600000;
		String time="";
		String mSec=sec+"";
		String mHour=hour+"";
		String mMinute=min+"";
		if(sec<10)
			mSec="0"+sec;
		if(min<10)
			mMinute="0"+min;
		
			time=mMinute+":"+mSec;
			if(hour>0)
				time=mHour+":"+mMinute+":"+mSec;
		
		return time;
	}
	public static ArrayList<MediaItem> SONGS_LIST = new ArrayList<MediaItem>();;
	
	public static ArrayList<MediaItem> listOfSongs(Context context) {
		final String sortOrder = MediaStore.Audio.Media.DISPLAY_NAME;
		// A null projection returns every column; rows come sorted by display name.
		Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				null,
				null,
				null,
				sortOrder);

		ArrayList<MediaItem> songs = new ArrayList<>();
		// moveToFirst followed by the do-while visits each row exactly once.
		if (c.getCount() > 0) {
			c.moveToFirst();
			do {
				MediaItem item = new MediaItem(false);
				String songTitle = c.getString(c.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
				String songArtist = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ARTIST));
				String songAlbum = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ALBUM));
				long songDuration = c.getLong(c.getColumnIndex(MediaStore.Audio.Media.DURATION));
				String songPath = c.getString(c.getColumnIndex(MediaStore.Audio.Media.DATA));
				long albumId=c.getLong(c.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));


				item.setTitle(songTitle);
				item.setAlbum(songAlbum);
				item.setArtist(songArtist);
				item.setDuration(songDuration);
				item.setPath(songPath);
				item.setAlbumId(albumId);
				

				// Items shorter than 100 ms are dropped.
				if(songDuration>=100) {
					String extension = "mp3";
					try{
						// Takes the text after the last dot; a path with no dot yields the whole
						// path, and an exception such as a null path keeps "mp3".
						extension = songPath.trim().substring(songPath.trim().lastIndexOf(".") + 1, songPath.trim().length());
					}catch (Exception e){}


					// The empty branch excludes these extensions; the comparison is
					// case-sensitive, so for example "OGG" still gets added.
					if(extension.equals("ogg") || extension.equals("m4v") || extension.equals("3gp") || extension.equals("amr") )
					{

					}
					else
						songs.add(item);
				}
			} while (c.moveToNext());
		}
		c.close();
		return songs;
	}
	
}
