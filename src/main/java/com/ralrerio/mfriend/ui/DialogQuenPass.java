/*
 * Shows a dialog that takes a phone number or account name and asks the server for a
 * password-change code. On success it hands over to DialogDoiMatKhauMoi with the same input. The
 * send button starts a ConnectNetwork request with this dialog as callback. onResultData checks
 * for the QUEN_PASS type and status 200 before moving on.
 */
package com.ralrerio.mfriend.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ralrerio.mfriend.R;
import com.ralrerio.mfriend.network.ConnectNetwork;
import com.ralrerio.mfriend.network.inf.INetworkCallback;
import com.ralrerio.mfriend.network.obNetwork;
import com.ralrerio.mfriend.network.obNetwork.Typer;
import com.ralrerio.mfriend.utils.Constanst;

public class DialogQuenPass extends myDialog implements INetworkCallback {

    private Context mContext;
    private EditText edit_quenpass;
    private Button btn_send;

    public DialogQuenPass(Context context) {
        super(context);
        mContext = context;
        setContentView(R.layout.dialog_quenpass);
        // Not cancelable, so the back key or a touch outside does not close it; only the close
        // button or a successful reply dismisses it.
        setCancelable(false);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageButton btn_close = (ImageButton) findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        edit_quenpass = (EditText) findViewById(R.id.edit_quenpass);
        edit_quenpass.setTypeface(Constanst.fontnormal);
        btn_send = (Button) findViewById(R.id.btn_quenpass);
        btn_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String data = edit_quenpass.getText().toString().trim();
                // The check runs on the trimmed text, so input of only spaces is rejected the same
                // as an empty field.
                if (data.length() <= 0) {
                    Toast.makeText(mContext, "Vui lòng nhập số điện thoại hoặc tên tại khoản", Toast.LENGTH_LONG)
                            .show();
                }else {
                    ConnectNetwork connect = new ConnectNetwork(mContext);
                    connect.setOnNetWorkCallBack(DialogQuenPass.this);
                    connect.setTyper(Typer.QUEN_PASS);
                    // The trimmed input is appended as it stands after the phone= key.
                    connect.execute("codechangepass&phone=" + data);
                }

            }
        });
    }

    @Override
    public void onResultData(obNetwork result) {
        if (result != null) {
            if (result.mJson != null) {
                if (result.mTyper == Typer.QUEN_PASS) {

                    // optInt gives 0 and optString gives an empty string when a key is missing, so
                    // a reply without status takes the failure branch.
                    int status = result.mJson.optInt("status");
                    String data = result.mJson.optString("data");
                    if (status == 200) {
                        Toast.makeText(mContext, "" + data, Toast.LENGTH_LONG).show();
                        dismiss();
                        // The field is read again at reply time, so the next dialog gets whatever
                        // the field holds then, trimmed.
                        DialogDoiMatKhauMoi doimatkhau = new DialogDoiMatKhauMoi(mContext, edit_quenpass.getText()
                                .toString().trim());
                        // Hands this dialog's dismiss listener to the follow-up dialog, so whoever
                        // set it here stays attached to the next step.
                        doimatkhau.setOnDismisDialogListener(getOnDismisDialogListener());
                        doimatkhau.show();
                    } else {
                        Toast.makeText(mContext, "" + data, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public void onErrorData(Typer type) {

    }
}
