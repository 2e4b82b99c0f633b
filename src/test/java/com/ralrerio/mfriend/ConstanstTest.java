/*
 * Unit checks for the helpers in `Constanst`, `Utils` and `WrapText`. They cover the province id
 * lookup and its fallback, bitmap sample sizing, the HTML anchor parsing, contact search, Wi-Fi
 * detection and emoticon span placement. Each test is independent and runs under Robolectric, so
 * the Android classes these helpers touch are available without a device.
 */
package com.ralrerio.mfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.ralrerio.mfriend.object.objDanhBa;
import com.ralrerio.mfriend.object.objDanhBaInterface;
import com.ralrerio.mfriend.utils.Constanst;
import com.ralrerio.mfriend.utils.Utils;
import com.ralrerio.mfriend.utils.WrapText;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConstanstTest {

	@Test
	public void provinceIdsFallBackToKhac() {
		assertEquals(21, Constanst.idThanhPho("hà nội"));
		// A name with no match gets the index of the last entry in `ThanhPho()`, so a new province
		// appended to that list moves the fallback id too.
		assertEquals(Constanst.ThanhPho().size() - 1, Constanst.idThanhPho("Atlantis"));
	}

	@Test
	public void sampleSizeKeepsTheAspectRatio() {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.outWidth = 4000;
		o.outHeight = 3000;
		// One sample size applies to both sides: 4000×3000 divided by 4 decodes as 1000×750. That
		// keeps the 4:3 ratio while fitting the 1000 limit.
		assertEquals(4, Constanst.calculateInSampleSize(o, 1000));
		o.outWidth = 800;
		o.outHeight = 600;
		// A bitmap already under the limit (800×600 against 1000) is not downsampled.
		assertEquals(1, Constanst.calculateInSampleSize(o, 1000));
	}

	@Test
	public void anAnchorWithoutHrefIsKept() {
		// The anchor with an empty href must survive parsing with its text and closing tag.
		assertTrue(Constanst.parseHtml("<a href=\"\">Lan</a> đi chơi").contains("Lan</a> đi chơi"));
	}

	@Test
	public void contactSearchMatchesTheWholeNewText() {
		ArrayList<objDanhBaInterface> all = new ArrayList<objDanhBaInterface>(Arrays.asList(
				new objDanhBa("1", "", "An Lê", "", "an"), new objDanhBa("2", "", "Anh Vũ", "", "anhvu")));
		// The old text "a" would match both contacts; only the new text "anh" may decide, so "An
		// Lê" drops out.
		ArrayList<objDanhBaInterface> found = Utils.searchRoomWithTyperPlay(all, "a", "anh");
		assertEquals(1, found.size());
		assertEquals("Anh Vũ", ((objDanhBa) found.get(0)).getFullName());
	}

	@Test
	public void aPhoneWithoutMobileDataIsOnWifi() {
		Harness.wifi();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Removing the mobile network info leaves only Wi-Fi for `isWifior3G` to report.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertEquals(Utils.WIFI, Utils.isWifior3G(Robolectric.buildActivity(Activity.class).get()));
	}

	@Test
	public void theLongestEmoticonWins() {
		Spanned s = (Spanned) WrapText.getSmiledText(RuntimeEnvironment.getApplication(), "vui :))");
		ImageSpan[] spans = s.getSpans(0, s.length(), ImageSpan.class);
		assertEquals(1, spans.length);
		// The span starts at 4 and ends at 7, covering all of ":))". A shorter ":)" match would
		// end at 6.
		assertEquals(4, s.getSpanStart(spans[0]));
		assertEquals(7, s.getSpanEnd(spans[0]));
	}
}
