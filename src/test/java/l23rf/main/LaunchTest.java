package l23rf.main;

import static org.junit.Assert.*;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTestBase {

	@Test
	public void launchShowsMainScreenAndSlideshow() {
		I23rf_2 activity = Robolectric.buildActivity(I23rf_2.class).setup().get();
		idle();
		assertTrue(activity.findViewById(R.id.imgKey) instanceof EditText);
		assertTrue(activity.findViewById(R.id.textViewPhoto) instanceof RadioButton);
		assertTrue(activity.findViewById(R.id.textViewCategory) instanceof Button);
		assertTrue(activity.findViewById(R.id.cate_listView) instanceof ListView);
		assertEquals(6, I23rf_2.imgshow.length);
		for (int i = 0; i < 6; i++) {
			assertNotNull("slideshow image " + i, I23rf_2.imgshow[i]);
		}
	}
}
