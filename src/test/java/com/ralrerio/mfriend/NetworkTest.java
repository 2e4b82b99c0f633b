package com.ralrerio.mfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralrerio.mfriend.network.ConnectNetwork;
import com.ralrerio.mfriend.network.ConnectPostNetwork;
import com.ralrerio.mfriend.network.inf.INetworkCallback;
import com.ralrerio.mfriend.network.obNetwork;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The network layer against the running stand-in, through the callbacks as the screens use them. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

	private obNetwork result;
	private obNetwork.Typer error;
	private final INetworkCallback callback = new INetworkCallback() {
		@Override
		public void onResultData(obNetwork r) {
			result = r;
		}

		@Override
		public void onErrorData(obNetwork.Typer type) {
			error = type;
		}
	};

	@Before
	public void up() throws Exception {
		Harness.standInUp();
		Harness.standIn("adduser&username=netuser&password=secret1&fullname=Net%20User");
	}

	private obNetwork login(String user, String password, obNetwork.Typer typer) {
		ConnectNetwork con = new ConnectNetwork(RuntimeEnvironment.getApplication());
		con.setOnNetWorkCallBack(callback);
		if (typer != null) con.setTyper(typer);
		con.execute("login&uname=" + user + "&password=" + password);
		Harness.await(() -> result != null || error != null);
		return result;
	}

	@Test
	public void getLoginWithGoodAndWrongCredentials() throws Exception {
		obNetwork ok = login("netuser", "secret1", obNetwork.Typer.DANGNHAP);
		assertEquals(obNetwork.Typer.DANGNHAP, ok.mTyper);
		assertEquals(200, ok.mJson.getInt("status"));
		assertEquals("Net User", ok.mJson.getJSONObject("data").getString("fullname"));
		assertTrue(ok.mJson.getString("ssid").length() > 0);

		result = null;
		obNetwork wrong = login("netuser", "nope", obNetwork.Typer.DANGNHAP);
		assertEquals(401, wrong.mJson.getInt("status"));
		assertTrue(wrong.mJson.getString("mss").length() > 0);
	}

	@Test
	public void withoutTyperTheCallbackGetsOnErrorData() {
		assertNull(login("netuser", "secret1", null));
		assertEquals(obNetwork.Typer.NODE, error);
	}

	@Test
	public void postFormWithTheSession() throws Exception {
		String ssid = login("netuser", "secret1", obNetwork.Typer.DANGNHAP).mJson.getString("ssid");
		result = null;
		ConnectPostNetwork post = new ConnectPostNetwork(RuntimeEnvironment.getApplication(),
				"http://appserver.example/incoming.php");
		post.setOnNetWorkCallBack(callback);
		post.setTyper(obNetwork.Typer.POSTTRANGTHAI);
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("act", "updatemessagestatus"));
		form.add(new BasicNameValuePair("messagestatus", "Vui quá"));
		form.add(new BasicNameValuePair("ssid", ssid));
		post.execute(form);
		Harness.await(() -> result != null || error != null);
		assertEquals(obNetwork.Typer.POSTTRANGTHAI, result.mTyper);
		assertEquals(200, result.mJson.getInt("status"));
		assertEquals("Vui quá", result.mJson.getString("data"));
	}
}
