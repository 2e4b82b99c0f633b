package com.ralrerio.mfriend;

import static org.junit.Assert.assertEquals;

import android.graphics.BitmapFactory;

import com.ralrerio.mfriend.utils.Constanst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConstanstTest {

	@Test
	public void provinceIdsFallBackToKhac() {
		assertEquals(21, Constanst.idThanhPho("hà nội"));
		assertEquals(Constanst.ThanhPho().size() - 1, Constanst.idThanhPho("Atlantis"));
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
