/*
 * Hosts ImgSearch_fragment as the whole content of the screen.
 */
package l23rf.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * The search results screen. ImgSearch_fragment reads the search extras of this activity's intent
 * (imgKeyw, pageNum, media and the filter values) and shows the result grid.
 */
public class ImgSearch extends FragmentActivity {
	private static final String TAG = "ImgSearch";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a configuration change the fragment manager restores the fragment under its tag,
		// so adding it only when none is found keeps one copy rather than two.
		if (getSupportFragmentManager().findFragmentByTag(TAG) == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new ImgSearch_fragment(), TAG).commit();
		}
	}
}
