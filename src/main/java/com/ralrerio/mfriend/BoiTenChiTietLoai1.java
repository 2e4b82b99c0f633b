/*
 * Shows a name-reading screen for one of five categories, picked by the launching intent's
 * "theloai" index and "tentheloai" title. The index selects both the description in mota and the
 * input hint in goiy, and the title is shown as given. On the result button, an empty field gets a
 * category-specific toast. Otherwise XemTuViChiTiet starts with the shifted category code, the
 * title and the typed text. The back button just closes the screen.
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

public class BoiTenChiTietLoai1 extends BaseActivity {
	private ImageButton backtuvi;
	private Button xemketqua;

	private TextView tvTieuDe, tvmota, tvmota1;

	private EditText editkhamphans;

	private String tentheloai;
	/**
	 * Defaults to 0 when the intent has no extras, so the first category's description and hint
	 * are used.
	 */
	private int theloai = 0;

	/**
	 * Indexed by theloai, so it must keep one entry per category, in the same order as goiy.
	 */
	private String mota[] = {
			"Chữ cái bắt đầu tên của bạn có thể nói lên rất nhiều điều về tính cách của bạn. Nó sẽ giúp bạn đánh giá được điểm mạnh, điểm yếu của mình bởi Nhân vô thập toàn.",
			"Vận mệnh của đời người được đặt theo Thần số 1-9. Qua đó ta biết được nhân cách, công việc, tình duyên, vận mệnh,... Hãy nhập họ và tên thật sự của mình để xem thần số nói gì nhé.",
			"Tên của bạn có thể tiết lộ cách yêu của bạn.",
			"Hãy Nickname của bạn",
			"Bạn muốn biết tên giang hồ của bạn như thế nào không? Hãy nhập họ và tên để biết bạn nhé." };

	/**
	 * Input hints indexed by theloai like mota: slot 1 asks for the full name and slot 3 for a
	 * nickname, matching the toast choice in onClick.
	 */
	private String goiy[] = { "Hãy nhập tên của bạn",
			"Hãy nhập họ và tên của bạn", "Hãy nhập tên của bạn",
			"Hãy Nickname của bạn", "Hãy nhập tên của bạn" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_boitenchitietloai1);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// A theloai outside 0..4 makes mota[theloai] and goiy[theloai] throw
			// ArrayIndexOutOfBoundsException below.
			theloai = extras.getInt("theloai");
			tentheloai = extras.getString("tentheloai");
		}

		backtuvi = (ImageButton) findViewById(R.id.btn_back_tuvi);
		// Both buttons use this activity as their listener, and onClick tells them apart by
		// comparing view references.
		backtuvi.setOnClickListener(this);

		xemketqua = (Button) findViewById(R.id.btn_xemketqua);
		xemketqua.setOnClickListener(this);
		xemketqua.setTypeface(Constanst.font2);
		xemketqua.setText("XEM KẾT QUẢ");

		tvTieuDe = (TextView) findViewById(R.id.tvTieuDe);
		tvTieuDe.setTypeface(Constanst.font2);
		tvTieuDe.setText(tentheloai);

		tvmota = (TextView) findViewById(R.id.tvmota);
		tvmota.setTypeface(Constanst.font1);
		tvmota.setText(mota[theloai]);

		tvmota1 = (TextView) findViewById(R.id.tvmota1);
		tvmota1.setTypeface(Constanst.font2);
		tvmota1.setText("Bạn hãy thử xem!");

		editkhamphans = (EditText) findViewById(R.id.editkhamphans);
		editkhamphans.setTypeface(Constanst.font2);
		editkhamphans.setHint(goiy[theloai]);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == backtuvi) {
			finish();
		} else if (v == xemketqua) {
			// Only empty text is rejected. The toast wording follows the category: theloai 1 asks
			// for the full name, 3 for a nickname, and every other value for a name.
			if (editkhamphans.getText().length() <= 0) {
				if (theloai == 1) {
					Toast.makeText(getApplicationContext(),
							"Bạn chưa nhập họ và tên.", Toast.LENGTH_SHORT)
							.show();
				} else if (theloai == 3) {
					Toast.makeText(getApplicationContext(),
							"Bạn chưa nhập Nickname.", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(getApplicationContext(),
							"Bạn chưa nhập tên.", Toast.LENGTH_SHORT).show();
				}
			} else {
				Intent intent = new Intent(this, XemTuViChiTiet.class);
				// Shifts the category into the detail screen's code range, so 0..4 become 14..18
				// (e.g. 2 becomes 16); the two-name and birth-date screens use 19 and 20.
				intent.putExtra("theloai", theloai + 14);
				intent.putExtra("tentheloai", tentheloai);
				intent.putExtra("edtext", editkhamphans.getText().toString());
				if (intent != null) {
					startActivity(intent);
				}
			}
		}
	}
}
