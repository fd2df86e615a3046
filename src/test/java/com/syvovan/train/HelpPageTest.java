/*
 * Builds the help activity under Robolectric, checks that its text view contains the expected help
 * phrase, and checks that clicking the return button leaves the activity finishing.
 */
package com.syvovan.train;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpPageTest {

	@Test
	public void showsTheHelpTextAndReturnCloses() {
		HelpPage help = Robolectric.buildActivity(HelpPage.class).setup().get();
		String text = ((TextView) help.findViewById(R.id.help_text_view)).getText().toString();
		assertTrue(text.contains("主要功能如下"));
		help.findViewById(R.id.help_return).performClick();
		assertTrue(help.isFinishing());
	}
}
