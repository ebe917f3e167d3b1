/*
 * Supplies six tutorial pages to a pager. Position i gets a TutorialFragment for pageKeys[i] and a
 * title that is that key in upper case, such as "T1A". Returning POSITION_NONE makes the pager
 * rebuild its pages whenever the data set changes.
 */
package com.belmevo.loveframe;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class TutorialPagerAdapter extends FragmentPagerAdapter {
	private static final String[] pageKeys = new String[] {"t1a", "t1", "t2", "t3", "t4", "t5"}; 

	Context context;

	public TutorialPagerAdapter(Context context, FragmentManager fm) {
		super(fm);

		this.context = context;
	} 

	@Override
	public Fragment getItem(int position) {
		// The modulo wraps positions past the end, so position 7 maps to "t1".
		return TutorialFragment.newInstance(pageKeys[position % pageKeys.length]);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return pageKeys[position % pageKeys.length].toUpperCase();
	}
	
	@Override
	public int getCount() {
		return pageKeys.length;
	}
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
