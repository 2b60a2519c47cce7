/*
 * Supplies the pages of a FragmentStatePagerAdapter-backed pager: the pager asks getCount how many
 * positions exist, calls getItem to build the fragment for a position when it needs one, and calls
 * getPageTitle for its label. The count comes only from the constructor, while getItem knows
 * eleven fixed positions, 0 through 10, each creating a new fragment of a different class.
 */
package com.dorsalia.fragmentexamplenew;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class DemoCollectionPagerAdapterNew extends FragmentStatePagerAdapter {
	
	/**
	 * Number of pages reported to the pager; getItem returns null for any index outside 0 to 10,
	 * so the value passed in decides which positions the pager will ask for.
	 */
	int pageCount = 0;

    public DemoCollectionPagerAdapterNew(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment = null;

        // Nothing is cached here; the state adapter keeps or destroys the returned fragments
        // itself, so each call builds a fresh instance.
        switch (i) {
            case 0:
                fragment = new Fragment_AllAudioVideoNew();
                break;

            case 1:
               fragment = new Fragment_TrimVideoNew();
                break;

            case 2:
               fragment = new Fragment_MergeVideoNew();
                break;

            case 3:
               fragment = new Fragment_FilterVideoNew();
                break;

            case 4:
               fragment = new Fragment_VideoSpeedNew();
                break;

            case 5:
               fragment = new Fragment_AddAudioNew();
                break;

            case 6:
                fragment = new Fragment_CompressVideoNew();
                break;

            case 7:
                fragment = new Fragment_VideoToMp3New();
                break;

            case 8:
                fragment = new Fragment_EffectVideoNew();
                break;

            case 9:
                fragment = new Fragment_TextOnVideoNew();
                break;
                
            case 10:
                fragment = new Fragment_ConvertedVideoNew();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are 1-based, so position 0 is labelled "OBJECT 1" and position 10 "OBJECT 11".
        return "OBJECT " + (position + 1);
    }
}
