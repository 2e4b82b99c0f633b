package com.ralrerio.mfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.BitmapFactory;

import org.robolectric.RuntimeEnvironment;

import com.ralrerio.mfriend.utils.Constanst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConstanstTest {

	private static long ago(long seconds) {
		return Constanst.getLongDate() - seconds;
	}

	@Test
	public void timeAgoPicksTheBucketAndRoundsUp() {
		Context c = RuntimeEnvironment.getApplication();
		assertEquals("10 giây trước", Constanst.timeAgo(c, ago(10)));
		assertEquals("1 phút trước", Constanst.timeAgo(c, ago(60)));
		assertEquals("2 giờ trước", Constanst.timeAgo(c, ago(100 * 60)));
		assertEquals("1 ngày trước", Constanst.timeAgo(c, ago(30 * 3600)));
		assertEquals("7 tháng trước", Constanst.timeAgo(c, ago(200L * 86400)));
		assertEquals("3 năm trước", Constanst.timeAgo(c, ago(3L * 365 * 86400)));
	}

	@Test
	public void getTuoiCountsAge() {
		Context c = RuntimeEnvironment.getApplication();
		assertEquals("Vừa sinh", Constanst.getTuoi(c, ago(3600)));
		assertEquals("10 ngày tuổi", Constanst.getTuoi(c, ago(10L * 86400)));
		assertEquals("20 tuổi", Constanst.getTuoi(c, ago(20L * 365 * 86400)));
	}

	@Test
	public void provinceIdsFallBackToKhac() {
		assertEquals(21, Constanst.idThanhPho("hà nội"));
		assertEquals(Constanst.ThanhPho().size() - 1, Constanst.idThanhPho("Atlantis"));
	}

	@Test
	public void parseHtmlPointsNameLinksAtTheTimelineScheme() {
		String html = Constanst.parseHtml("<p>Chào <a href=\"/u/42\">An</a></p>");
		assertTrue(html, html.contains("href=\"mfriend-timeline://mfriend?id=42\""));
	}

	@Test
	public void sampleSizeKeepsTheAspectRatio() {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.outWidth = 4000;
		o.outHeight = 3000;
		assertEquals(4, Constanst.calculateInSampleSize(o, 1000));
		o.outWidth = 800;
		o.outHeight = 600;
		assertEquals(1, Constanst.calculateInSampleSize(o, 1000));
	}
}
