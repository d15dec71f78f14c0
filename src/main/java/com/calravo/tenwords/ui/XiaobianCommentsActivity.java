/*
 * Shows and posts comments for one article in an expandable list, where each group row is a
 * comment and its children are replies. getData asks for a page, and handle(16) merges it into
 * groupList, childList and final_listComments, three lists kept index-aligned that the adapter and
 * push_top read. Sending runs through onClick, sendUserComments and handle(17), or through the QQ
 * login chain handle(28) then handle(29) when no openid is stored. Reply taps, the ding/report
 * popup and keyboard requests travel as numbered messages on hand, and handleMessage sets the
 * reply target fields (reqid, acid, backuid, aacid, auid) that the next send reads.
 */
package com.calravo.tenwords.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.tenwords.MyApplication;
import com.calravo.tenwords.R;
import com.calravo.tenwords.adapter.CommentsAdapter;
import com.calravo.tenwords.db.DatabaseUtil;
import com.calravo.tenwords.net.BetterNetWorkTask;
import com.calravo.tenwords.net.NetRequest;
import com.calravo.tenwords.util.ActivityUtil;
import com.calravo.tenwords.util.DeviceUtil;
import com.calravo.tenwords.util.LogUtil;
import com.calravo.tenwords.util.NetworkUtil;
import com.calravo.tenwords.vo.AList;
import com.calravo.tenwords.vo.BaseVo;
import com.calravo.tenwords.vo.Comment;
import com.calravo.tenwords.vo.GetUID;
import com.calravo.tenwords.vo.ListComment;
import com.calravo.tenwords.vo.MyRequest;
import com.calravo.tenwords.vo.QQInfo;
import com.github.kevinsawicki.wishlist.Toaster;
import com.github.kevinsawicki.wishlist.ViewFinder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XiaobianCommentsActivity extends BasePageActivity {

    private static final String TAG = "XiaobianCommentsActivity";

    /**
     * Local preferences file "detail", also handed to the adapter. It holds per-comment flags
     * keyed as commentid + "ding", "cai" or "isHideLast" + uid, the isGetMore flag that decides
     * whether sendUserComments shows the waiting dialog, and a copy of the show mode.
     */
    private SharedPreferences shp;

    private ExpandableListView listview;// 评论listview

    /**
     * Send button shown while the input is empty; the text watcher swaps it with detail_btn_send2
     * once text appears, and both go to the same branch of onClick.
     */
    private Button detail_btn_send1;

    private LinearLayout detail_btn_send;

    private Button detail_btn_send2;

    private RelativeLayout detail_input;

    private EditText detail_input_text;

    private TextView title;

    private ImageView topbar_iv_menu;// 导航

    private CommentsAdapter adapter;

    /**
     * Handler whose callback is this activity's handleMessage. The same handler is passed to the
     * adapter, so messages posted from list rows land in handleMessage too.
     */
    private Handler hand = new Handler(this);

    /**
     * Set before each logged-in send to the commentid of the last group, or 0 when the list is
     * empty; process resets it to 0.
     */
    long cid = 0;// 评论组最后一条评论的id

    // ================================================

    private LinearLayout ll_dingcai; // 顶踩外框

    private LinearLayout ll_ding, ll_cai, ll_huifu;

    private TextView tv_ding, tv_cai;

    private ImageView iv_ding, iv_cai;

    private TextView dingcai_tv_value;

    private TextView tv_notic;

    /**
     * Shared by the notice, the popup and the +1 label; the exit animation's end listener hides
     * all three, so fading out any one of them closes the others as well.
     */
    private Animation enterAnimation;

    private Animation exitAnimation;

    private LinearLayout tv_cancle;

    private RelativeLayout rl_qq_login; // 登陆

    private Button bt_qq_login; // 登陆按钮框

    /**
     * Group id from adapter.getGroupId, sent as subcommentid; 0 means no reply target. hidePop and
     * every reply the server accepts clear it.
     */
    private long acid = 0;// 要回复楼层 的按钮id

    /**
     * Set from the group's uid in message 43 or from getChildId in message 44, and cleared
     * together with acid.
     */
    private long backuid = 0;// 要回复楼层 用户的id

    /**
     * Stays 1 after a reply tap until message 45 or a reply accepted with status 0 resets it;
     * hidePop leaves it unchanged.
     */
    private int reqid = 0;// 回复操作类型，1为回复楼层

    /**
     * handle(29) sends this saved text once the server returns a uid after login.
     */
    private String sendContent;// 登陆时保存评论点击事件中的 评论的值

    /**
     * Message 47 sets this before the popup opens, so ll_ding, ll_cai and ll_huifu all act on the
     * group last tapped; messages 43, 45 and 46 also overwrite it.
     */
    private int curGroupPosition;// 当前弹出按钮的 父条目

    private int curChildPosition;// 当前弹出按钮的 子条目

    private String m_id;// 文章的id

    /**
     * Parsed with Integer.valueOf in message 46, so it has to hold a decimal integer whenever a
     * row ding arrives.
     */
    private String m_tagid;// 区分文章列表的id

    // 列表头部
    private View headerView;

    private LinearLayout ll_header_comments;

    private ImageView iv_header_comments;

    private TextView header_tv_comments_number;

    /**
     * Vertical position that showViewLocation turns into a top margin of y - 100 pixels; this
     * class only reads it.
     */
    public static int y;

    // ==================================列表尾部
    private View footerView;

    private LinearLayout ll_footer_more;

    private TextView footer_no_more_data;

    // ===================================
    private List<Comment> final_listComments; // 保存未移除中间项的评论数据

    private ListComment listComments; // 评论数据实体

    /**
     * Replies shown under each group, index-aligned with groupList; lists longer than five are
     * shortened by hidden_middle.
     */
    public List<List<AList>> childList; // 子列表

    /**
     * Rows in display order, including section rows whose isdel is 10, 11 or 12. The adapter holds
     * this same list, so changes show after notifyDataSetChanged.
     */
    private List<Comment> groupList;// 总列表

    private RelativeLayout no_comment_rl;

    /**
     * Page asked for next. The scroll listener increments it before getData, and each response or
     * failure sets it back to the page the server last reported, or 1 before any response.
     */
    private long page = 1;

    /**
     * Uid of the reply target. handle(29) compares it with the uid returned after login so a reply
     * to oneself is refused, then resets it to 0.
     */
    private long auid = 0;

    /**
     * Last text passed to sendUserComments; push_top copies it into the locally inserted comment
     * or reply.
     */
    private String curCommentText;// 当前评论内容

    protected MotionEvent mLastOnDownEvent = null;

    private GestureDetector ges;

    /**
     * Guard around the ding and report branches; it is set true and back to false inside the same
     * call.
     */
    private boolean isDingCai;

    /**
     * Sent as commentid: the group id after message 43, the value of getChildCId after message 44.
     * Nothing in this class resets it to 0.
     */
    private long aacid = 0;

    /**
     * Set by the scroll listener before a page request and cleared in handle(16) or when getData
     * finds no network.
     */
    private boolean isPullGetData; // 加载更多时如果当前已经加载，不能再加载
    private String replyNickName;// 回复评论时被回复者的昵称

    @Override
    protected boolean needMenuDrawer() {
        return false;
    }

    @Override
    protected int setContentView() {
        // The article ids are read here, before the layout id is returned, so later callbacks can
        // use them; getExtras() has to be non-null.
        m_tagid = getIntent().getExtras().getString("m_tagid");
        m_id = getIntent().getExtras().getString("m_id");
        return R.layout.layout_xiaobian_comments;
    }

    @Override
    protected void findViewById() {
        shp = getSharedPreferences("detail", Context.MODE_PRIVATE);
        // ======夜间白天模式设置，默认为白天模式==========
        shp.edit().putString("showmodel", sp.getValue("showmodel", "day")).commit();
        listview = finder.find(R.id.xiaobian_listview_comments);
        detail_input = finder.find(R.id.detail_input);
        detail_input_text = finder.find(R.id.detail_input_text);
        detail_btn_send = finder.find(R.id.detail_btn_send);
        detail_btn_send1 = finder.find(R.id.detail_btn_send1);
        detail_btn_send2 = finder.find(R.id.detail_btn_send2);

        ll_dingcai = finder.find(R.id.ll_dingcai);
        enterAnimation = AnimationUtils.loadAnimation(this, R.anim.popup_enter);
        exitAnimation = AnimationUtils.loadAnimation(this, R.anim.popup_exit);
        title = finder.find(R.id.topbar_iv_title);
        title.setText("评论");

        // ===========标题导航
        topbar_iv_menu = finder.find(R.id.topbar_iv_menu);
        // 夜间转日间 默认为白天模式
        if ("day".equals(sp.getValue("showmodel", "day"))) {
            topbar_iv_menu.setImageResource(R.drawable.return_icon);
        } else {
            topbar_iv_menu.setImageResource(R.drawable.return_icon_night);
        }

        no_comment_rl = finder.find(R.id.no_comment_rl);

        // Every text change picks the frame drawable for the current mode and shows send1 while
        // the field is empty, send2 once it holds any character.
        detail_input_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    // 改变背景框颜色和显示发送按钮
                    if ("day".equals(sp.getValue("showmodel", "day"))) {
                        detail_input.setBackgroundResource(R.drawable.bg_comments_input_outframe_input);
                    } else {
                        detail_input.setBackgroundResource(R.drawable.bg_comments_input_outframe_input_night);
                    }
                    hide(detail_btn_send1);
                    show(detail_btn_send2);
                } else {
                    // 改变背景框颜色和显示发送按钮
                    if ("day".equals(sp.getValue("showmodel", "day"))) {
                        detail_input.setBackgroundResource(R.drawable.bg_comments_input_outframe);
                    } else {
                        detail_input.setBackgroundResource(R.drawable.bg_comments_input_outframe_night);
                    }
                    show(detail_btn_send1);
                    hide(detail_btn_send2);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Finds the popup and login views; it looks up ll_dingcai again, the same view fetched
        // above.
        findPopViewId();

        // ==============================初始化列表头部
        headerView = View.inflate(context, R.layout.xiaobian_comment_head, null);
        ViewFinder headerFinder = new ViewFinder(headerView);
        ll_header_comments = headerFinder.find(R.id.ll_header_comments);
        iv_header_comments = headerFinder.find(R.id.iv_header_comments);

        header_tv_comments_number = headerFinder.find(R.id.header_tv_comments_number);
        // 夜间白天模式设置，默认为白天模式
        if ("day".equals(sp.getValue("showmodel", "day"))) {
            ll_header_comments.setBackgroundResource(R.drawable.comments_num_bg);
            iv_header_comments.setBackgroundResource(R.drawable.bt_comment_default);

            header_tv_comments_number.setTextColor(MyApplication.getInstance().getResources()
                    .getColor(R.color.contentcolor));// 文字颜色

        } else {
            ll_header_comments.setBackgroundResource(R.drawable.comments_num_bg_night);
            iv_header_comments.setBackgroundResource(R.drawable.bt_comment_default_night);
            header_tv_comments_number.setTextColor(MyApplication.getInstance().getResources()
                    .getColor(R.color.hot_time_night));// 文字颜色
        }

        footerView = View.inflate(context, R.layout.item_comments_loading, null);
        // Must run after footerView is inflated, because it searches inside that view.
        findListViewFooterViewId();

    }

    /**
     * Looks up the footer views and colours the end-of-list text for the current mode.
     */
    private void findListViewFooterViewId() {
        // ===========================尾部没有更多数据提示区
        ViewFinder footerFinder = new ViewFinder(footerView);
        footer_no_more_data = footerFinder.find(R.id.footer_no_more_data);
        ll_footer_more = footerFinder.find(R.id.ll_footer_more); // 圈圈动画

        // 夜间白天模式设置，默认为白天模式
        if ("day".equals(sp.getValue("showmodel", "day"))) {
            footer_no_more_data.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.deletecolor));
        } else {
            footer_no_more_data.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.hot_time_night));
        }
    }

    /**
     * Views of the ding/report popup and of the login panel live in the activity layout, so they
     * are found through the activity's finder.
     */
    private void findPopViewId() {
        // 顶踩
        ll_dingcai = finder.find(R.id.ll_dingcai);
        ll_ding = finder.find(R.id.ll_ding);
        tv_ding = finder.find(R.id.tv_ding);
        ll_cai = finder.find(R.id.ll_cai);
        tv_cai = finder.find(R.id.tv_cai);
        ll_huifu = finder.find(R.id.ll_huifu);

        iv_ding = finder.find(R.id.iv_ding);
        iv_cai = finder.find(R.id.iv_cai);
        
        dingcai_tv_value = finder.find(R.id.dingcai_tv_value);
        tv_notic = finder.find(R.id.tv_notic);

        // qq登陆
        rl_qq_login = finder.find(R.id.rl_qq_login);
        bt_qq_login = finder.find(R.id.bt_qq_login);
        tv_cancle = finder.find(R.id.tv_cancle);
    }

    @Override
    protected void process() {
        groupList = new ArrayList<>();
        childList = new ArrayList<>();
        final_listComments=new ArrayList<Comment>();
        cid = 0;
        isDingCai = false;

        // The loading spinner replaces the end-of-list text until the first response arrives.
        hide(footer_no_more_data);
        show(ll_footer_more);

        detail_input_text.setHint(Html.fromHtml(htmlHint, imageGetter, null));
        initHeaderData();
        showMyDialog(R.string.waiting);
    }

    /**
     * 初始化列表头部数据
     */
    private void initHeaderData() {
        // Header and footer are added before setAdapter, and the adapter gets shp and hand so its
        // rows can read the per-comment flags and post messages here.
        listview.addHeaderView(headerView);
        listview.addFooterView(footerView);
        adapter = new CommentsAdapter(context, groupList, childList, shp, hand);
        listview.setAdapter(adapter);
    }

    @Override
    protected void setListener() {

        // Every exit animation ends by hiding the notice, the popup and the +1 label if visible,
        // so starting exitAnimation on any of them also closes the others.
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (tv_notic.getVisibility() == View.VISIBLE) {
                    hide(tv_notic);
                }
                if (ll_dingcai.getVisibility() == View.VISIBLE) {
                    hide(ll_dingcai);
                }
                if (dingcai_tv_value.getVisibility() == View.VISIBLE) {
                    hide(dingcai_tv_value);
                }
            }
        });

        ll_ding.setOnClickListener(this);
        ll_cai.setOnClickListener(this);
        ll_huifu.setOnClickListener(this);
        bt_qq_login.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);

        listview.setFocusable(true);
        listview.setClickable(true);
        listview.setLongClickable(true);
        // Touch scroll and fling both close the keyboard and popup and move focus from the input
        // to the list; reaching the bottom while idle loads the next page.
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

                        hideInputSoft(detail_input_text);
                        hide(ll_dingcai);
                        hide(dingcai_tv_value);
                        detail_input_text.setFocusable(false);
                        detail_input_text.setFocusableInTouchMode(false);
                        listview.setFocusable(true);
                        listview.setFocusableInTouchMode(true);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

                        hideInputSoft(detail_input_text);
                        detail_input_text.setFocusable(false);
                        detail_input_text.setFocusableInTouchMode(false);
                        listview.setFocusable(true);
                        listview.setFocusableInTouchMode(true);
                        hide(ll_dingcai);
                        hide(dingcai_tv_value);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                        // The footer is counted as a list item, so this is true when the footer is
                        // on screen. Example: 20 rows including header and footer trigger a load
                        // once position 19 is visible.
                        if (listview.getLastVisiblePosition() >= (listview.getCount() - 1)) {
                            Log.i(TAG, "groupList.size() " + groupList.size());
                            Log.i(TAG, "getLastVisiblePosition " + listview.getLastVisiblePosition());
                            // isPullGetData prevents a second request while one is in flight; page
                            // is incremented first so getData sends the new number.
                            if (!isPullGetData) {
                                isPullGetData = true;
                                page++;
                                getData();
                            }
                        }
                        break;

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });

        // Stores the tapped child and posts 44, which runs the self-reply check and sets the reply
        // target; returning false leaves the list's default handling in place.
        listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                MobclickAgent.onEvent(context,"a_detail_comment_reply");
                hideInputSoft(detail_input_text);
                hide(ll_dingcai);
                hide(dingcai_tv_value);

                curGroupPosition = groupPosition;
                curChildPosition = childPosition;
                hand.sendEmptyMessage(44);

                return false;
            }
        });
        // 输入框
        detail_input_text.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MobclickAgent.onEvent(context,"a_detail_comment");
                hide(ll_dingcai);
                hide(dingcai_tv_value);
                listview.setFocusable(false);
                listview.setFocusableInTouchMode(false);
                detail_input_text.setFocusable(true);
                detail_input_text.setFocusableInTouchMode(true);
                handler.sendEmptyMessage(200);
                return false;
            }
        });
        // 发送评论
        detail_btn_send1.setOnClickListener(this);
        detail_btn_send2.setOnClickListener(this);

        //导航点击事件
        topbar_iv_menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 返回键
                simulateKey(KeyEvent.KEYCODE_BACK);
            }
        });
    }

    @Override
    protected void getData() {
        if (NetworkUtil.isAvailable(context)) {
            // 如果网络可用
            no_comment_rl.setVisibility(View.GONE);
            hide(footer_no_more_data);
            show(ll_footer_more);

            // The request's tagid is fixed at "100" rather than taken from m_tagid.
            MyRequest req = new MyRequest(targetUrl, "/android/mobile/new/commentlist.php", generateCommentsParams());
            new BetterNetWorkTask(context).execute(this, 16, new NetRequest(req, true,
                    ListComment.class));
        } else {
            // With no network the load flag is reset and page goes back to the last page loaded,
            // so that a later scroll retries that page. The footer background differs depending on
            // whether any groups are shown.
            isPullGetData = false;
            page = listComments == null ? 1 : listComments.getPage();
            dismissMyDialog();
            show(footer_no_more_data);
            footer_no_more_data.setText("当前网络不可用,无法获取评论");
            // The footer background depends on whether rows are already shown: no_more_pinglun
            // below existing comments, no_more_firest_pinglun when the list is empty. handle(16)
            // uses the same rule for its empty and timeout cases.
            if (adapter != null && adapter.getGroupCount() > 0) {
                // 夜间白天模式设置，默认为白天模式
                if ("day".equals(sp.getValue("showmodel", "day"))) {
                    footer_no_more_data.setBackgroundResource(R.drawable.no_more_pinglun);
                } else {
                    footer_no_more_data.setBackgroundResource(R.drawable.no_more_pinglun_night);
                }

            } else {
                // 夜间白天模式设置，默认为白天模式
                if ("day".equals(sp.getValue("showmodel", "day"))) {
                    footer_no_more_data.setBackgroundResource(R.drawable.no_more_firest_pinglun);
                } else {
                    footer_no_more_data.setBackgroundResource(R.drawable.no_more_firest_pinglun_night);
                }
            }

            hide(ll_footer_more);
        }
    }

    /**
     * uid is the stored uid, or 0 before any uid is known; page goes out as the decimal number.
     */
    private Map<String, String> generateCommentsParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_key", "android");
        params.put("tagid", "100");
        params.put("contentid", m_id);
        params.put("page", page + "");
        params.put("versioncode", "" + ActivityUtil.getVersionCode(context));
        params.put("uid", "" + sp.getValue("uid", 0l) + "");
        params.put("apptypeid", "1");

        return params;
    }

    @Override
    public void handle(int tag, Object object) {
        super.handle(tag, object);
        switch (tag) {
            case 16:
                // 获取评论列表返回
                isPullGetData = false;
                dismissMyDialog();
                if (object != null) {
                    hide(ll_footer_more);
                    show(footer_no_more_data);

                    listComments = (ListComment) object;
                    // page follows the server's value, so the next scroll asks for that page plus
                    // one.
                    page = listComments.getPage();
                    LogUtil.i(TAG,"listComments:" + listComments.toString());
                    if (listComments.getTotalfloor() != 0) {
                        header_tv_comments_number.setText("评论(" + listComments.getTotalfloor() + ")条");
                    }
                    // Stores the total floor count under m_id + "comment_current_num" in the
                    // global preferences, also when it is 0.
                    sp.setValue(m_id + "comment_current_num", listComments.getTotalfloor());

                    if (listComments.getList() != null && listComments.getList().size() > 0) {
                        // 夜间白天模式设置，默认为白天模式
                        if ("day".equals(sp.getValue("showmodel", "day"))) {
                            footer_no_more_data.setBackgroundResource(R.drawable.no_more_pinglun);
                        } else {
                            footer_no_more_data.setBackgroundResource(R.drawable.no_more_pinglun_night);
                        }

                        // Section rows are only built for the first filled page, while groupList
                        // is empty. The result reads: my-comments header (isdel 11), my comments,
                        // hot header (isdel 12), hot comments, placeholder (isdel 10), regular
                        // comments. Example: 2 mine, 3 hot and 20 regular give 28 groups with the
                        // placeholder at index 7.
                        if (groupList.size() == 0) {
                            // isdel为10时是占位条目，没有实际意义，也有一些业务逻辑
                            Comment temp_comment = new Comment();
                            List<AList> alist = new ArrayList<AList>();
                            temp_comment.setIsdel(10);// 10为占位条目id
                            temp_comment.setAlist(alist);

                            listComments.getList().add(0, temp_comment);

                            if (listComments.getHotlist() != null && listComments.getHotlist().size() > 0) {
                                temp_comment = new Comment();
                                alist = new ArrayList<AList>();
                                temp_comment.setIsdel(12);// 12为热门评论占位条目id
                                temp_comment.setAlist(alist);
                                // Hot comments get empty reply lists, so they show without
                                // children, and final_listComments keeps these empty lists too.
                                for (Comment hotComment : listComments.getHotlist()) {
                                    alist = new ArrayList<AList>();
                                    hotComment.setAlist(alist);
                                }
                                listComments.getHotlist().add(0, temp_comment);
                                listComments.getList().addAll(0, listComments.getHotlist());
                            }

                            if (listComments.getMylist() != null && listComments.getMylist().size() > 0) {
                                temp_comment = new Comment();
                                alist = new ArrayList<AList>();
                                temp_comment.setIsdel(11);// 11为我的评论占位条目id
                                temp_comment.setAlist(alist);

                                listComments.getMylist().add(0, temp_comment);
                                listComments.getList().addAll(0, listComments.getMylist());
                            }
                        }

                        // 从第一个开始加（热门等数据），处理子折叠
                        groupList.addAll(listComments.getList());
                        // One childList entry is added per group with a non-null alist, in group
                        // order, each shortened by hidden_middle, so that entry i belongs to group
                        // i.
                        for (int i = 0; i < listComments.getList().size(); i++) {
                            if (listComments.getList().get(i).getAlist() != null) {
                                childList.add(hidden_middle(listComments.getList().get(i).getAlist()));
                            }
                        }
                        // final_listComments receives the same Comment objects, whose alist still
                        // holds every reply.
                        final_listComments.addAll(listComments.getList());
                        adapter.notifyDataSetChanged();

                        // Every group, section rows included, is expanded after each page so
                        // replies show without a tap.
                        for (int i = 0; i < adapter.getGroupCount(); i++) {
                            listview.expandGroup(i);
                        }

                    } else {

                        if (adapter != null && adapter.getGroupCount() > 0) {
                            // 夜间白天模式设置，默认为白天模式
                            if ("day".equals(sp.getValue("showmodel", "day"))) {
                                footer_no_more_data.setBackgroundResource(R.drawable.no_more_pinglun);
                            } else {
                                footer_no_more_data.setBackgroundResource(R.drawable.no_more_pinglun_night);
                            }

                        } else {
                            // The empty-state view appears only when the very first page has no
                            // comments at all.
                            no_comment_rl.setVisibility(View.VISIBLE);
                            // 夜间白天模式设置，默认为白天模式
                            if ("day".equals(sp.getValue("showmodel", "day"))) {
                                footer_no_more_data.setBackgroundResource(R.drawable.no_more_firest_pinglun);
                            } else {
                                footer_no_more_data.setBackgroundResource(R.drawable.no_more_firest_pinglun_night);
                            }
                        }

                        hide(ll_footer_more);

                    }
                    // This end text is set after every non-null response, including one that added
                    // comments.
                    footer_no_more_data.setText("没有更多评论,点击回复回复一个吧！");
                } else {
                    // A timeout: page goes back to the last page loaded.
                    page = listComments == null ? 1 : listComments.getPage();
                    show(footer_no_more_data);
                    footer_no_more_data.setText("获取数据超时");

                    if (adapter != null && adapter.getGroupCount() > 0) {
                        // 夜间白天模式设置，默认为白天模式
                        if ("day".equals(sp.getValue("showmodel", "day"))) {
                            footer_no_more_data.setBackgroundResource(R.drawable.no_more_pinglun);
                        } else {
                            footer_no_more_data.setBackgroundResource(R.drawable.no_more_pinglun_night);
                        }

                    } else {
                        // 夜间白天模式设置，默认为白天模式
                        if ("day".equals(sp.getValue("showmodel", "day"))) {
                            footer_no_more_data.setBackgroundResource(R.drawable.no_more_firest_pinglun);
                        } else {
                            footer_no_more_data.setBackgroundResource(R.drawable.no_more_firest_pinglun_night);
                        }
                    }
                    hide(ll_footer_more);
                }
                break;
            case 17:
                // 发送评论回来的结果
                detail_input_text.setHint(Html.fromHtml(htmlHint, imageGetter, null));
                dismissMyDialog();
                if (object != null) {
                    Comment returnedComment = (Comment) object;

                    int status = returnedComment.getStatus();
                    int req = returnedComment.getReqid();

                    // shielding_words is reset for each result and set again only for status 2;
                    // the check at the end of this case keeps the typed text while it is true, so
                    // the user can edit it.
                    sp.setValue("shielding_words", false);

                    LogUtil.i(TAG, "req:" + req);

                    if (status == 1) {
                        MobclickAgent.onEvent(context,"a_detail_comment_failure_inap");
                    }

                    // status为2时说明含敏感词
                    if (status == 2) {
                        Log.i("shielding","屏蔽敏感字之前：：：：：："+ sp.getValue("shielding_words",false));
                        sp.setValue("shielding_words", true);
                        Log.i("shielding","屏蔽敏感字之后：：：：：："+ sp.getValue("shielding_words",false));
                    }
                    // reqid in the response separates a plain comment (0) from a reply.
                    if (req == 0) {
                        MobclickAgent.onEvent(context,"a_detail_comment_suc");
                        Toaster.showShort(this, returnedComment.getMsg());
                        Log.i(TAG, "返回信息" + returnedComment.getMsg());
                        // Only the exact success message inserts the comment locally; any other
                        // message is only shown as a toast.
                        if (returnedComment.getMsg().equals("评论成功")) {

                            // -1 tells push_top to build a new top-level comment just after the
                            // placeholder row.
                            push_top(-1, returnedComment.getCommentid());
                            // 推到最上方
                            adapter.notifyDataSetChanged();
                            no_comment_rl.setVisibility(View.GONE);

                            acid = 0;
                            backuid = 0;
                        }
                    } else {
                        Toaster.showShort(this, returnedComment.getMsg());
                        // Any nonzero reqid is treated as a reply to the group at
                        // curGroupPosition. Only a reply the server took is shown; after it the
                        // next send is a plain comment.
                        if (status == 0) {
                            push_top(curGroupPosition, returnedComment.getCommentid());
                            reqid = 0;
                            acid = 0;
                            backuid = 0;
                        }
                        adapter.notifyDataSetChanged();
                        for (int i = 0; i < adapter.getGroupCount(); i++) {
                            listview.expandGroup(i);
                        }
                        // isGetMore is cleared after every reply result and after a failed send,
                        // so the next sendUserComments shows the waiting dialog.
                        shp.edit().putBoolean("isGetMore", false).commit();
                    }
                } else {
                    shp.edit().putBoolean("isGetMore", false).commit();
                    Toaster.showShort(this, "获取数据超时");
                    Log.i(TAG, "获取数据超时" + object);
                }
                // Text typed with a blocked word stays in the field; everything else clears it.
                if(!sp.getValue("shielding_words",false)){
                    Log.i("shielding","shielding_words:::::" + sp.getValue("shielding_words",false));
                    detail_input_text.setText("");
                }
                break;

            case 28:
                // qq登陆
                if (object != null) {
                    LogUtil.i(TAG, "qq_login_success");
                    MobclickAgent.onEvent(context,"a_login_s");
                    // The profile fields are stored first because generateQQCommentsParams reads
                    // them back from the preferences for the login request.
                    QQInfo qqInfo = (QQInfo) object;

                    sp.setValue("qq_profile", qqInfo.getFigureurl_2());
                    sp.setValue("qq_name", qqInfo.getNickname());
                    sp.setValue("qq_Userface", qqInfo.getFigureurl_2());
                    sp.setValue("qq_gender", qqInfo.getGender());

                    MyRequest req = new MyRequest(targetUrl, "/android/mobile/login.php", generateQQCommentsParams());
                    LogUtil.i("AA", " QQ登录后传的uid参数：" + "sp.getValue uid: " + sp.getValue("uid", 0l));
                    new BetterNetWorkTask(context).execute(this, 29, new NetRequest(req, false,
                            GetUID.class));

                }
                break;
            case 29:
                // 获取用户uid 成功
                if (object != null) {
                    GetUID uidResult = (GetUID) object;
                    // Status 0 means the server issued a uid; only then is the saved comment sent.
                    // Without the qq_login_success flag the uid is stored and nothing is sent.
                    if (uidResult.getStatus() == 0) {

                        sp.setValue("uid", uidResult.getUid());
                        LogUtil.i("AA", "登录后的uid：" + uidResult.getUid());

                        if (sp.getValue("qq_login_success", false)) {

                            // For a reply the new uid is compared with auid, because messages 43
                            // and 44 skip their self-reply check while no openid is stored.
                            if (reqid == 1) {
                                if (uidResult.getUid() == auid) {
                                    acid = 0;
                                    backuid = 0;
                                    Toaster.showShort(this, "不能对自己进行评论");
                                } else {
                                    sendUserComments(sendContent, acid, backuid);
                                }

                                auid = 0;
                            } else {
                                sendUserComments(sendContent, acid, backuid);
                            }

                            // 登陆动作已经完成，设置false
                            sp.setValue("qq_login_success", false);
                        }
                    }
                }
                break;

        }
    }

    /**
     * uid carries whatever uid was stored before this login, 0 if none; the profile values come
     * from the preferences written in handle(28).
     */
    private Map<String, String> generateQQCommentsParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_key", "android");
        params.put("openid", sp.getValue("openid", null));
        params.put("userface", sp.getValue("qq_Userface", ""));
        params.put("gender", sp.getValue("qq_gender", ""));
        params.put("nickname", sp.getValue("qq_name", ""));
        params.put("imei", DeviceUtil.getImei(context));
        params.put("versionCode", "" + ActivityUtil.getVersionCode(context));
        params.put("uid", "" + sp.getValue("uid", 0l));
        params.put("deviceToken", MyApplication.xinge_token); // 腾讯信鸽推送
        params.put("appTypeId", "1");
        return params;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // ==================评论界面的消息msg======================================
            case 43:
                // hidePop clears acid and backuid first, so a refused self-reply leaves no reply
                // target behind; reqid keeps its earlier value.
                hidePop();
                curGroupPosition = (Integer) msg.obj;
                LogUtil.i("AA", "楼层：" + "sp.getValue uid: " + sp.getValue("uid", 0l) + "  backuid: "
                        + adapter.getGroup(curGroupPosition).getUid() + "  acid: " + adapter.getGroupId(curGroupPosition));
                // The self-reply check only runs once an openid exists; before login, handle(29)
                // makes the same check through auid.
                if (sp.getValue("openid", null) != null && sp.getValue("uid", 0l) == adapter.getGroup(curGroupPosition).getUid()) {
                    Toaster.showShort(this, "自己不能给自己进行评论");
                } else {
                    shp.edit().putBoolean(adapter.getGroup(curGroupPosition).getCommentid() + "isHideLast" + adapter.getGroup(curGroupPosition).getUid(), false)
                            .commit();
                    reqid = 1;

                    // For a group reply acid and aacid both hold the group id, and backuid and
                    // auid both hold the group author's uid.
                    backuid = adapter.getGroup(curGroupPosition).getUid();
                    acid = adapter.getGroupId(curGroupPosition);
                    aacid = adapter.getGroupId(curGroupPosition);
                    auid = adapter.getGroup(curGroupPosition).getUid();
                    LogUtil.i("AA", " acid :" + acid + " backuid:" + backuid + " contentid :" + m_id);
                    // The hint names the reply target; hideInputSoft replaces it with the image
                    // hint again.
                    detail_input_text.setHint("回复@" + adapter.getGroup(curGroupPosition).getNickName());
                    replyNickName = adapter.getGroup(curGroupPosition).getNickName();
                    detail_input_text.setFocusable(true);
                    detail_input_text.setFocusableInTouchMode(true);
                    detail_input_text.setEnabled(true);
                    hand.sendEmptyMessage(200);
                    detail_input_text.requestFocus();
                }

                break;
            case 44:
                hidePop();
                LogUtil.i("AA", "子评论" + "sp.getValue uid: " + sp.getValue("uid", 0l) + "  backuid: "
                        + adapter.getChildId(curGroupPosition, curChildPosition) + "  acid: "
                        + adapter.getGroupId(curGroupPosition));
                // getChildId is compared with the user's uid and becomes backuid and auid, so here
                // it serves as the replying user's id.
                if (sp.getValue("openid", null) != null && adapter.getChildId(curGroupPosition, curChildPosition) == sp.getValue("uid", 0l)) {
                    Toaster.showShort(this, "自己不能给自己进行评论");
                } else {
                    shp.edit()
                            .putBoolean(
                                    adapter.getGroup(curGroupPosition).getCommentid() + "isHideLast"
                                            + adapter.getGroup(curGroupPosition).getUid(), false).commit();
                    reqid = 1;
                    auid = adapter.getChildId(curGroupPosition, curChildPosition);
                    // commentid in the send request takes the child's getChildCId value, while
                    // subcommentid keeps the group id in acid.
                    aacid = adapter.getChildCId(curGroupPosition, curChildPosition);
                    backuid = adapter.getChildId(curGroupPosition, curChildPosition);
                    acid = adapter.getGroupId(curGroupPosition);

                    detail_input_text.setHint("回复@" + adapter.getChild(curGroupPosition, curChildPosition).getAnickName());
                    replyNickName = adapter.getChild(curGroupPosition, curChildPosition).getAnickName();

                    detail_input_text.setFocusable(true);
                    detail_input_text.setFocusableInTouchMode(true);
                    detail_input_text.setEnabled(true);
                    hand.sendEmptyMessage(200);
                    detail_input_text.requestFocus();
                }

                break;

            case 45:
                hidePop();
                curGroupPosition = (Integer) msg.obj;
                curChildPosition = msg.arg1;

                reqid = 0;
                acid = 0;
                backuid = 0;

                // removeAll with the list itself empties it, and the group's full reply list from
                // final_listComments at the same index is copied in, replacing the three-plus-two
                // view from hidden_middle. This depends on both lists sharing indexes.
                if (childList.get(curGroupPosition) != null) {
                    List<AList> list = childList.get(curGroupPosition);
                    childList.get(curGroupPosition).removeAll(list);
                    childList.get(curGroupPosition).addAll(final_listComments.get(curGroupPosition).getAlist());
                    adapter.notifyDataSetChanged();

                    shp.edit().putBoolean("isGetMore", false).commit();
                }
                break;
            case 46:

                // This path records dings under the numeric m_tagid and posts to xbs_sortkv.php,
                // while sendDingCaiMessage uses tag 100 and sortkv.php, so the two share local
                // records only when m_tagid is "100".
                int tagId = Integer.valueOf(m_tagid);
                hidePop();
                hide(ll_dingcai);
                LogUtil.i(TAG, "SINGLE_DINGCAI");

                curGroupPosition = (Integer) msg.obj;
                if(DatabaseUtil.getInstance(context).isHasDingCai(groupList.get(curGroupPosition).getCommentid(), tagId)){
                    // Already dinged: after 600 ms the popup hides and a notice fades in; message
                    // 201 starts the fade-out 800 ms later, and the exit listener hides the
                    // notice.
                    dingcai_tv_value.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hide(ll_dingcai);
                            show(tv_notic);
                            tv_notic.startAnimation(enterAnimation);
                            tv_notic.setText("该评论您已经顶过了！");
                            hand.sendEmptyMessageDelayed(201,800);
                        }
                    },600);
                } else {
                    // The local record is written before the request is sent.
                    DatabaseUtil.getInstance(context).operateDingcai(groupList.get(curGroupPosition).getCommentid(), tagId);

                    if (!isDingCai) {
                        isDingCai = true;

                        // 顶
                        show(dingcai_tv_value);
                        showViewLocation(dingcai_tv_value);
                        dingcai_tv_value.startAnimation(enterAnimation);
                        dingcai_tv_value.setTextColor(getResources().getColor(R.color.dingcai_text));
                        dingcai_tv_value.setTextSize(30);
                        dingcai_tv_value.setText("+1");
                        shp.edit()
                                .putBoolean(
                                        adapter.getGroup(curGroupPosition).getCommentid() + "ding"
                                                + adapter.getGroup(curGroupPosition).getUid(), true).commit();

                        // The shown count rises locally at once; the +1 label fades out 500 ms
                        // later.
                        top_add(curGroupPosition);

                        adapter.notifyDataSetChanged();
                        dingcai_tv_value.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dingcai_tv_value.startAnimation(exitAnimation);
                            }
                        }, 500);


                        isDingCai = false;

                        MyRequest req = new MyRequest(targetUrl, "/android/mobile/xbs_sortkv.php",
                                generateDingCaiParams(1, adapter.getGroupId(curGroupPosition)));
                        new BetterNetWorkTask(context).execute(this, 48, new NetRequest(req, true,
                                BaseVo.class));
                    }
                }

                break;
            case 47:
                curGroupPosition = (Integer) msg.obj;
                // -1 closes the keyboard only; any other value is a group index for the popup.
                if (curGroupPosition == -1) {
                    // 点击评论按钮，窗口下降。
                    hideInputSoft(detail_input_text);
                } else {
                    // insert_pos ends at the last placeholder row, so only regular comments below
                    // it open the popup; section rows, my comments and hot comments are ignored.
                    // Example: with the placeholder at index 7, a tap on group 4 does nothing and
                    // one on group 9 opens it.
                    int insert_pos = -1;
                    for (int i = 0; i < groupList.size(); i++) {
                        if (groupList.get(i).getIsdel() == 10) {
                            insert_pos = i;
                        }
                    }

                    if (curGroupPosition > insert_pos) {
                        detail_input_text.setFocusable(false);
                        detail_input_text.setFocusableInTouchMode(false);
                        listview.setFocusable(true);
                        listview.setFocusableInTouchMode(true);
                        show(ll_dingcai);
                        // Icon state comes from the per-comment flags in shp, not from the
                        // database that sendDingCaiMessage checks.
                        if (shp.getBoolean(
                                adapter.getGroup(curGroupPosition).getCommentid() + "ding"
                                        + adapter.getGroup(curGroupPosition).getUid(), false)) {
                            // 夜间白天模式设置，默认为白天模式
                            if ("day".equals(sp.getValue("showmodel", "day"))) {
                                iv_ding.setBackgroundResource(R.drawable.bottom_ding);
                            } else {
                                iv_ding.setBackgroundResource(R.drawable.bottom_ding_night);
                            }
                        } else {
                            // 夜间白天模式设置，默认为白天模式
                            if ("day".equals(sp.getValue("showmodel", "day"))) {
                                iv_ding.setBackgroundResource(R.drawable.pop_ding);
                            } else {
                                iv_ding.setBackgroundResource(R.drawable.pop_ding_night);
                            }

                        }

                        if (shp.getBoolean(
                                adapter.getGroup(curGroupPosition).getCommentid() + "cai"
                                        + adapter.getGroup(curGroupPosition).getUid(), false)) {
                            // 夜间白天模式设置，默认为白天模式
                            if ("day".equals(sp.getValue("showmodel", "day"))) {
                                iv_cai.setBackgroundResource(R.drawable.bottom_cai);
                            } else {
                                iv_cai.setBackgroundResource(R.drawable.bottom_cai_night);
                            }

                        } else {
                            // 夜间白天模式设置，默认为白天模式
                            if ("day".equals(sp.getValue("showmodel", "day"))) {
                                iv_cai.setBackgroundResource(R.drawable.pop_cai);
                            } else {
                                iv_cai.setBackgroundResource(R.drawable.pop_cai_night);
                            }
                        }

                        // The label shows the group's current top count, which top_add raises
                        // locally after a ding.
                        tv_ding.setText("赞(" + adapter.getGroup(curGroupPosition).getTop() + ")");
                        tv_cai.setText("举报");
                        // Moves the popup to y - 100 before it becomes visible.
                        showViewLocation(ll_dingcai);
                        ll_dingcai.setVisibility(View.VISIBLE);
                    }
                }

                break;

            // 103 and 201 both fade the notice out; the exit listener then hides it.
            case 103:
                tv_notic.startAnimation(exitAnimation);
                break;
            case 200:
                // SHOW_FORCED keeps the keyboard open until it is hidden explicitly, as
                // hideInputSoft does on scroll, send and reply taps.
                showInputSoft(detail_input_text);
                break;
            case 201:
                tv_notic.startAnimation(exitAnimation);
                break;
        }
        return super.handleMessage(msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 如果接受到false就继续让后面的处理,否则使用当前的处理(返回false)
        if (!super.onKeyDown(keyCode, event)) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                LogUtil.i(TAG,"退出时的标记：" + sp.getValue("backFromPush", false));
                finish();
                ActivityUtil.runActivityAnim(this, true);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closing the popup also drops acid and backuid; reqid and aacid are left as they are.
     */
    private void hidePop() {
        hide(ll_dingcai);
        hide(dingcai_tv_value);
        acid = 0;
        backuid = 0;
    }

    /**
     * Places the view y - 100 pixels from the top; for example y = 640 gives a top margin of 540.
     * The params object always comes from dingcai_tv_value, so the popup and the +1 label end up
     * sharing one LayoutParams instance; the parent has to be a RelativeLayout for the cast.
     */
    public void showViewLocation(View view) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dingcai_tv_value.getLayoutParams();
        params.setMargins(0, y - 100, 0, 0);
        view.setLayoutParams(params);
    }

    /**
     * 调出软键盘
     *
     * @param view 接收输入的控件
     */
    private void showInputSoft(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 隐藏软键盘
     */
    private void hideInputSoft(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Hiding the keyboard also restores the image hint, so a "reply @name" hint disappears on
        // scroll while the reply target fields stay set.
        detail_input_text.setHint(Html.fromHtml(htmlHint, imageGetter, null));
    }

    /**
     * 发送用户输入的新闻评论
     */
    private void sendUserComments(String text, long acid, long backuid) {
        // curCommentText is kept for push_top, which builds the local row from it when the result
        // arrives.
        curCommentText = text;
        if (NetworkUtil.isAvailable(context)) {
            // A set isGetMore flag skips the waiting dialog for this one send and is consumed.
            if (!shp.getBoolean("isGetMore", false)) {
                showMyDialog(R.string.waiting);
            } else {
                shp.edit().putBoolean("isGetMore", false).commit();
            }

            LogUtil.i("AA", "sendUserComments :" + sp.getValue("uid", 0l));
            MyRequest req = new MyRequest(targetUrl, "/android/mobile/new/commentadd.php",
                    generateSendCommentsParams(text, acid, backuid));
            new BetterNetWorkTask(context).execute(this, 17, new NetRequest(req, false,
                    Comment.class));
        } else {
            // With no network the request is never made, the hint is restored and a failure toast
            // is shown; the typed text stays.
            detail_input_text.setHint(Html.fromHtml(htmlHint, imageGetter, null));
            // 网络不可用
            Toaster.showShort(this, getString(R.string.send_comments_fail));
        }
    }

    /**
     * acid and backuid come from the arguments, while reqid and aacid are read from fields.
     * Example after message 44 on a child: reqid 1, subcommentid the group id, backuid the child's
     * user id, commentid the getChildCId value. Before any reply tap all four are 0.
     */
    private Map<String, String> generateSendCommentsParams(String text, long acid, long backuid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_key", "android");
        params.put("tagid", "100");
        params.put("uid", "" + sp.getValue("uid", 0l) + "");
        params.put("contentid", "" + m_id);

        params.put("content", text);

        params.put("versioncode", "" + ActivityUtil.getVersionCode(context));
        params.put("reqid", "" + reqid);
        // 如果是回复子楼层或主楼层，楼层号有值。
        params.put("subcommentid", "" + acid);
        // 回复主楼层被回复主楼层用户的id、回复子楼层被回复字楼层用户的id
        params.put("backuid", "" + backuid);
        // 回复子楼层的主楼层id
        params.put("commentid", "" + aacid);
        params.put("apptypeid", "1");

        return params;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.detail_btn_send1:
            case R.id.detail_btn_send2:
                MobclickAgent.onEvent(context,"a_detail_comment_send");
                hide(ll_dingcai);
                hide(dingcai_tv_value);
                // A pending qq_login_success flag makes this tap only show a wait toast and clear
                // the flag; nothing is sent and the input focus is left as it was.
                if(sp.getValue("qq_login_success", false)){
                    Toaster.showShort(this, "请稍后...");
                    sp.setValue("qq_login_success",false);
                    break;
                }
                String text = detail_input_text.getText().toString();
                // 判断当前是否已经登陆，如果没有登陆，需要进行登陆
                if ("".equals(text.trim())) {
                    Toaster.showShort(this, getString(R.string.text_no_null));
                } else {
                    // No openid means not logged in: the current uid is saved as unlogin_uid, the
                    // text is parked in sendContent and the login panel opens. With tencent null
                    // the tap does nothing further.
                    if (sp.getValue("openid", null) == null) {
                        if (tencent != null) {
                            // 当前未登陆，弹出登陆提示窗口
                            sp.setValue("unlogin_uid", sp.getValue("uid", 0l));
                            sendContent = text;
                            hideInputSoft(detail_input_text);
                            MobclickAgent.onEvent(context,"a_detail_comment_tip_unlog");
                            show(rl_qq_login);
                        }
                    } else {
                        // cid takes the commentid of the last group in display order, or 0 for an
                        // empty list.
                        if (groupList.size() - 1 >= 0) {
                            cid = groupList.get(groupList.size() - 1).getCommentid();
                        } else {
                            cid = 0;
                        }
                        // 如果已经登陆，直接发送评论
                        sendUserComments(text, acid, backuid);
                        hideInputSoft(detail_input_text);
                    }
                }
                // The input stops taking focus after every send attempt except the pending-login
                // case; the next touch on it restores focus through the touch listener.
                detail_input_text.setFocusable(false);
                detail_input_text.setFocusableInTouchMode(false);
                break;
            case R.id.ll_ding:
                MobclickAgent.onEvent(context,"a_detail_comment_ding");
                // The icon changes only when neither flag is set; sendDingCaiMessage decides from
                // the database whether the ding counts.
                if (!shp.getBoolean(
                        adapter.getGroup(curGroupPosition).getCommentid() + "ding"
                                + adapter.getGroup(curGroupPosition).getUid(), false)
                        && !shp.getBoolean(
                        adapter.getGroup(curGroupPosition).getCommentid() + "cai"
                                + adapter.getGroup(curGroupPosition).getUid(), false)) {
                    // 夜间白天模式设置，默认为白天模式
                    if ("day".equals(sp.getValue("showmodel", "day"))) {
                        iv_ding.setBackgroundResource(R.drawable.bottom_ding);
                    } else {
                        iv_ding.setBackgroundResource(R.drawable.bottom_ding_night);
                    }

                }

                sendDingCaiMessage(1);
                hide(ll_dingcai);
                // 网络请求，给我顶的数据加1
                break;


            case R.id.ll_huifu:
                MobclickAgent.onEvent(context,"a_detail_comment_reply");
                // Reply fades the popup out and posts 43 with the group the popup was opened for.
                ll_dingcai.startAnimation(exitAnimation);
                Message msgHuifu = new Message();
                msgHuifu.what = 43;
                msgHuifu.obj = curGroupPosition;
                hand.sendMessage(msgHuifu);

                break;
            case R.id.ll_cai:

                MobclickAgent.onEvent(context,"a_detail_comment_cai");
                // -1 marks a report; sendDingCaiMessage treats every score other than 1 that way.
                sendDingCaiMessage(-1);
                hide(ll_dingcai);

                break;

            case R.id.bt_qq_login:
                MobclickAgent.onEvent(context,"a_detail_comment_tip_login");
                // 当前未登陆，弹出登陆提示窗口
                sp.setValue("QQ_Detail", true);
                tencent.login(this, "get_simple_userinfo",new BaseUiListener(this));
                hide(rl_qq_login);
                break;
            case R.id.tv_cancle:
                // Cancelling only hides the panel; sendContent keeps the parked text.
                hide(rl_qq_login);
                break;
        }
    }

    private void sendDingCaiMessage(int score) {
        // Ding and report share one local table, and the sign of the id separates them. For
        // comment 123, a ding is stored as 123 and a report as -123, both under tag 100. A score
        // of 1 means ding; any other value means report.
        if (DatabaseUtil.getInstance(context).isHasDingCai(groupList.get(curGroupPosition).getCommentid(), 100) && score == 1) {
            LogUtil.i("AA", "被定过curGroupPosition:" + curGroupPosition + " adapter.getGroupId(curGroupPosition): " +
                    + adapter.getGroupId(curGroupPosition));
            dingcai_tv_value.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hide(ll_dingcai);
                    show(tv_notic);
                    tv_notic.startAnimation(enterAnimation);
                    tv_notic.setText("该评论您已经顶过了！");
                    hand.sendEmptyMessageDelayed(201,800);
                }
            },600);
        }else if(DatabaseUtil.getInstance(context).isHasDingCai(groupList.get(curGroupPosition).getCommentid()*(-1), 100) && score != 1){
            LogUtil.i("AA", "被定过curGroupPosition:" + curGroupPosition + " adapter.getGroupId(curGroupPosition): " +
                    + adapter.getGroupId(curGroupPosition));
            dingcai_tv_value.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hide(ll_dingcai);
                    show(tv_notic);
                    tv_notic.startAnimation(enterAnimation);
                    tv_notic.setText("该评论您已经举报过了！");
                    hand.sendEmptyMessageDelayed(201,800);
                }
            },600);
        }else {
            // Reached only for an action not yet recorded: the label, the shp flag, the local
            // count and the database record change before the request is sent.
            if (!isDingCai) {
                isDingCai = true;

                dingcai_tv_value.setTextColor(getResources().getColor(R.color.dingcai_text));
                dingcai_tv_value.setTextSize(30);
                LogUtil.i("AA", " 没有定过curGroupPosition:" + curGroupPosition + " adapter.getGroupId(curGroupPosition): " +
                        adapter.getGroupId(curGroupPosition));

                if (score == 1) {
                    show(dingcai_tv_value);
                    showViewLocation(dingcai_tv_value);

                    // 若按T点赞，数据+1，并加入到adapter中更新
                    dingcai_tv_value.setText("+1");
                    shp.edit().putBoolean(adapter.getGroup(curGroupPosition).getCommentid() + "ding"
                            + adapter.getGroup(curGroupPosition).getUid(), true).commit();
                    // Only a ding raises the shown count; a report leaves it as it was.
                    top_add(curGroupPosition);

                    DatabaseUtil.getInstance(context).operateDingcai(groupList.get(curGroupPosition).getCommentid(), 100);

                    dingcai_tv_value.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dingcai_tv_value.startAnimation(exitAnimation);
                        }
                    }, 500);

                } else {
                    // A report hides the label, sets the cai flag, records the negated id and
                    // shows a toast.
                    hide(dingcai_tv_value);
                    shp.edit()
                            .putBoolean(
                                    adapter.getGroup(curGroupPosition).getCommentid() + "cai"
                                            + adapter.getGroup(curGroupPosition).getUid(), true).commit();
                    // 实例化数据库，并往数据库中插入数据

                    DatabaseUtil.getInstance(context).operateDingcai(groupList.get(curGroupPosition).getCommentid() * (-1), 100);
                    Toaster.showShort(this, "你已经成功举报了");
                }

                // Both branches change state the adapter reads, so the list is redrawn before the
                // request goes out.
                adapter.notifyDataSetChanged();

                isDingCai = false;

                // The server receives the score, 1 for ding and -1 for report, together
                // with the group id from the adapter.
                MyRequest req = new MyRequest(targetUrl, "/android/mobile/sortkv.php",
                        generateDingCaiParams(score, adapter.getGroupId(curGroupPosition)));
                new BetterNetWorkTask(context).execute(this, 48, new NetRequest(req, true,
                        BaseVo.class));
            }
        }
    }

    /**
     * cid carries the adapter's group id and xid the article id m_id; uid is the stored one or 0.
     */
    private Map<String, String> generateDingCaiParams(int score, long commentId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_key", "android");
        params.put("cid", "" + commentId);
        params.put("xid", m_id);
        params.put("score", "" + score);
        params.put("uid", "" + sp.getValue("uid", 0l));// 这是我的uid
        params.put("versionCode", "" + ActivityUtil.getVersionCode(context));
        return params;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag set just before tencent.login, so it is true only while a login started
        // here is in progress.
        sp.setValue("QQ_Detail", false);

    }

    /**
     * 该方法通过从评论集合中取前三个元素，中间元素为占位元素，最后两个元素这种方式获得需要显示的部分评论列表，以实现隐藏部分评论的目的。
     *
     * @param input_list 传入的具体评论列表。
     * @return 经过处理后得到需要的评论列表。
     */
    public List<AList> hidden_middle(List<AList> input_list) {
        List<AList> new_list = new ArrayList<AList>();
        // Example: 8 replies give [r0, r1, r2, placeholder with subcommentid 8, r6, r7]; 5 or
        // fewer are copied unchanged. The input list is never modified and a new list is always
        // returned.
        if (input_list.size() <= 5) {
            new_list.addAll(input_list);
        } else {
            new_list.add(input_list.get(0));
            new_list.add(input_list.get(1));
            new_list.add(input_list.get(2));

            AList temp_alist = new AList();
            temp_alist.setIsdel(10);// isdel为10时是占位条目，没有实际意义，也有一些业务逻辑
            temp_alist.setSubcommentid(input_list.size());// 记录原有列表长度。

            new_list.add(temp_alist);

            new_list.add(input_list.get(input_list.size() - 2));
            new_list.add(input_list.get(input_list.size() - 1));
        }
        return new_list;
    }

    /**
     * 新发布的评论内容将会出现在占位条目之后的最上方。
     *
     * @param group_position 该评论的在评论列表中的位置；为-1时表示新增主楼层评论。
     * @param comment_id     该评论的评论id。
     */
    public void push_top(int group_position, Long comment_id) {
        // insert_pos is the index of the last placeholder row, or -1 when none exists, as after an
        // empty first page; new rows then go to index 0.
        int insert_pos = -1;

        int i;
        for (i = 0; i < groupList.size(); i++) {
            if (groupList.get(i).getIsdel() == 10) {
                insert_pos = i;
            }
        }

        // Example: with the placeholder at index 7, a new top-level comment goes to index 8 in all
        // three lists, ahead of older regular comments.
        if (group_position == -1) {

            Comment t_comment = new Comment();
            t_comment.setIsdel(0);
            // The name defaults to a fixed label when no QQ name is stored, and the uid to 0.
            t_comment.setNickName(sp.getValue("qq_name", "手机用户"));
            t_comment.setText(curCommentText);
            t_comment.setCommentid(comment_id);
            t_comment.setUid(sp.getValue("uid", 0l));
            t_comment.setAlist(new ArrayList<AList>());

            // This second search yields the same index as the first, since nothing changed in
            // between.
            for (i = 0; i < groupList.size(); i++) {
                if (groupList.get(i).getIsdel() == 10) {
                    insert_pos = i;
                }
            }
            groupList.add(insert_pos + 1, t_comment);
            childList.add(insert_pos + 1, new ArrayList<AList>());
            final_listComments.add(insert_pos + 1,t_comment);

        } else {
            // A group after the placeholder is moved: it is removed and added again just after the
            // placeholder. A group at or before it, such as one of my or hot comments, stays where
            // it is, and the same Comment object is also added below the placeholder. Example:
            // placeholder at 7, a reply to group 12 moves it to 8 and shifts groups 8 to 11 down
            // by one.
            Comment t_comment = groupList.get(group_position);

            // 删除原有的主楼层。
            if (insert_pos < group_position) {
                // remove(Object) drops the first entry equal to t_comment.
                groupList.remove(t_comment);
            }

            AList reply = new AList();
            List<AList> replies = new ArrayList<AList>();

            // The copy starts from the floor's full reply list (its Comment's alist), not from
            // the shown one that hidden_middle may have cut. Removal is by position: an empty
            // reply list equals the empty list of a section row.
            replies.addAll(t_comment.getAlist());

            // final_listComments loses its entry under the same condition as the other two lists,
            // and gets the comment again at insert_pos + 1.
            Comment finalComment = final_listComments.get(group_position);
            if (insert_pos < group_position) {
                childList.remove(group_position);
                final_listComments.remove(finalComment);
            }

            // The local reply carries the sender's QQ name, or the default label, and the name of
            // the person replied to from replyNickName.
            reply.setIsdel(0);
            reply.setAtext(curCommentText);
            reply.setAnickName(sp.getValue("qq_name", "手机用户"));
            reply.setBnickName(replyNickName);
            reply.setAuid(sp.getValue("uid", 0l));
            replies.add(reply);

            // The group's Alist becomes its full reply list plus the new one, which message 45
            // restores when the group is expanded.
            t_comment.setAlist(replies);

            for (i = 0; i < groupList.size(); i++) {
                if (groupList.get(i).getIsdel() == 10) {
                    insert_pos = i;
                }
            }

            // The placeholder index is the same as before, because any removed row lay after it.
            groupList.add(insert_pos + 1, t_comment);
            final_listComments.add(insert_pos + 1, t_comment);
            childList.add(insert_pos + 1, new ArrayList<AList>());
            // The reinserted row shows every reply plus the new one, not the shortened view.
            childList.get(insert_pos + 1).addAll(replies);

        }
    }

    /**
     * 当顶过当前层时，则将值加一。
     */
    private void top_add(int i) {
        // Every group with the same commentid gets the increment, which covers a comment listed in
        // more than one section. Example: comment 77 at top 5 in two places shows 6 in both.
        long temp_id = groupList.get(i).getCommentid();
        for (Comment t_comment : groupList) {
            if (t_comment.getCommentid() == temp_id) {
                t_comment.setTop(t_comment.getTop() + 1);
            }
        }
    }
}
