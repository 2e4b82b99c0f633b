/*
 * An Android screen for building a post from several picked images, optional tagged users, a 0/1
 * privacy value and an optional album id. It opens the image picker at once and renders the chosen
 * paths as removable thumbnails. Pressing post uploads the images first; the upload callback
 * EndLoading then sends a second form request that carries the returned image names and ids, the
 * tag ids, the text and the privacy value. Responses come back through onResultData, keyed by
 * request type: a 200 status on the post returns to TimelineMe, and an album-list response fills
 * the album popup. The fields arrImage, arrUser, quyenriengtu and idalbumpost hold the selection
 * that each step reads.
 */
package com.ralrerio.mfriend;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrerio.mfriend.adapter.AlbumUserAdapter;
import com.ralrerio.mfriend.network.ConnectNetwork;
import com.ralrerio.mfriend.network.ConnectPostMultipleImageNetwork;
import com.ralrerio.mfriend.network.ConnectPostNetwork;
import com.ralrerio.mfriend.network.iUploadMultipleFile;
import com.ralrerio.mfriend.network.inf.INetworkCallback;
import com.ralrerio.mfriend.network.obNetwork;
import com.ralrerio.mfriend.object.ActionItem;
import com.ralrerio.mfriend.object.objAlbum;
import com.ralrerio.mfriend.object.objDanhBa;
import com.ralrerio.mfriend.object.objImage;
import com.ralrerio.mfriend.object.objTaiKhoan;
import com.ralrerio.mfriend.ui.DialogTaoAlbum;
import com.ralrerio.mfriend.ui.QuickActionUI;
import com.ralrerio.mfriend.ui.ResizableHeightImageView;
import com.ralrerio.mfriend.ui.TypefaceTextView;
import com.ralrerio.mfriend.utils.Constanst;
import com.ralrerio.mfriend.utils.Utils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets clicks through BaseActivity's onClick, the upload result through
 * iUploadMultipleFile.EndLoading, and the JSON replies through INetworkCallback.
 */
public class ChiaSeHinhAnh extends BaseActivity implements iUploadMultipleFile, INetworkCallback {
    /**
     * iduser, avatar and fullname come from the launching intent. They are passed on to
     * TimelineMe, and iduser is the uid in the album query; all three stay null when there are no
     * extras.
     */
    private String iduser;
    private String avatar;
    private String fullname;
    private LinearLayout llImage;
    /**
     * Local file paths of the picked images. An image's index here equals the view id of its
     * thumbnail in llImage.
     */
    private ArrayList<String> arrImage;
    /**
     * Tagged contacts. The list is sent to the tag picker and later joined into the "tags" field
     * of the post.
     */
    private ArrayList<objDanhBa> arrUser;

    private TypefaceTextView btn_Dang, btn_Huy;
    private TextView txt_ChiaSeCamXuc;
    private EditText edChiaSeCamXuc;
    private ImageView btn_quyenriengtu, btn_tag, btn_anh, btn_album;

    private QuickActionUI popupQuyenRiengTu;
    private PopupWindow popupListAlbum;
    private ListView lvalbum;

    /**
     * Sent as the "status" form field. Only 0 or 1 is ever assigned, and value 1 goes with the
     * icon_private image.
     */
    private int quyenriengtu = 1;
    /**
     * Toggle flags, so that a second click on the same button dismisses its popup; choosing an
     * item or pressing close also resets them to false.
     */
    private boolean ishowpopup = false, isshowlistalbum = false;

    /**
     * Album id for the upload. It stays "0" until an album is picked in the album popup, and it
     * also marks the selected row in the album list.
     */
    private String idalbumpost = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_chiasehinhanh);

        // Extras may be absent, so the user fields are read only when the bundle exists.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            iduser = extras.getString("id");
            avatar = extras.getString("avatar");
            fullname = extras.getString("fullname");
        }

        btn_Huy = (TypefaceTextView) findViewById(R.id.btn_Huy);
        btn_Huy.setOnClickListener(this);

        btn_Dang = (TypefaceTextView) findViewById(R.id.btn_Dang);
        btn_Dang.setOnClickListener(this);

        txt_ChiaSeCamXuc = (TextView) findViewById(R.id.txt_ChiaSeCamXuc);
        txt_ChiaSeCamXuc.setVisibility(View.GONE);
        txt_ChiaSeCamXuc.setOnClickListener(this);

        edChiaSeCamXuc = (EditText) findViewById(R.id.edChiaSeCamXuc);

        btn_quyenriengtu = (ImageView) findViewById(R.id.btn_quyenriengtu);
        btn_quyenriengtu.setOnClickListener(this);
        // Resets the defaults so the icon matches the value: 1 pairs with icon_private, just as in
        // the privacy popup handler.
        quyenriengtu = 1;
        idalbumpost = "0";
        btn_quyenriengtu.setImageResource(R.drawable.icon_private);

        btn_tag = (ImageView) findViewById(R.id.btn_tag);
        btn_tag.setOnClickListener(this);

        btn_anh = (ImageView) findViewById(R.id.btn_anh);
        btn_anh.setOnClickListener(this);

        btn_album = (ImageView) findViewById(R.id.btn_album);
        btn_album.setOnClickListener(this);

        llImage = (LinearLayout) findViewById(R.id.llImage);
        arrImage = new ArrayList<String>();
        arrUser = new ArrayList<objDanhBa>();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Open the image picker right away
        Intent i = new Intent("mfriend.ACTION_MULTIPLE_PICK");
        // Request code 200 means the image picker; onActivityResult uses it to replace arrImage.
        startActivityForResult(i, 200);
    }

    /**
     * Rebuilds every thumbnail from arrImage after clearing llImage, so views and list indexes
     * stay aligned after each change.
     */
    private void init_Image() {
        llImage.removeAllViews();

        for (int i = 0; i < arrImage.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.item_imageupload, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            view.setId(i);

            final ResizableHeightImageView ivImage = (ResizableHeightImageView) view.findViewById(R.id.ivImage);
            ImageView ivexitimage = (ImageView) view.findViewById(R.id.ivexitimage);

            // The index is captured for the remove listener. It stays valid because every removal
            // rebuilds all views: removing index 1 of three paths leaves two, and the rebuild
            // gives their listeners indexes 0 and 1.
            final int tmp = i;
            ivexitimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing the last image clears the list and the layout directly instead of
                    // rebuilding.
                    if (arrImage.size() <= 1) {
                        arrImage.clear();
                        llImage.removeAllViews();
                    } else {
                        arrImage.remove(tmp);
                        init_Image();
                    }
                }
            });

            Constanst.imageLoader.displayImage("file://" + arrImage.get(i), ivImage, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    ivImage.setImageBitmap(Utils.viewBitmap(ChiaSeHinhAnh.this, R.drawable.ic_launcher));
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    ivImage.setImageBitmap(Utils.viewBitmap(ChiaSeHinhAnh.this, R.drawable.ic_launcher));
                }
            });

            llImage.addView(view);
        }

    }

    /**
     * Builds a fresh privacy popup on each call but does not show it; onClick sets the animation
     * and shows it. Action 0 stores 0 with icon_private1, and action 1 stores 1 with icon_private.
     */
    private void show_QuyenRiengTu() {
        ActionItem chiminhtoi = new ActionItem(0, "Chỉ mình tôi");
        ActionItem riengtu = new ActionItem(1, "Công khai");

        popupQuyenRiengTu = new QuickActionUI(this, 1);
        popupQuyenRiengTu.addActionItem(chiminhtoi);
        popupQuyenRiengTu.addActionItem(riengtu);

        popupQuyenRiengTu.setOnActionItemClickListener(new QuickActionUI.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickActionUI source, int pos, int actionId) {
                if (actionId == 0) {
                    btn_quyenriengtu.setImageResource(R.drawable.icon_private1);
                    quyenriengtu = 0;
                    ishowpopup = false;
                    popupQuyenRiengTu.dismiss();
                } else if (actionId == 1) {
                    btn_quyenriengtu.setImageResource(R.drawable.icon_private);
                    quyenriengtu = 1;
                    ishowpopup = false;
                    popupQuyenRiengTu.dismiss();
                }
            }
        });

    }

    /**
     * Creates the album popup at three quarters of the screen width and the screen height minus
     * 160 px (for example, 810 x 1760 on a 1080 x 1920 screen). It then requests the album list,
     * which arrives in onResultData as LOADALBUM. lvalbum is assigned before the request runs
     * because ParserDataAlbumUser sets its adapter when the reply comes.
     */
    private void show_ListAlbum() {
        LayoutInflater layoutInflater = getLayoutInflater();
        View popupView = layoutInflater.inflate(R.layout.popup_listalbum, null);

        popupListAlbum = new PopupWindow(popupView, (3 * Constanst.metrics.widthPixels) / 4, Constanst.metrics.heightPixels - 160, true);

        lvalbum = (ListView) popupView.findViewById(R.id.lvalbum);

        final ConnectNetwork con = new ConnectNetwork(ChiaSeHinhAnh.this);
        con.setOnNetWorkCallBack(ChiaSeHinhAnh.this);
        con.setTyper(obNetwork.Typer.LOADALBUM);
        con.setmyURL(obNetwork.myURL.ALLURL);
        // Asks for the first page of at most 50 albums of iduser, using the session key
        // objTaiKhoan.tkkey.
        con.execute("https://photoshare.example/incoming_media.php" + "?act=listalbum&limit=50" + "&uid=" + iduser + "&ssid=" + objTaiKhoan.tkkey
                + "&p=1");

        lvalbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows hold objAlbum items from the AlbumUserAdapter built in ParserDataAlbumUser.
                objAlbum album = (objAlbum) parent.getItemAtPosition(position);

                // The chosen id is what the next upload sends as the album.
                idalbumpost = album.getId();

                isshowlistalbum = false;
                popupListAlbum.dismiss();
            }
        });

        LinearLayout llThemAlbum = (LinearLayout) popupView.findViewById(R.id.llThemAlbum);
        llThemAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogTaoAlbum dialogTaoAlbum = new DialogTaoAlbum(ChiaSeHinhAnh.this);
                // The list is reloaded whenever the create dialog closes, whether or not an album
                // was added. The reply goes through the same LOADALBUM path.
                dialogTaoAlbum.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Reload the album list after a new album may have been created
                        ConnectNetwork con = new ConnectNetwork(ChiaSeHinhAnh.this);
                        con.setOnNetWorkCallBack(ChiaSeHinhAnh.this);
                        con.setTyper(obNetwork.Typer.LOADALBUM);
                        con.setmyURL(obNetwork.myURL.ALLURL);
                        con.execute("https://photoshare.example/incoming_media.php" + "?act=listalbum&limit=50" + "&uid=" + iduser + "&ssid=" + objTaiKhoan.tkkey
                                + "&p=1");
                    }
                });
                dialogTaoAlbum.show();
            }
        });

        ImageButton btn_close = (ImageButton) popupView.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isshowlistalbum = false;
                popupListAlbum.dismiss();
            }
        });

        // Anchored directly below the album button.
        popupListAlbum.showAsDropDown(btn_album, 0, 0);
    }

    /**
     * Dispatches by comparing the clicked view with each stored view reference.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == btn_Huy) {
            // Cancel goes back to TimelineMe with the same user extras and closes this screen.
            Intent intent = new Intent(ChiaSeHinhAnh.this, TimelineMe.class);
            intent.putExtra("id", iduser);
            intent.putExtra("avatar", avatar);
            intent.putExtra("fullname", fullname);

            finish();

            startActivity(intent);
        } else if (v == btn_Dang) {
            // Starts the image upload with the current paths and album id. Text, tags and privacy
            // are read later in EndLoading, once the upload finishes.
            ConnectPostMultipleImageNetwork con = new ConnectPostMultipleImageNetwork(this, "https://photoshare.example/incoming_media.php", ChiaSeHinhAnh.this,
                    arrImage, idalbumpost);
            con.execute();

        } else if (v == btn_quyenriengtu) {
            // Opens the privacy popup if it is hidden, otherwise dismisses it.
            if (!ishowpopup) {
                ishowpopup = true;
                show_QuyenRiengTu();
                popupQuyenRiengTu.setAnimStyle(2);
                popupQuyenRiengTu.show(btn_quyenriengtu);
            } else {
                ishowpopup = false;
                popupQuyenRiengTu.dismiss();
            }
        } else if (v == btn_album) {
            if (!isshowlistalbum) {
                isshowlistalbum = true;
                show_ListAlbum();
            } else {
                isshowlistalbum = false;
                popupListAlbum.dismiss();
            }
        } else if (v == btn_tag) {
            Intent i = new Intent("mfriend.TAG_USER");
            // Passes the current tag list to the tag picker; the result comes back under request
            // code 100.
            i.putExtra("list_user", arrUser);
            startActivityForResult(i, 100);
        } else if (v == btn_anh) {
            Intent i = new Intent("mfriend.ACTION_MULTIPLE_PICK");
            startActivityForResult(i, 200);
        } else if (v == txt_ChiaSeCamXuc) {
            // Tapping the tag label reopens the same tag picker.
            Intent i = new Intent("mfriend.TAG_USER");
            i.putExtra("list_user", arrUser);
            startActivityForResult(i, 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A new image selection replaces the previous one instead of adding to it.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            if (arrImage != null) arrImage.clear();
            else arrImage = new ArrayList<String>();

            // The picker returns the chosen paths as a string array under "all_path".
            String[] all_path = data.getStringArrayExtra("all_path");

            for (String string : all_path) {
                arrImage.add(string);
            }

            init_Image();
        } else if (requestCode == 100 && resultCode == RESULT_OK) {
            // The returned list replaces the tags held before.
            arrUser = data.getExtras().getParcelableArrayList(
                    "all_user");

            // Builds an HTML label: one name; two names joined by " và "; or, for more than two,
            // the first name and a count. Four users give the first name and "3 người khác".
            String s = "- with ";

            if (arrUser.size() == 1)
                s += "<font color=\"#1a3d7d\">" + arrUser.get(0).getFullName()
                        + "</font>";
            else if (arrUser.size() == 2) {
                s += "<font color=\"#1a3d7d\">" + arrUser.get(0).getFullName()
                        + "</font>";
                s += " và ";
                s += "<font color=\"#1a3d7d\">" + arrUser.get(1).getFullName()
                        + "</font>";
            } else if (arrUser.size() > 2) {
                s += "<font color=\"#1a3d7d\">" + arrUser.get(0).getFullName()
                        + "</font>";
                s += " và ";
                s += "<font color=\"#1a3d7d\">" + (arrUser.size() - 1)
                        + " người khác" + "</font>";
            }

            // An empty tag list hides the label again.
            if (arrUser.size() > 0) {
                txt_ChiaSeCamXuc.setVisibility(View.VISIBLE);
                txt_ChiaSeCamXuc.setText(Html.fromHtml(s));
            } else {
                txt_ChiaSeCamXuc.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called when the image upload finishes. It joins the returned names and ids with commas and
     * no trailing comma, so names a, b and c give "a,b,c". An empty list leaves both strings
     * empty.
     */
    @Override
    public void EndLoading(List<objImage> listImage) {
        String image = "", imageid = "";
        if (listImage.size() > 0) {
            for (int i = 0; i < listImage.size() - 1; i++) {
                image += listImage.get(i).getimgName() + ",";
                imageid += listImage.get(i).getId() + ",";
            }
            image += listImage.get(listImage.size() - 1).getimgName();
            imageid += listImage.get(listImage.size() - 1).getId();

            Log.e("Chia Se Cam Xuc", "Image = " + image);
            Log.e("Chia Se Cam Xuc", "ImageId = " + imageid);
        }

        // Tag ids are joined the same way, for example ids 5 and 9 give "5,9"; no tags sends an
        // empty string.
        String user = "";
        if (arrUser.size() > 0) {
            for (int i = 0; i < arrUser.size() - 1; i++) {
                user += arrUser.get(i).getId() + ",";
            }
            user += arrUser.get(arrUser.size() - 1).getId();

            Log.e("Chia Se Cam Xuc", "User = " + user);
        }

        // The reply to this post is routed to onResultData as POSTCHIASECAMXUC.
        ConnectPostNetwork con = new ConnectPostNetwork(this, "https://photoshare.example/incoming_post.php");
        con.setOnNetWorkCallBack(this);
        con.setTyper(obNetwork.Typer.POSTCHIASECAMXUC);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
        nameValuePairs.add(new BasicNameValuePair("act", "excute"));
        nameValuePairs.add(new BasicNameValuePair("content", edChiaSeCamXuc.getText().toString()));
        nameValuePairs.add(new BasicNameValuePair("listimage", image));
        nameValuePairs.add(new BasicNameValuePair("list_mid", imageid));
        nameValuePairs.add(new BasicNameValuePair("tags", user));
        // The privacy value goes out as the text "0" or "1".
        nameValuePairs.add(new BasicNameValuePair("status", quyenriengtu + ""));
        // The session key authenticates the post, as it does the album query.
        nameValuePairs.add(new BasicNameValuePair("ssid", objTaiKhoan.tkkey));
        con.execute(nameValuePairs);
    }

    /**
     * Turns the "data" array into album rows. Each element needs _id, title, avata_album and
     * imgcount; if one is missing, the JSONException ends parsing before the adapter is set, and
     * onResultData catches it.
     */
    private void ParserDataAlbumUser(JSONArray json) throws JSONException {
        ArrayList<objAlbum> data_lv = new ArrayList<objAlbum>();

        for (int j = 0; j < json.length(); j++) {
            String _id = json.getJSONObject(j).getString("_id");
            String title = json.getJSONObject(j).getString("title");
            String avata_album = json.getJSONObject(j).getString("avata_album");
            int imgcount = json.getJSONObject(j).getInt("imgcount");

            data_lv.add(new objAlbum(_id, avata_album, title, imgcount));
        }

        AlbumUserAdapter adapter = new AlbumUserAdapter(ChiaSeHinhAnh.this, R.layout.item_albumuser, data_lv);
        // Passes the current album id so the adapter can mark the selected row.
        adapter.setIdSelect(idalbumpost);
        lvalbum.setAdapter(adapter);
    }

    /**
     * Replies are handled by their request type; a reply with no JSON is ignored.
     */
    @Override
    public void onResultData(obNetwork result) {
        JSONObject json = result.mJson;
        if (json != null) {
            try {
                if (result.mTyper == obNetwork.Typer.POSTCHIASECAMXUC) {
                    int status = json.getInt("status");
                    String mss = json.getString("mss");

                    // Only status 200 returns to TimelineMe. The server message is shown as a
                    // toast in every case.
                    if (status == 200) {
                        Intent intent = new Intent(ChiaSeHinhAnh.this, TimelineMe.class);
                        intent.putExtra("id", iduser);
                        intent.putExtra("avatar", avatar);
                        intent.putExtra("fullname", fullname);

                        finish();

                        startActivity(intent);
                    }

                    Toast.makeText(ChiaSeHinhAnh.this, mss, Toast.LENGTH_SHORT).show();
                } else if (result.mTyper == obNetwork.Typer.LOADALBUM) {
                    // An album reply is expected to carry its rows in a "data" array.
                    ParserDataAlbumUser(json.getJSONArray("data"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any failed request other than the post, including the album list, shows the no-album
     * message.
     */
    @Override
    public void onErrorData(obNetwork.Typer type) {
        if (type == obNetwork.Typer.POSTCHIASECAMXUC) {
            Toast.makeText(this, "Đăng bài không thành công.", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Bạn chưa có album nào.", Toast.LENGTH_SHORT).show();
        }

    }

}
