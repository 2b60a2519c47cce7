/*
 * A list adapter that shows app entries, each with a name and an image, in one of two row layouts
 * chosen when the adapter is built. getView inflates a row only when no recycled view is supplied,
 * and keeps the row's child views in a ViewHolder stored as the view's tag so that reused rows
 * skip the findViewById lookups. Every call then binds the name and loads the image through Glide.
 */
package oblevo.videoeditor.adapt;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import oblevo.videoeditor.R;
import oblevo.videoeditor.model.AppList;

public class AppList_AdapterExit extends BaseAdapter {

	private Activity activity;
	int screenWidth;
	ArrayList<AppList> appList = new ArrayList<AppList>();
	/**
	 * Fixed at construction; it picks the exit or the splash row layout for every newly inflated
	 * row.
	 */
	boolean isExitLayout;

	private static LayoutInflater inflater = null;

	public AppList_AdapterExit(Activity a, ArrayList<AppList> applist,
			boolean isExit) {
		activity = a;
		appList = applist;
		isExitLayout = isExit;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return appList.size();
	}

	public Object getItem(int position) {
		// Returns the position itself, not the AppList entry, so callers get an Integer equal to
		// the index.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DisplayMetrics displayMetrics = activity.getResources()
				.getDisplayMetrics();
		screenWidth = displayMetrics.widthPixels;
		View vi = convertView;
		ViewHolder viewholder;
		// Only a fresh row is inflated and wired up; a recycled convertView already carries its
		// holder as its tag and keeps the layout it was first inflated with.
		if (convertView == null) {
			if (isExitLayout) {
				vi = LayoutInflater.from(activity).inflate(
						R.layout.list_appstore_exit, parent, false);
			} else {
				vi = LayoutInflater.from(activity).inflate(
						R.layout.list_appstore_splash, parent, false);
			}

			viewholder = new ViewHolder();

			viewholder.logo = (ImageView) vi.findViewById(R.id.imglogo);
			viewholder.name = (TextView) vi.findViewById(R.id.txtname);
			viewholder.install = (TextView) vi.findViewById(R.id.txtInstall);

			// The blink animation is attached once, when the row is inflated, so recycled rows
			// keep the animation from that first setup.
			Animation myFadeInAnimation = AnimationUtils.loadAnimation(activity,
					R.anim.blink);
			viewholder.install.setAnimation(myFadeInAnimation);

			vi.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) vi.getTag();
		}

		// Binding runs for fresh and recycled rows alike, so a reused view shows this position's
		// entry; Glide shows the launcher icon until the image has loaded.
		viewholder.name.setText(appList.get(position).getAppName());
		Glide.with(activity)
				.load(appList.get(position).getAppImage())
				.centerCrop()
				.placeholder(R.mipmap.ic_launcher)
				.crossFade()
				.into(viewholder.logo);

		System.gc();
		return vi;
	}

	static class ViewHolder {
		ImageView logo;
		TextView name, install;

	}
}
