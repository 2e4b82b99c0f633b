/*
 * Collects two names, the user's and another person's, for a pairing reading and forwards them to
 * XemTuViChiTiet under the fixed category code 19. onCreate sets fonts, title, description and the
 * two hints. onClick either closes the screen, shows a toast for the first empty field, or starts
 * the detail screen with both names packed into a single "edtext" extra.
 */
package com.ralrerio.mfriend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrerio.mfriend.utils.Constanst;

public class BoiTenChiTietLoai2 extends BaseActivity {
	private ImageButton backtuvi;
	private Button xemketqua;

	private TextView tvTieuDe, tvmota, tvmota1;

	private EditText editkhamphans, editkhamphans1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_boitenchitietloai2);
		backtuvi = (ImageButton) findViewById(R.id.btn_back_tuvi);
		backtuvi.setOnClickListener(this);

		xemketqua = (Button) findViewById(R.id.btn_xemketqua);
		xemketqua.setOnClickListener(this);
		xemketqua.setTypeface(Constanst.font2);
		xemketqua.setText("XEM KẾT QUẢ");

		tvTieuDe = (TextView) findViewById(R.id.tvTieuDe);
		tvTieuDe.setTypeface(Constanst.font2);
		tvTieuDe.setText("Bói tên của bạn và người ấy");

		tvmota = (TextView) findViewById(R.id.tvmota);
		tvmota.setTypeface(Constanst.font1);
		// mota is set by a field initializer, so it already holds its text here even though it is
		// declared below onCreate.
		tvmota.setText(mota);

		tvmota1 = (TextView) findViewById(R.id.tvmota1);
		tvmota1.setTypeface(Constanst.font2);
		tvmota1.setText("Bạn hãy thử xem!");

		editkhamphans = (EditText) findViewById(R.id.editkhamphans);
		editkhamphans.setTypeface(Constanst.font2);
		editkhamphans.setHint("Hãy nhập tên của bạn");

		editkhamphans1 = (EditText) findViewById(R.id.editkhamphans1);
		editkhamphans1.setTypeface(Constanst.font2);
		editkhamphans1.setHint("Hãy nhập tên của người ấy");
	}

	private String mota = "Hãy nhập tên bạn và người ấy để xem tình cảm của hai bạn.";

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == backtuvi) {
			finish();
		} else if (v == xemketqua) {
			// The own-name field is checked first, so a click with both fields empty reports only
			// the missing own name.
			if (editkhamphans.getText().length() <= 0) {
				Toast.makeText(getApplicationContext(),
						"Bạn chưa nhập tên của bạn.", Toast.LENGTH_SHORT)
						.show();
			} else if (editkhamphans1.getText().length() <= 0) {
				Toast.makeText(getApplicationContext(),
						"Bạn chưa nhập tên của người ấy.", Toast.LENGTH_SHORT)
						.show();
			} else {
				Intent intent = new Intent(this, XemTuViChiTiet.class);
				intent.putExtra("theloai", 19);
				intent.putExtra("tentheloai", "Bói tên của bạn và người ấy");
				// The names are joined with the literal text %20, the URL-encoded space, so name1
				// and name2 become name1%20name2 in one string.
				intent.putExtra(
						"edtext",
						editkhamphans.getText().toString() + "%20"
								+ editkhamphans1.getText().toString());
				if (intent != null) {
					startActivity(intent);
				}
			}
		}
	}
}
