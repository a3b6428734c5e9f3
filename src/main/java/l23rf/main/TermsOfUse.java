/*
 * Shows the terms of use screen from its layout, with nothing else to do.
 */
package l23rf.main;

import android.app.Activity;
import android.os.Bundle;

public class TermsOfUse extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms_ofuse);
	}
}
