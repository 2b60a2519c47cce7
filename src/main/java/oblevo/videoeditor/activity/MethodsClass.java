/*
 * Checks free storage, shows a warning dialog and formats byte counts for display. The three
 * methods share no state, so each can be called on its own. checkMemory reports whether more than
 * 200 MB is free, memoryAlert shows the warning, and setBytes turns a byte count into a short
 * readable label.
 */
package oblevo.videoeditor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

import oblevo.videoeditor.R;

public class MethodsClass {
	

	
	/**
	 * Returns true only when more than 200 MB is free. Any exception while reading storage
	 * statistics gives false, and the Context argument is not read.
	 */
	public boolean checkMemory(Context c){
		boolean memAvailable;
		// On KitKat and later, only primary external storage is measured.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
						.getPath());
				long bytesAvailable = (long) stat.getAvailableBlocks()
						* (long) stat.getBlockSize();
				// Integer division truncates, so 210,000,000 bytes gives 200 MB. That is not above
				// 200, so the result is false.
				long megAvailable = bytesAvailable / 1048576;
				if(megAvailable>200){
					memAvailable = true;
				}else{
					memAvailable = false;
				}
			} catch (Exception e) {
				return false;

			}
		}else if (System.getenv("SECONDARY_STORAGE") == null) {
			memAvailable = false;
		}else{
			new File(System.getenv("SECONDARY_STORAGE")
					+ "/VideoEditors");
			File fileRoot = new File(System.getenv("SECONDARY_STORAGE"));

			// Compares raw bytes against a decimal 200,000,000. That is a lower bar than the 200
			// MB test on primary storage, which needs more than 209,715,200 bytes.
			if (fileRoot.getFreeSpace() > 200000000) {
				memAvailable = true;
			}else{
				// Falls back to primary external storage when the secondary volume has too little
				// space.
				try {
					StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
							.getPath());
					long bytesAvailable = (long) stat.getAvailableBlocks()
							* (long) stat.getBlockSize();
					long megAvailable = bytesAvailable / 1048576;
					if(megAvailable>200){
						memAvailable = true;
					}else{
						memAvailable = false;
					}
				} catch (Exception e) {
					return false;

				}
			}
		
		}
		
		return memAvailable;
		
	}
	
	public void memoryAlert(Context context) {
		//Display error dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		   builder.setTitle("Warning");
		   // The dialog cannot be cancelled, so back presses and outside touches leave it open;
		   // only the Ok button closes it.
		   builder.setCancelable(false);
		   builder.setMessage(context.getResources().getString(R.string.memory_alert));
		
		   builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
		         public void onClick(DialogInterface dialog, int id) {
		             dialog.dismiss();
		         }
		   });
		   AlertDialog dialog = builder.create();
		   dialog.show();
	
	}
	
	/**
	 * Picks the largest 1024-based unit that fits and formats with two decimals, so 512 gives "512
	 * Byte" and 1536 gives "1.50 KB". Exactly 1024, 1048576 and 1073741824 print without decimals.
	 * Any count at or above 1 GB stays in GB.
	 */
	public String setBytes(long bytes) {
		DecimalFormat f = new DecimalFormat("0.00");

		if (bytes < 1024L) {
			return bytes + " Byte";
		} else if (bytes < 1048576L) {
			if (bytes == 1024L) {
				return "1 KB";
			} else {
				return f.format((float) (bytes / 1024.0)) + " KB";
			}
		} else if (bytes < 1073741824L) {
			if (bytes == 1048576L) {
				return "1 MB";
			} else {
				return f.format((float) (bytes / 1048576.0)) + " MB";
			}
		} else {
			if (bytes == 1073741824L) {
				return "1 GB";
			} else {
				return f.format((float) (bytes / 1073741824.0)) + " GB";
			}
		}

	}
	
}
