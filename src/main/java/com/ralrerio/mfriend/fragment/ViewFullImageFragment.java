/*
 * Shows one image full screen with its caption and its like and comment counts. A popup lets the
 * user read and post comments, like or unlike the image, and see who liked it. Every server call
 * goes through ConnectNetwork or ConnectPostNetwork with this fragment as callback, tagged with an
 * obNetwork.Typer, and onResultData or onErrorData branches on that tag. The info request sent in
 * onActivityCreated fills the caption, counters and liker list, then show_BinhLuan builds the
 * popup; until that answer or its error arrives, isloading blocks the main buttons. The like state
 * in islike, Liked and arrUserLike is shared by the main screen and the popup.
 */
package com.ralrerio.mfriend.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralrerio.mfriend.R;
import com.ralrerio.mfriend.adapter.CommentAdapter;
import com.ralrerio.mfriend.adapter.LikeImageAdapter;
import com.ralrerio.mfriend.inf.OnClickServiesListerner;
import com.ralrerio.mfriend.network.ConnectNetwork;
import com.ralrerio.mfriend.network.ConnectPostNetwork;
import com.ralrerio.mfriend.network.inf.INetworkCallback;
import com.ralrerio.mfriend.network.obNetwork;
import com.ralrerio.mfriend.object.objComment;
import com.ralrerio.mfriend.object.objImage;
import com.ralrerio.mfriend.object.objTaiKhoan;
import com.ralrerio.mfriend.object.objUser;
import com.ralrerio.mfriend.ui.ResizableFullImageView;
import com.ralrerio.mfriend.ui.TypefaceButton;
import com.ralrerio.mfriend.ui.TypefaceTextView;
import com.ralrerio.mfriend.utils.Constanst;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click listener for its own views and for the popup's views, telling them apart by
 * reference in onClick. It is also the network callback for every request it starts.
 */
public class ViewFullImageFragment extends Fragment implements View.OnClickListener, INetworkCallback {

    private ResizableFullImageView viewimage;
    private objImage image;
    private Activity activity;
    private LinearLayout llviewlikebl;

    private ConnectNetwork conbinhluan;

    private TypefaceTextView tvmota, tvthich, tvbinhluan;

    /**
     * Values from the info request. islike is 1 when the signed-in user has liked the image, which
     * selects the active like icon, and 0 otherwise; all four stay empty or zero until that answer
     * arrives.
     */
    private String Caption = "";
    private int CommentCount = 0;
    private int Liked = 0;
    private int islike = 0;

    /**
     * arrComment backs the comment adapter and is replaced each time the popup is opened.
     * arrUserLike holds the likers, with the signed-in user's own like inserted at index 0, and
     * stays null until the info request answers or fails.
     */
    private ArrayList<objComment> arrComment;
    private ArrayList<objUser> arrUserLike;

    /**
     * Notified when the user likes the image or posts a comment; it must be set before either
     * action, or those paths throw.
     */
    private OnClickServiesListerner listerner;

    private CommentAdapter commentadapter;
    private LikeImageAdapter likeadapter;

    /**
     * True from the info request in onActivityCreated until its result or error arrives; the open
     * and main like buttons do nothing meanwhile.
     */
    private boolean isloading = false;

    public OnClickServiesListerner getListerner() {
        return listerner;
    }

    public void setOnClickServiesListerner(OnClickServiesListerner myListerner) {
        listerner = myListerner;
    }

    /**
     * Stores the image in a field rather than in arguments, so it lives only as long as this
     * instance. The image must be non-null because view creation and the info request read it.
     */
    public static ViewFullImageFragment newInstance(objImage image) {
        ViewFullImageFragment fragment = new ViewFullImageFragment();
        fragment.image = image;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so the image field set by newInstance, when the host activity
        // is recreated for a configuration change.
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cached because the network callbacks, adapters and popup all need a Context from here
        // on.
        activity = getActivity();
        isloading = true;

        // Runs after onCreateView, so when the answer comes back the text views and like icon it
        // fills already exist. The URL carries the owner's id twice, the media id and the session
        // key.
        ConnectNetwork con = new ConnectNetwork(activity);
        con.setOnNetWorkCallBack(this);
        con.setTyper(obNetwork.Typer.LOADIMAGEFULL);
        con.setmyURL(obNetwork.myURL.ALLURL);
        con.execute("https://social.example/incoming_media.php?act=getinfomedia&uid=" + image.getUserId() + "&mid=" + image.getId() + "&ofuserid="
                + image.getUserId() + "&ssid=" + objTaiKhoan.tkkey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_viewimgchitiet, container, false);

        viewimage = (ResizableFullImageView) view.findViewById(R.id.ivFull);
        // Supplies the display metrics the resizable view uses to fit the image.
        viewimage.setMetric(Constanst.metrics);

        tvmota = (TypefaceTextView) view.findViewById(R.id.tvmota);
        tvthich = (TypefaceTextView) view.findViewById(R.id.tvthich);
        tvbinhluan = (TypefaceTextView) view.findViewById(R.id.tvbinhluan);

        ivthich = (ImageView) view.findViewById(R.id.ivthich);
        ivthich.setOnClickListener(this);

        ivbinhluan = (ImageView) view.findViewById(R.id.ivbinhluan);
        ivbinhluan.setOnClickListener(this);

        // The bitmap loads through the shared image loader, independently of the info request.
        Constanst.imageLoader.displayImage(image.getLink(), viewimage);

        llviewlikebl = (LinearLayout) view.findViewById(R.id.llviewlikebl);
        llviewlikebl.setOnClickListener(this);

        return view;
    }

    /**
     * True while the popup is open through one of the open buttons; it stops a second tap from
     * reopening it and makes the close branch do its work once.
     */
    private boolean isshowbinhluan = false;
    /**
     * Apart from ivbinhluan and ivthich, these are popup views bound by show_BinhLuan and replaced
     * each time it runs, so they are null before its first call.
     */
    private ImageView ivbinhluan, ivthich, ivthichcomment, ivnext, ivback;
    private RelativeLayout rrviewbinhluan, rrviewlike;
    private PullToRefreshListView lvcomment;
    private ListView lvBinhLuan, lvNguoiLike;
    private TypefaceButton btn_Gui;
    private EditText edBinhLuan;
    private ImageButton btn_close;
    private PopupWindow popupWindow;
    private TextView tvSoNguoiThich;

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        // Views are matched by reference against the current fields, so popup views respond only
        // after show_BinhLuan has bound them.
        if (v == ivbinhluan) {
            if (!isloading) {
                if (!isshowbinhluan) {
                    isshowbinhluan = true;

                    if (rrviewlike != null)
                        rrviewlike.setVisibility(View.GONE);
                    if (rrviewbinhluan != null)
                        rrviewbinhluan.setVisibility(View.VISIBLE);

                    // A fresh list and adapter drop comments from an earlier opening before page 1
                    // is fetched, at most 20 per page.
                    arrComment = new ArrayList<objComment>();
                    commentadapter = new CommentAdapter(activity, R.layout.item_binhluan, arrComment);
                    lvBinhLuan.setAdapter(commentadapter);

                    // The request is held in conbinhluan so that closing the popup can cancel it.
                    conbinhluan = new ConnectNetwork(activity);
                    conbinhluan.setOnNetWorkCallBack(this);
                    conbinhluan.setTyper(obNetwork.Typer.LOADCOMMENTIMAGE);
                    conbinhluan.setmyURL(obNetwork.myURL.ALLURL);
                    conbinhluan.execute("https://social.example/incoming_comment.php?act=loadcomment&limit=20&pid="
                            + image.getId() + "&p=1&&ssid=" + objTaiKhoan.tkkey);

                    // The two open branches differ only in animation; both anchor the popup under
                    // ivbinhluan, 10 pixels down.
                    popupWindow.setAnimationStyle(R.style.Animations_PopUpMenu_Left);
                    popupWindow.showAsDropDown(ivbinhluan, 0, 10);
                }
            }
        } else if (v == llviewlikebl) {
            if (!isloading) {
                if (!isshowbinhluan) {
                    isshowbinhluan = true;

                    rrviewlike.setVisibility(View.GONE);
                    rrviewbinhluan.setVisibility(View.VISIBLE);

                    arrComment = new ArrayList<objComment>();
                    commentadapter = new CommentAdapter(activity, R.layout.item_binhluan, arrComment);
                    lvBinhLuan.setAdapter(commentadapter);

                    conbinhluan = new ConnectNetwork(activity);
                    conbinhluan.setOnNetWorkCallBack(this);
                    conbinhluan.setTyper(obNetwork.Typer.LOADCOMMENTIMAGE);
                    conbinhluan.setmyURL(obNetwork.myURL.ALLURL);
                    conbinhluan.execute("https://social.example/incoming_comment.php?act=loadcomment&limit=20&pid="
                            + image.getId() + "&p=1&&ssid=" + objTaiKhoan.tkkey);

                    popupWindow.setAnimationStyle(R.style.Animations_PopUpMenu_Right);
                    popupWindow.showAsDropDown(ivbinhluan, 0, 10);
                }
            }
        } else if (v == btn_close) {
            // The flag stops re-entry: dismiss fires the dismiss listener, which calls back into
            // this branch, and by then the flag is false, so nothing repeats.
            if (isshowbinhluan) {
                isshowbinhluan = false;

                if (conbinhluan != null) {
                    conbinhluan.cancel(true);
                    conbinhluan = null;
                }
                popupWindow.dismiss();
            }
        } else if (v == ivthich) {
            if (!isloading) {
                ConnectNetwork con = new ConnectNetwork(activity);
                con.setOnNetWorkCallBack(this);
                con.setTyper(obNetwork.Typer.LIKEIMAGEFULL);
                con.setmyURL(obNetwork.myURL.ALLURL);
                // The action follows the current islike. A value of 0 sends like and notifies the
                // listener; 1 sends unlike without notifying. Local state changes only when the
                // server answers with status 200.
                if (islike == 0) {
                    con.execute("https://social.example/incoming_media.php?act=likemedia&uid=" + image.getUserId() + "&mid="
                            + image.getId() + "&action=like&ssid=" + objTaiKhoan.tkkey);
                    listerner.onClickServies(OnClickServiesListerner.TyperNotify.likemedia, image.getId());
                } else
                    con.execute("https://social.example/incoming_media.php?act=likemedia&uid=" + image.getUserId() + "&mid="
                            + image.getId() + "&action=unlike&ssid=" + objTaiKhoan.tkkey);
            }
        } else if (v == ivthichcomment) {
            // Same request as the main like icon but tagged LIKEIMAGEFULLCOMMENT and without the
            // isloading check; both tags share one result branch.
            ConnectNetwork con = new ConnectNetwork(activity);
            con.setOnNetWorkCallBack(this);
            con.setTyper(obNetwork.Typer.LIKEIMAGEFULLCOMMENT);
            con.setmyURL(obNetwork.myURL.ALLURL);
            if (islike == 0) {
                con.execute("https://social.example/incoming_media.php?act=likemedia&uid=" + image.getUserId() + "&mid="
                        + image.getId() + "&action=like&ssid=" + objTaiKhoan.tkkey);
                listerner.onClickServies(OnClickServiesListerner.TyperNotify.likemedia, image.getId());
            } else
                con.execute("https://social.example/incoming_media.php?act=likemedia&uid=" + image.getUserId() + "&mid="
                        + image.getId() + "&action=unlike&ssid=" + objTaiKhoan.tkkey);
        } else if (v == ivnext) {
            // Switches the popup to the liker list, only when the count is positive; each time, a
            // new adapter is bound over the current arrUserLike.
            if (Liked > 0) {
                rrviewbinhluan.setVisibility(View.GONE);
                rrviewlike.setVisibility(View.VISIBLE);
                likeadapter = new LikeImageAdapter(activity, R.layout.item_luotlike, arrUserLike);
                lvNguoiLike.setAdapter(likeadapter);
            }
        } else if (v == ivback) {
            // Returns from the liker list to the comments.
            if (Liked > 0) {
                rrviewbinhluan.setVisibility(View.VISIBLE);
                rrviewlike.setVisibility(View.GONE);
            }
        } else if (v == tvSoNguoiThich) {
            if (Liked > 0) {
                rrviewbinhluan.setVisibility(View.GONE);
                rrviewlike.setVisibility(View.VISIBLE);
                likeadapter = new LikeImageAdapter(activity, R.layout.item_luotlike, arrUserLike);
                lvNguoiLike.setAdapter(likeadapter);
            }
        } else if (v == btn_Gui) {
            // An empty field shows a toast and sends nothing.
            if (edBinhLuan.getText().length() <= 0) {
                Toast.makeText(activity, "Bạn chưa nhập nội dung bình luận.", Toast.LENGTH_SHORT).show();
            } else {
                ConnectPostNetwork con = new ConnectPostNetwork(activity, "https://social.example/incoming_comment.php");
                con.setOnNetWorkCallBack(this);
                con.setTyper(obNetwork.Typer.POSTBINHLUAN);

                // The form carries the action, the text, the media id, the owner's id as both
                // ofuserid and ownerid, and the session key.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
                nameValuePairs.add(new BasicNameValuePair("act", "addcomment"));
                nameValuePairs.add(new BasicNameValuePair("content", edBinhLuan.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("pid", image.getId()));
                nameValuePairs.add(new BasicNameValuePair("ofuserid", image.getUserId()));
                nameValuePairs.add(new BasicNameValuePair("ownerid", image.getUserId()));
                nameValuePairs.add(new BasicNameValuePair("ssid", objTaiKhoan.tkkey));

                con.execute(nameValuePairs);

                // The listener is told at send time, before the server has answered.
                listerner.onClickServies(OnClickServiesListerner.TyperNotify.commentmedia, image.getId());
            }
        }
    }

    // Dữ liệu ảnh
    private void ParserDataImage(JSONObject json) throws JSONException {
        // Each key is read only if present, so a missing one keeps the previous value.
        if (json.has("Caption"))
            Caption = json.getString("Caption");

        if (json.has("CommentCount"))
            CommentCount = json.getInt("CommentCount");

        if (json.has("Liked"))
            Liked = json.getInt("Liked");

        if (json.has("islike"))
            islike = json.getInt("islike");

        // Each liker entry needs _id, avatar and fullname. A missing one makes getString throw
        // JSONException, which ends the parse and is caught in onResultData.
        if (json.has("userlikeinfo")) {
            JSONArray userlikeinfo = json.getJSONArray("userlikeinfo");
            arrUserLike = new ArrayList<objUser>();
            for (int i = 0; i < userlikeinfo.length(); i++) {
                arrUserLike.add(new objUser(userlikeinfo.getJSONObject(i).getString("_id"), userlikeinfo
                        .getJSONObject(i).getString("avatar"), "", "", userlikeinfo.getJSONObject(i)
                        .getString("fullname"), "", "", 0, "", "", "", 0, ""));
            }
        } else
            arrUserLike = new ArrayList<objUser>();

        // A caption that is empty, or the text "null" in any case, hides the caption view.
        if (Caption.length() > 0 && !Caption.equalsIgnoreCase("null")) {
            tvmota.setVisibility(View.VISIBLE);
            tvmota.setText(Caption);
        } else
            tvmota.setVisibility(View.GONE);

        if (CommentCount <= 0) {
            tvbinhluan.setVisibility(View.GONE);
        } else {
            tvbinhluan.setVisibility(View.VISIBLE);
            tvbinhluan.setText(CommentCount + " Bình luận");
        }

        if (Liked <= 0) {
            tvthich.setVisibility(View.GONE);
        } else {
            tvthich.setVisibility(View.VISIBLE);
            tvthich.setText(Liked + " Lượt thích");
        }

        if (islike == 1) {
            ivthich.setImageResource(R.drawable.btn_like_active);
        } else {
            ivthich.setImageResource(R.drawable.btn_like1);
        }

        // Building the popup last lets it read the final liker list and islike.
        show_BinhLuan();
    }

    /**
     * Returns the index of the signed-in user in arrUserLike, comparing ids without regard to
     * case, or -1 if absent. For example, with that user third among four likers it returns 2.
     */
    private int IDUser() {
        int id = -1;
        for (int i = 0; i < arrUserLike.size(); i++) {
            if (objTaiKhoan._id.equalsIgnoreCase(arrUserLike.get(i).getId())) {
                id = i;
                break;
            }
        }

        return id;
    }

    // Dữ liệu bình luận home
    private void ParserDataBinhLuanHome(JSONArray json) throws JSONException {
        // A null array, which optJSONArray gives for a missing or non-array data key, adds
        // nothing.
        if (json != null) {
            String id, Content, userId, userAvatar, userFullName;
            long TimeSpan;
            JSONObject jsonObject;
            for (int j = 0; j < json.length(); j++) {
                // Defaults reset per entry, so a missing field gives an empty string or zero time
                // rather than the previous comment's value.
                id = userId = userAvatar = userFullName = Content = "";
                TimeSpan = 0;

                if (json.getJSONObject(j).has("Id"))
                    id = json.getJSONObject(j).getString("Id");

                if (json.getJSONObject(j).has("TimeSpan"))
                    TimeSpan = json.getJSONObject(j).getLong("TimeSpan");

                if (json.getJSONObject(j).has("Content"))
                    Content = json.getJSONObject(j).getString("Content");

                if (json.getJSONObject(j).has("uinfo")) {
                    jsonObject = json.getJSONObject(j).getJSONObject("uinfo");

                    if (jsonObject.has("_id"))
                        userId = jsonObject.getString("_id");

                    if (jsonObject.has("avatar"))
                        userAvatar = jsonObject.getString("avatar");

                    if (jsonObject.has("fullname"))
                        userFullName = jsonObject.getString("fullname");
                }

                // Appends in server order to the list the current adapter wraps.
                arrComment.add(new objComment(id, TimeSpan, Content, userId, userAvatar, userFullName));
            }

            commentadapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResultData(obNetwork result) {
        // A null JSON body is ignored with no message.
        JSONObject json = result.mJson;
        try {
            if (json != null) {
                if (result.mTyper == obNetwork.Typer.LOADIMAGEFULL) {
                    // The flag clears before parsing, so the buttons unlock even if parsing
                    // throws.
                    isloading = false;
                    ParserDataImage(json.getJSONObject("data"));
                } else if (result.mTyper == obNetwork.Typer.LIKEIMAGEFULL
                        || result.mTyper == obNetwork.Typer.LIKEIMAGEFULLCOMMENT) {
                    // The server message is shown whatever the status; only 200 changes state.
                    String mss = json.getString("mss");
                    int status = json.getInt("status");

                    Toast.makeText(activity, mss, Toast.LENGTH_SHORT).show();
                    if (status == 200) {
                        // The toggle reads islike when the answer arrives, not the action that was
                        // sent. Liking with Liked at 3 gives islike 1, Liked 4 and the signed-in
                        // user at index 0; unliking from 4 gives 3 and removes that user if found.
                        if (islike == 0) {
                            islike = 1;
                            ivthich.setImageResource(R.drawable.btn_like_active);
                            Liked++;
                            ivthichcomment.setImageResource(R.drawable.btn_like_active);
                            arrUserLike.add(0, new objUser(objTaiKhoan._id, objTaiKhoan.avatar, "", "",
                                    objTaiKhoan.fullname, "", "", 1, "", "", "", 0, ""));
                        } else {
                            islike = 0;
                            Liked--;
                            ivthich.setImageResource(R.drawable.btn_like1);
                            ivthichcomment.setImageResource(R.drawable.btn_like1);
                            // IDUser is evaluated again for the removal; the list does not change
                            // between the two calls, so both give the same index.
                            if (IDUser() != -1)
                                arrUserLike.remove(IDUser());
                        }

                        if (Liked <= 0) {
                            tvthich.setVisibility(View.GONE);
                        } else {
                            tvthich.setVisibility(View.VISIBLE);
                            tvthich.setText(Liked + " Lượt thích");
                        }

                        // The popup header follows the liker list size, not Liked.
                        if (arrUserLike.size() <= 0) {
                            ivnext.setVisibility(View.GONE);
                            tvSoNguoiThich.setText("Hãy là người đầu tiên thích nội dung này");
                        } else {
                            ivnext.setVisibility(View.VISIBLE);
                            tvSoNguoiThich.setText(Html.fromHtml("<b>" + arrUserLike.size() + " người</b> thích điều này"));
                        }
                    }
                }
                // load bình luận ảnh
                else if (result.mTyper == obNetwork.Typer.LOADCOMMENTIMAGE) {
                    // optJSONArray yields null instead of throwing when data is absent.
                    ParserDataBinhLuanHome(json.optJSONArray("data"));
                } else if (result.mTyper == obNetwork.Typer.POSTBINHLUAN) {

                    String id, Content, userId, userAvatar, userFullName;
                    long TimeSpan;
                    JSONObject jsonObject;

                    // A JSON null in data prints as "null", so that case is skipped along with a
                    // missing key. The message toast below still shows.
                    if (json.has("data") && !json.get("data").toString().equalsIgnoreCase("null")) {
                        JSONObject data = json.optJSONObject("data");
                        id = userId = userAvatar = userFullName = Content = "";
                        TimeSpan = 0;

                        if (data != null) {
                            if (data.has("Id"))
                                id = data.optString("Id");

                            if (data.has("TimeSpan"))
                                TimeSpan = data.optLong("TimeSpan");

                            if (data.has("Content"))
                                Content = data.optString("Content");

                            if (data.has("uinfo")) {
                                jsonObject = data.optJSONObject("uinfo");

                                if (jsonObject.has("_id"))
                                    userId = jsonObject.optString("_id");

                                if (jsonObject.has("avatar"))
                                    userAvatar = jsonObject.optString("avatar");

                                if (jsonObject.has("fullname"))
                                    userFullName = jsonObject.optString("fullname");
                            }

                            edBinhLuan.setText("");
                            // The posted comment goes to the top of the list, newest first, and
                            // the counter grows by one, so 0 becomes 1 and the count view appears.
                            arrComment.add(0, new objComment(id, TimeSpan, Content, userId, userAvatar, userFullName));
                            commentadapter.notifyDataSetChanged();

                            CommentCount++;
                            if (CommentCount <= 0) {
                                tvbinhluan.setVisibility(View.GONE);
                            } else {
                                tvbinhluan.setVisibility(View.VISIBLE);
                                tvbinhluan.setText(CommentCount + " Bình luận");
                            }

                            // Hides the keyboard that typing the comment opened.
                            InputMethodManager imm = (InputMethodManager) activity
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(edBinhLuan.getWindowToken(), 0);
                        }
                    }

                    String mss = json.optString("mss");
                    Toast.makeText(activity, mss, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            // A malformed answer is only logged; whatever the failing step would have updated
            // stays as it was.
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorData(obNetwork.Typer type) {
        if (type == obNetwork.Typer.LOADIMAGEFULL) {
            // Clearing the flag unlocks the buttons after the failure; the counters and caption
            // are hidden because no values arrived.
            isloading = false;
            Toast.makeText(activity, "Lỗi load dữ liệu.", Toast.LENGTH_SHORT).show();
            tvthich.setVisibility(View.GONE);
            tvbinhluan.setVisibility(View.GONE);
            tvmota.setVisibility(View.GONE);
            // The comment popup and the like list are still built, so comment and like work.
            arrUserLike = new ArrayList<objUser>();
            show_BinhLuan();
        } else if (type == obNetwork.Typer.LIKEIMAGEFULL || type == obNetwork.Typer.LIKEIMAGEFULLCOMMENT) {
            // A failed like leaves islike, Liked and the liker list unchanged.
            Toast.makeText(activity, "Like không thành công.", Toast.LENGTH_SHORT).show();
        } else if (type == obNetwork.Typer.LOADCOMMENTIMAGE) {
            Toast.makeText(activity, "Lỗi load dữ liệu.", Toast.LENGTH_SHORT).show();
        } else if (type == obNetwork.Typer.POSTBINHLUAN) {
            Toast.makeText(activity, "Bình luận không thành công.", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressWarnings("deprecation")
    public void show_BinhLuan() {

        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_comment_img, null);

        // The popup is the screen size less 200 pixels in width and 160 in height; on a 1080 by
        // 1920 screen that is 880 by 1760.
        popupWindow = new PopupWindow(popupView, Constanst.metrics.widthPixels - 200, Constanst.metrics.heightPixels
                - 160);
        // Focus lets the comment field accept typing and lets key events reach the content view.
        popupWindow.setFocusable(true);
        popupWindow.update();
        // However the popup is dismissed (close button, back or another key), it can be opened again.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Runs the close branch, which resets isshowbinhluan and cancels a pending comment
                // load.
                onClick(btn_close);
            }
        });

        rrviewbinhluan = (RelativeLayout) popupView.findViewById(R.id.rrviewbinhluan);
        rrviewlike = (RelativeLayout) popupView.findViewById(R.id.rrviewlike);
        rrviewlike.setVisibility(View.GONE);
        ivthichcomment = (ImageView) popupView.findViewById(R.id.ivthich);
        ivthichcomment.setOnClickListener(this);
        ivnext = (ImageView) popupView.findViewById(R.id.ivnext);
        ivnext.setOnClickListener(this);
        ivback = (ImageView) popupView.findViewById(R.id.ivback);
        ivback.setOnClickListener(this);
        btn_close = (ImageButton) popupView.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(this);
        tvSoNguoiThich = (TextView) popupView.findViewById(R.id.tvSoNguoiThich);
        tvSoNguoiThich.setOnClickListener(this);
        // The header and next arrow match the liker list at build time; the like result branch
        // updates them later.
        if (arrUserLike.size() <= 0) {
            ivnext.setVisibility(View.GONE);
            tvSoNguoiThich.setText("Hãy là người đầu tiên thích nội dung này");
        } else {
            ivnext.setVisibility(View.VISIBLE);
            tvSoNguoiThich.setText(Html.fromHtml("<b>" + arrUserLike.size() + " người</b> thích điều này"));
        }

        if (islike == 0) {
            ivthichcomment.setImageResource(R.drawable.btn_like);
        } else
            ivthichcomment.setImageResource(R.drawable.btn_like_active);

        lvcomment = (PullToRefreshListView) popupView.findViewById(R.id.lvcomment);
        // Comments show in the inner ListView of the pull-to-refresh widget, and only that inner
        // view receives adapters.
        lvBinhLuan = lvcomment.getRefreshableView();

        lvNguoiLike = (ListView) popupView.findViewById(R.id.lvlike);

        btn_Gui = (TypefaceButton) popupView.findViewById(R.id.btn_Gui);
        btn_Gui.setOnClickListener(this);

        edBinhLuan = (EditText) popupView.findViewById(R.id.edBinhLuan);
        edBinhLuan.setTypeface(Constanst.fontnormal);

        // Focusable in touch mode so the content view can hold focus and receive the key events
        // handled below.
        popupWindow.getContentView().setFocusableInTouchMode(true);
        popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Any key event on the content view, not only back, closes the popup; returning
                // false leaves the event unconsumed.
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
                return false;
            }
        });
    }
}
