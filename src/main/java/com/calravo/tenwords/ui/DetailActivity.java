/*
 * Shows one content item and its comment thread. The header carries the item's text, thumbnails
 * for type 2, and favourite and share buttons, and an ExpandableListView lists comments as groups
 * with their replies as children. Comment pages are fetched through BetterNetWorkTask, and the
 * results come back to handle by tag: 16 for a page, 17 for a posted comment, and 28 and 29 for
 * login info and uid. Messages sent on hand are dispatched in handleMessage. groupList, childList
 * and final_listComments are indexed by group position, with marker entries (isdel 11, 12, 10)
 * placed before own, hot and regular comments. reqid, acid, aacid, backuid and auid hold the reply
 * target between picking a comment and sending text.
 */
package com.calravo.tenwords.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import android.widget.Toast;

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
import com.calravo.tenwords.vo.Content;
import com.calravo.tenwords.vo.GetUID;
import com.calravo.tenwords.vo.ListComment;
import com.calravo.tenwords.vo.MyRequest;
import com.calravo.tenwords.vo.QQInfo;
import com.github.kevinsawicki.wishlist.Toaster;
import com.github.kevinsawicki.wishlist.ViewFinder;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Network results arrive in handle(tag, object) and queued UI work in handleMessage; both read and
 * change the same comment lists and reply-target fields, so the two paths share state.
 */
public class DetailActivity extends BasePageActivity {
	private static final String TAG = "DetailActivity";
	/**
	 * Preferences file "detail", holding per-comment flags keyed as commentid +
	 * "ding"/"cai"/"isHideLast" + uid, the "isGetMore" flag and a copy of showmodel; it is also
	 * handed to CommentsAdapter.
	 */
	private SharedPreferences shp;
	private RelativeLayout detail_rl;
	private TextView topbar_iv_title;
	private TextView tv_notic;
	private ExpandableListView listview;
	private View headerView;
	private RelativeLayout rl_header;
	private RelativeLayout topbar_rl;
	/**
	 * Last page result received; on a failed or offline load its getPage() restores page, and
	 * while it is null page falls back to 1.
	 */
	private ListComment listComments;
	private View footerView;
	private TextView footer_no_more_data;
	private LinearLayout ll_footer_more;
	private RelativeLayout detail_input;
	private EditText detail_input_text;
	private LinearLayout detail_btn_send;
	private LinearLayout header_btn_fav;
	private LinearLayout header_btn_share;
	private LinearLayout ll_dingcai;
	private LinearLayout ll_ding;
	private LinearLayout ll_cai;
	private LinearLayout ll_huifu;
	private ImageView iv_ding;
	private ImageView iv_cai;
	private ImageView topbar_iv_menu;
	private ImageView topbar_iv_share;
	private ImageView header_iv_fav;
	private TextView header_tv_fav;
	private TextView dingcai_tv_value;
	private TextView tv_ding;
	private TextView tv_cai;
	private TextView header_tv_id;
	private TextView header_tv_text;
	private LinearLayout header_rl_photo;
	private ImageView iv_share_friends;
	private ImageView iv_share_more;
	private LinearLayout ll_header_comments;
	private LinearLayout header_btn_share_friends;
	private TextView tv_share;
	private TextView header_tv_share_num;
	private ImageView iv_header_comments;
	private TextView header_tv_comments_number;
	private RelativeLayout rl_qq_login;
	private Button bt_qq_login;
	private LinearLayout tv_cancle;
	private CommentsAdapter adapter;
	private ImageView iv_divider_horizontal;
	private ImageView iv_divider1;
	private ImageView iv_divider2;
	private Animation exitAnimation;

	/**
	 * Built with this activity as callback, so its messages go to handleMessage below; the same
	 * instance is given to CommentsAdapter.
	 */
	private Handler hand = new Handler(this);
	private LinearLayout detail_comments_hint;
	/**
	 * Set around a ding so a nested call during the same step is skipped; it is cleared before
	 * each handler returns.
	 */
	boolean isDingCai = false;
	/**
	 * One-based page number sent to commentlist.php; it is raised before a scroll-triggered load
	 * and replaced by the server's page on each result.
	 */
	long page = 1;
	/**
	 * Entry i holds the replies shown under group i, possibly shortened by hidden_middle.
	 */
	public List<List<AList>> childList;// 存放显示数据的链表
	/**
	 * Groups in display order, marker entries included; the adapter reads this same list object.
	 */
	private List<Comment> groupList;// 存放显示数据的链表
	/**
	 * Rank shown in the header badge; zero is replaced by 1 in setContentView.
	 */
	private int position;
	private boolean isFav;
	/**
	 * True while a scroll-triggered page load is in flight, so further idle scroll events don't
	 * stack requests.
	 */
	private boolean isPullGetData;
	private int loaction;
	private Button detail_btn_send1;
	private Button detail_btn_send2;

	/**
	 * Group comment id sent as subcommentid; 0 when the next send is a plain comment.
	 */
	private long acid = 0;
	/**
	 * Uid of the author being answered, sent as backuid; 0 for a plain comment.
	 */
	private long backuid = 0;
	/**
	 * 0 for a plain comment, 1 for a reply; case 17 of handle uses the echoed value to pick how to
	 * insert the result.
	 */
	private int reqid = 0;

	private int curGroupPosition;
	/**
	 * Uid of the replied-to author, compared with the uid returned after login so a user can't
	 * answer their own comment.
	 */
	private long auid = 0;
	/**
	 * Sent as commentid: the group id for a group reply or the child's comment id for a child
	 * reply; hidePop and successful sends leave it unchanged.
	 */
	private long aacid = 0;
	private int curChildPosition;
	private Animation enterAnimation;
	/**
	 * Same Comment objects as groupList, in the same order; case 45 of handleMessage copies a
	 * group's full reply list back from here.
	 */
	private List<Comment> final_listComments;
	public static int y;
	private GestureDetector ges;
	protected MotionEvent mLastOnDownEvent = null;
	/**
	 * Text held while the login panel is shown; it is sent after a successful login (tag 29) or
	 * put back in the input when login is cancelled.
	 */
	private String sendContent;
	/**
	 * Text of the last send, used by push_top to build the local copy of the new comment or reply.
	 */
	private String curCommentText;
	/**
	 * Nickname shown in the reply hint; push_top stores it as the reply's target name.
	 */
	private String replyNickName;

	/**
	 * Reads the item from the intent before the layout is built, so later setup can rely on
	 * content and position; missing extras or a non-Content "content" value would throw here.
	 */
	@Override
	protected int setContentView() {

		MobclickAgent.onEvent(context, "a_detail_pv");
		sp.setValue("device_tokens", MyApplication.xinge_token);
		content = (Content) getIntent().getExtras().getSerializable("content");
		position = getIntent().getExtras().getInt("position");
		// A rank of 0 becomes 1, so the header badge reads "01" instead of being hidden.
		if (position == 0) {
			position = 1;
		}
		LogUtil.i(TAG, "position:  " + position + "    传入的值：" + content.toString());
		return R.layout.layout_detail;
	}

	@Override
	protected void findViewById() {
		detail_rl = finder.find(R.id.detail_rl);
		topbar_iv_menu = finder.find(R.id.topbar_iv_menu);
		topbar_iv_title = finder.find(R.id.topbar_iv_title);
		topbar_iv_share = finder.find(R.id.topbar_iv_share);
		topbar_rl = finder.find(R.id.topbar_rl);
		listview = finder.find(R.id.detail_listview_comments);
		tv_notic = finder.find(R.id.tv_notic);

		setListViewListener();
		// Inflated with no parent so it can be passed to addHeaderView later.
		headerView = View.inflate(context, R.layout.header_detail, null);
		findListViewHeaderViewId();
		footerView = View.inflate(context, R.layout.item_comments_loading, null);
		findListViewFooterViewId();
		findQQLoginViewId();
		findPopViewId();

		detail_input = finder.find(R.id.detail_input);
		detail_input_text = finder.find(R.id.detail_input_text);
		detail_btn_send = finder.find(R.id.detail_btn_send);
		detail_btn_send1 = finder.find(R.id.detail_btn_send1);
		detail_btn_send2 = finder.find(R.id.detail_btn_send2);
		// Touching the input hands focus from the list to the EditText and hides the popups;
		// returning false lets the EditText still handle the touch itself.
		detail_input_text.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hide(ll_dingcai);
				hide(dingcai_tv_value);
				listview.setFocusable(false);
				listview.setFocusableInTouchMode(false);
				detail_input_text.setFocusable(true);
				detail_input_text.setFocusableInTouchMode(true);
				// Code 200 is the message that handleMessage maps to showing the soft keyboard.
				handler.sendEmptyMessage(200);
				return false;
			}
		});
		detail_input_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					if ("day".equals(sp.getValue("showmodel", "day"))) {
						detail_input.setBackgroundResource(R.drawable.bg_comments_input_outframe_input);
					} else {
						detail_input.setBackgroundResource(R.drawable.bg_comments_input_outframe_input_night);
					}
					hide(detail_btn_send1);
					show(detail_btn_send2);

				} else {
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

	}

	private void findQQLoginViewId() {
		rl_qq_login = finder.find(R.id.rl_qq_login);
		bt_qq_login = finder.find(R.id.bt_qq_login);
		tv_cancle = finder.find(R.id.tv_cancle);

	}

	/**
	 * The ding/cai popup and the floating +1 label; most taps and scrolls hide these two before
	 * doing anything else.
	 */
	private void findPopViewId() {
		ll_dingcai = finder.find(R.id.ll_dingcai);
		ll_ding = finder.find(R.id.ll_ding);
		tv_ding = finder.find(R.id.tv_ding);
		ll_cai = finder.find(R.id.ll_cai);
		tv_cai = finder.find(R.id.tv_cai);
		ll_huifu = finder.find(R.id.ll_huifu);
		iv_ding = finder.find(R.id.iv_ding);
		iv_cai = finder.find(R.id.iv_cai);
		dingcai_tv_value = finder.find(R.id.dingcai_tv_value);

	}

	/** 设置ListVie监听器 */
	private void setListViewListener() {
		// Scroll states drive paging and focus: idle at the bottom loads the next page, while a
		// touch scroll or fling hides the keyboard and popups and gives focus back to the list.
		listview.setFocusable(true);
		listview.setClickable(true);
		listview.setLongClickable(true);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// getCount includes the header and footer rows, so the load starts once the
					// footer comes into view; for example header, 5 visible rows and footer give a
					// count of 7, triggering at last position 6.
					if (listview.getLastVisiblePosition() >= listview.getCount() - 1) {
						Log.i(TAG, "groupList.size() " + groupList.size());
						// page is raised before getData so the request asks for the next page;
						// handle tag 16 or the offline branch clears the flag.
						if (!isPullGetData) {
							isPullGetData = true;
							page++;
							getData();
						}
					}

					break;
				// A drag and a fling both close the keyboard and popups and move focus to the
				// list, so the input can't keep focus while the list moves.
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
				default:
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		// A tap on a reply stores its positions and defers reply setup to message 44, so the reply
		// target is set on the message queue; returning false leaves default child-click handling
		// in place.
		listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				MobclickAgent.onEvent(context, "a_detail_comment_reply");
				hideInputSoft(detail_input_text);
				hide(ll_dingcai);
				hide(dingcai_tv_value);
				curGroupPosition = groupPosition;
				curChildPosition = childPosition;
				hand.sendEmptyMessage(44);
				return false;
			}
		});
		// Returning true consumes the click, so tapping a group never collapses or expands it and
		// the groups stay expanded.
		listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				hideInputSoft(detail_input_text);
				return true;
			}
		});
	}

	/**
	 * Footer views are found inside the inflated footer; the no-more text colour follows the
	 * day/night setting.
	 */
	private void findListViewFooterViewId() {

		ViewFinder footerFinder = new ViewFinder(footerView);
		footer_no_more_data = footerFinder.find(R.id.footer_no_more_data);
		ll_footer_more = footerFinder.find(R.id.ll_footer_more);
		if ("day".equals(sp.getValue("showmodel", "day"))) {
			footer_no_more_data.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.deletecolor));
		} else {
			footer_no_more_data
					.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.hot_time_night));
		}

	}

	/**
	 * Header views are found inside headerView; every element then gets a day or a night resource,
	 * so a new header element needs an entry in both branches.
	 */
	private void findListViewHeaderViewId() {

		ViewFinder headerFinder = new ViewFinder(headerView);
		rl_header = headerFinder.find(R.id.rl_header);
		header_tv_id = headerFinder.find(R.id.header_tv_id);
		header_tv_text = headerFinder.find(R.id.header_tv_text);
		header_rl_photo = headerFinder.find(R.id.header_rl_photo);
		iv_divider_horizontal = headerFinder.find(R.id.iv_divider_horizontal);
		header_btn_fav = headerFinder.find(R.id.header_btn_fav);
		header_iv_fav = headerFinder.find(R.id.header_iv_fav);
		header_tv_fav = headerFinder.find(R.id.header_tv_fav);
		header_btn_share = headerFinder.find(R.id.header_btn_share);
		header_btn_share_friends = headerFinder.find(R.id.header_btn_share_friends);
		iv_share_friends = headerFinder.find(R.id.iv_share_friends);
		tv_share = headerFinder.find(R.id.tv_share);
		header_tv_share_num = headerFinder.find(R.id.header_tv_share_num);
		iv_divider1 = headerFinder.find(R.id.iv_divider1);
		iv_divider2 = headerFinder.find(R.id.iv_divider2);
		iv_share_more = headerFinder.find(R.id.iv_share_more);
		ll_header_comments = headerFinder.find(R.id.ll_header_comments);
		iv_header_comments = headerFinder.find(R.id.iv_header_comments);
		header_tv_comments_number = headerFinder.find(R.id.header_tv_comments_number);
		if ("day".equals(sp.getValue("showmodel", "day"))) {
			rl_header.setBackgroundResource(R.drawable.main_bg_list);
			header_tv_text.setTextColor(getResources().getColor(R.color.contentcolor));
			iv_divider_horizontal.setBackgroundResource(R.drawable.divider_horizontal);
			iv_share_friends.setImageResource(R.drawable.bt_share_friends);
			tv_share.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.main_gray));
			header_tv_share_num.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.main_gray));
			iv_divider1.setBackgroundResource(R.drawable.divider);
			iv_divider2.setBackgroundResource(R.drawable.divider);
			header_tv_fav.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.main_gray));
			iv_share_more.setImageResource(R.drawable.bt_share_default);
			header_tv_id.setBackgroundResource(R.drawable.number_id);
			header_tv_id.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.white));
			ll_header_comments.setBackgroundResource(R.drawable.comments_num_bg);
			iv_header_comments.setBackgroundResource(R.drawable.bt_comment_default);
			header_tv_comments_number.setTextColor(MyApplication.getInstance().getResources()
					.getColor(R.color.contentcolor));
			header_btn_share_friends.setBackgroundResource(R.drawable.list_frame_left);
			header_btn_fav.setBackgroundResource(R.drawable.list_frame_middle);
			header_btn_share.setBackgroundResource(R.drawable.list_frame_right);
		} else {
			rl_header.setBackgroundResource(R.drawable.main_bg_list_night);
			header_tv_text.setTextColor(getResources().getColor(R.color.contentcolor_night));
			iv_divider_horizontal.setBackgroundResource(R.drawable.divider_horizontal_night);
			iv_share_friends.setImageResource(R.drawable.bt_share_friends_night);
			tv_share.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.main_gray_night));
			header_tv_share_num.setTextColor(MyApplication.getInstance().getResources()
					.getColor(R.color.main_gray_night));
			iv_divider1.setBackgroundResource(R.drawable.divider_night);
			iv_divider2.setBackgroundResource(R.drawable.divider_night);
			header_tv_fav.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.main_gray_night));
			iv_share_more.setImageResource(R.drawable.bt_share_default_night);
			header_tv_id.setBackgroundResource(R.drawable.number_id_night);
			header_tv_id.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.main_gray));
			ll_header_comments.setBackgroundResource(R.drawable.comments_num_bg_night);
			iv_header_comments.setBackgroundResource(R.drawable.bt_comment_default_night);
			header_tv_comments_number.setTextColor(MyApplication.getInstance().getResources()
					.getColor(R.color.hot_time_night));
			header_btn_share_friends.setBackgroundResource(R.drawable.list_frame_left_night);
			header_btn_fav.setBackgroundResource(R.drawable.list_frame_middle_night);
			header_btn_share.setBackgroundResource(R.drawable.list_frame_right_night);
		}

	}

	/**
	 * Loads popup animations, sets title and icons, creates the three empty comment lists and then
	 * builds the header and adapter through initHeaderData.
	 */
	@Override
	protected void process() {
		enterAnimation = AnimationUtils.loadAnimation(this, R.anim.popup_enter);
		exitAnimation = AnimationUtils.loadAnimation(this, R.anim.popup_exit);
		// The exit animation doubles as a dismiss: when it ends, the notice, popup and +1 label
		// are hidden if still visible.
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
		hide(footer_no_more_data);
		show(ll_footer_more);
		if ("day".equals(sp.getValue("showmodel", "day"))) {
			topbar_iv_menu.setImageResource(R.drawable.return_icon);
		} else {
			topbar_iv_menu.setImageResource(R.drawable.return_icon_night);
		}
		topbar_iv_share.setVisibility(View.VISIBLE);
		if ("day".equals(sp.getValue("showmodel", "day"))) {
			topbar_iv_share.setImageResource(R.drawable.share_icon);
		} else {
			topbar_iv_share.setImageResource(R.drawable.share_icon_night);
		}
		// Type 1, 2 and 3 get their own title; any other type leaves the title as laid out.
		switch (content.getTypeID()) {
		case 1:
			topbar_iv_title.setText("十句话");

			break;

		case 2:
			topbar_iv_title.setText("十幅图");

			break;
		case 3:
			topbar_iv_title.setText("十糗事");

			break;
		default:
			break;
		}

		detail_input_text.setHint(Html.fromHtml(htmlHint, imageGetter, null));
		// The lists must exist before initHeaderData, because the adapter keeps these list objects
		// and later addAll calls on them are what notifyDataSetChanged shows.
		groupList = new ArrayList<Comment>();
		childList = new ArrayList<List<AList>>();
		final_listComments = new ArrayList<Comment>();
		initHeaderData();

	}

	private void initHeaderData() {
		// Header and footer are added before setAdapter below, which older ListView versions
		// require.
		listview.addHeaderView(headerView);
		listview.addFooterView(footerView);
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		// Share count is minutes since midnight plus the comment count plus a value stored under
		// the content id; at 14:30 with 12 comments and 0 stored, 870 + 12 + 0 gives "(882次)". It
		// is written under "num" + id and read back from that key.
		int num = hour * 60 + minute + content.getComment() + sp.getValue("" + content.getId(), 0);
		sp.setValue("num" + content.getId(), num);
		header_tv_share_num.setText("(" + sp.getValue("num" + content.getId(), 0) + "次)");
		// isFav 1 shows the unfavourite icon and text, so the button offers the opposite of the
		// current state.
		if (content.getIsFav() == 1) {
			isFav = true;
			if ("day".equals(sp.getValue("showmodel", "day"))) {
				header_iv_fav.setImageResource(R.drawable.not_fav);
			} else {
				header_iv_fav.setImageResource(R.drawable.not_fav_night);
			}
			header_tv_fav.setText(R.string.fav_not);
		} else {
			isFav = false;
			if ("day".equals(sp.getValue("showmodel", "day"))) {
				header_iv_fav.setImageResource(R.drawable.fav);
			} else {
				header_iv_fav.setImageResource(R.drawable.fav_night);
			}
			header_tv_fav.setText(R.string.fav_name);
		}
		// Ranks above 9 are shown as they are, others are zero-padded: 7 becomes "07", 12 stays
		// "12".
		if (position == 0) {
			hide(header_tv_id);
		} else if (position > 9) {
			header_tv_id.setText("" + position);
		} else {
			header_tv_id.setText("0" + position);
		}
		header_tv_text.setText(content.getText());
		header_tv_comments_number.setText(getString(R.string.comments_name) + "(" + content.getComment() + "条)");

		if (content.getIsFav() == 1) {
			if ("day".equals(sp.getValue("showmodel", "day"))) {
				header_iv_fav.setImageResource(R.drawable.not_fav);
			} else {
				header_iv_fav.setImageResource(R.drawable.not_fav_night);
			}
			header_tv_fav.setText(R.string.fav_not);
		} else {
			if ("day".equals(sp.getValue("showmodel", "day"))) {
				header_iv_fav.setImageResource(R.drawable.fav);
			} else {
				header_iv_fav.setImageResource(R.drawable.fav_night);
			}
			header_tv_fav.setText(R.string.fav_name);
		}
		switch (content.getTypeID()) {
		// Only type 2 has images: thumbimg is split on commas, one view each, and isGif is split
		// in parallel and read at the same index, so it needs at least as many entries or parseInt
		// throws.
		case 2:
			// 只有"十幅图"有
			for (int i = 0; i < content.getThumbimg().split(",").length; i++) {
				final int curPosition = i;
				RelativeLayout rl = new RelativeLayout(context);
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				rl.setLayoutParams(rlp);
				LinearLayout ll = new LinearLayout(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				ll.setLayoutParams(lp);
				final ImageView iv = new ImageView(context);
				iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				String imageUrl = content.getThumbimg().split(",")[i].trim();
				// The image loader's memory cache is cleared before each thumbnail is displayed.
				imageLoader.clearMemoryCache();
				imageLoader.displayImage(imageUrl, iv, imageOptions, new SimpleImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						super.onLoadingStarted(imageUri, view);

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
					}

					// Once loaded, width and height come from ActivityUtil.getBitmapConfiguration
					// with factor 1.1 (cons[0], cons[1]); the image is centred with 5 px margins
					// above and below.
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						float cons[] = ActivityUtil.getBitmapConfiguration(loadedImage, iv, 1.1f);
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) cons[0],
								(int) cons[1]);
						layoutParams.gravity = Gravity.CENTER;
						layoutParams.setMargins(0, 5, 0, 5);
						iv.setLayoutParams(layoutParams);
					}
				});
				// Tapping a thumbnail sends message 18 with the content and the image index i.
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = 18;
						msg.obj = content;
						msg.arg1 = curPosition;
						handler.sendMessage(msg);
					}
				});
				ll.addView(iv);
				rl.addView(ll);
				// A GIF marker is added to the same RelativeLayout after the image, so it is drawn
				// on top of it.
				if (Integer.parseInt(content.getIsGif().split(",")[i]) == 1) {
					ImageView iv_gif = new ImageView(context);
					RelativeLayout.LayoutParams gifP = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					gifP.setMargins(0, 5, 0, 5);
					iv_gif.setLayoutParams(gifP);
					iv_gif.setImageDrawable(getResources().getDrawable(R.drawable.i_gif));
					rl.addView(iv_gif);
				}
				header_rl_photo.addView(rl);
			}
			break;

		default:
			break;
		}
		// showmodel is copied into the "detail" preferences so the adapter can pick day or night
		// resources from shp.
		shp = getSharedPreferences("detail", Context.MODE_PRIVATE);
		shp.edit().putString("showmodel", sp.getValue("showmodel", "day")).commit();
		adapter = new CommentsAdapter(context, groupList, childList, shp, hand);
		listview.setAdapter(adapter);
		// groupList is still empty here, so no group is expanded yet; handle repeats this after
		// each page arrives.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listview.expandGroup(i);
		}
	}

	/**
	 * Routes every clickable view to onClick in this class.
	 */
	@Override
	protected void setListener() {
		detail_input_text.setOnClickListener(this);
		detail_btn_send1.setOnClickListener(this);
		detail_btn_send2.setOnClickListener(this);
		topbar_iv_menu.setOnClickListener(this);
		topbar_iv_share.setOnClickListener(this);
		header_btn_share_friends.setOnClickListener(this);
		header_btn_fav.setOnClickListener(this);
		header_iv_fav.setOnClickListener(this);
		header_btn_share.setOnClickListener(this);
		ll_ding.setOnClickListener(this);
		ll_cai.setOnClickListener(this);
		ll_huifu.setOnClickListener(this);
		header_tv_id.setOnClickListener(this);
		header_tv_text.setOnClickListener(this);
		bt_qq_login.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
	}

	/**
	 * Online, asks for the current page with tag 16, answered in handle; the footer shows the
	 * loading row meanwhile.
	 */
	@Override
	protected void getData() {
		if (NetworkUtil.isAvailable(context)) {
			hide(footer_no_more_data);
			show(ll_footer_more);
			// 获取评论
			MyRequest req = new MyRequest(targetUrl, "/android/mobile/new/commentlist.php", generateCommentsParams());
			new BetterNetWorkTask(context).execute(this, 16, new NetRequest(req, true, ListComment.class));

		} else {
			// Offline, the load flag is cleared and page goes back to the last page loaded, so a
			// later scroll tries the same page again. The footer background differs between an
			// empty list and a list that already has comments.
			isPullGetData = false;
			page = listComments == null ? 1 : listComments.getPage();
			show(footer_no_more_data);
			footer_no_more_data.setText("当前网络不可用,无法获取评论");
			if (adapter != null && adapter.getGroupCount() > 0) {
				if ("day".equals(sp.getValue("showmodel", "day"))) {
					footer_no_more_data.setBackgroundResource(R.drawable.no_more_pinglun);
				} else {
					footer_no_more_data.setBackgroundResource(R.drawable.no_more_pinglun_night);
				}
			} else {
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
	 * Builds the commentlist.php form; uid is 0 when none is stored, and page is the current page
	 * value.
	 */
	private Map<String, String> generateCommentsParams() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("app_key", "android");
		params.put("tagid", "" + content.getTypeID());
		params.put("contentid", "" + content.getId());
		params.put("page", "" + page);
		params.put("versioncode", "" + ActivityUtil.getVersionCode(context));
		params.put("uid", "" + sp.getValue("uid", 0l));
		params.put("apptypeid", "1");

		return params;
	}

	/**
	 * Tags 16, 17, 28 and 29 are handled here; other tags, such as 48 from ding/cai requests, fall
	 * to default after the base class has seen them.
	 */
	@Override
	public void handle(int tag, Object object) {
		super.handle(tag, object);
		switch (tag) {
		case 16:
			if (isPullGetData) {
				MobclickAgent.onEvent(context, "a_detail_comment_more");
			}
			isPullGetData = false;
			// On any non-null page the loading row is replaced by the no-more footer, and page
			// adopts the page the server reports.
			if (object != null) {
				hide(ll_footer_more);
				show(footer_no_more_data);
				listComments = (ListComment) object;
				page = listComments.getPage();
				LogUtil.i(TAG, "listComments:" + listComments.toString());
				// The total is stored under id + "commentNum" + typeID; the header count changes
				// only when the total isn't 0.
				sp.setValue(content.getId() + "commentNum" + content.getTypeID(), listComments.getTotalfloor());
				if (listComments.getTotalfloor() != 0) {
					header_tv_comments_number.setText(getString(R.string.comments_name) + "("
							+ listComments.getTotalfloor() + "条)");

				}

				if (listComments.getList() != null && listComments.getList().size() > 0) {
					if ("day".equals(sp.getValue("showmodel", "day"))) {
						footer_no_more_data.setBackgroundResource(R.drawable.no_more_pinglun);
					} else {
						footer_no_more_data.setBackgroundResource(R.drawable.no_more_pinglun_night);
					}
					// Only the first page adds markers: isdel 10 goes before regular comments, 12
					// before hot ones and 11 before own ones. Each addAll(0, …) prepends, giving
					// [11, own…, 12, hot…, 10, regular…].
					if (groupList.size() == 0) {
						// 如果有获取到数据
						Comment temp_comment = new Comment();
						temp_comment.setIsdel(10);
						temp_comment.setAlist(new ArrayList<AList>());
						listComments.getList().add(0, temp_comment);

						// 处理热门数据
						if (listComments.getHotlist() != null && listComments.getHotlist().size() > 0) {

							// Every marker and hot comment gets an empty reply list, so each one
							// still has a childList entry.
							Comment hotMarker = new Comment();
							hotMarker.setIsdel(12);
							hotMarker.setAlist(new ArrayList<AList>());

							for (Comment hotComment : listComments.getHotlist()) {
								hotComment.setAlist(new ArrayList<AList>());
							}

							listComments.getHotlist().add(0, hotMarker);
							listComments.getList().addAll(0, listComments.getHotlist());

						}
						// 判断 mylist是否有内容

						if (listComments.getMylist() != null && listComments.getMylist().size() > 0) {
							Comment myMarker = new Comment();
							myMarker.setIsdel(11);
							myMarker.setAlist(new ArrayList<AList>());

							listComments.getMylist().add(0, myMarker);
							listComments.getList().addAll(0, listComments.getMylist());
						}

					}

					// Groups share the same Comment objects with final_listComments, while
					// childList gets a copy trimmed by hidden_middle.
					groupList.addAll(listComments.getList());

					for (int i = 0; i < listComments.getList().size(); i++) {
						if (listComments.getList().get(i).getAlist() != null) {
							childList.add(hidden_middle(listComments.getList().get(i).getAlist()));
						}
					}
					final_listComments.addAll(listComments.getList());
					adapter.notifyDataSetChanged();

					// New groups start collapsed, so all are expanded again after each page.
					for (int i = 0; i < adapter.getGroupCount(); i++) {
						listview.expandGroup(i);
					}

				} else {
					if (adapter != null && adapter.getGroupCount() > 0) {

						if ("day".equals(sp.getValue("showmodel", "day"))) {
							footer_no_more_data.setBackgroundResource(R.drawable.no_more_pinglun);
						} else {
							footer_no_more_data.setBackgroundResource(R.drawable.no_more_pinglun_night);
						}
					} else {
						if ("day".equals(sp.getValue("showmodel", "day"))) {
							footer_no_more_data.setBackgroundResource(R.drawable.no_more_firest_pinglun);
						} else {
							footer_no_more_data.setBackgroundResource(R.drawable.no_more_firest_pinglun_night);
						}
					}
					hide(ll_footer_more);
				}
				// The footer text is set after either branch, so a non-null page always ends with
				// the no-more prompt.
				footer_no_more_data.setText("没有更多评论,点击回复回复一个吧！");
			} else {
				// A null result is shown as a timeout, and page goes back to the last page loaded.
				// The footer background depends on whether any groups exist yet.
				page = listComments == null ? 1 : listComments.getPage();
				show(footer_no_more_data);
				footer_no_more_data.setText("获取数据超时");
				if (adapter != null && adapter.getGroupCount() > 0) {
					if ("day".equals(sp.getValue("showmodel", "day"))) {
						footer_no_more_data.setBackgroundResource(R.drawable.no_more_pinglun);
					} else {
						footer_no_more_data.setBackgroundResource(R.drawable.no_more_pinglun_night);
					}
				} else {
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
			// Tag 17 is the answer to commentadd.php; the default hint comes back and the wait
			// dialog closes whatever the outcome.
			detail_input_text.setHint(Html.fromHtml(htmlHint, imageGetter, null));
			dismissMyDialog();
			if (object != null) {
				Comment returnedComment = (Comment) object;
				LogUtil.i(TAG, "returnedComment:" + returnedComment.toString());
				int status = returnedComment.getStatus();
				int req = returnedComment.getReqid();
				// shielding_words is reset and set again only for status 2; the check at the end
				// uses it to keep the typed text so it can be edited instead of cleared.
				sp.setValue("shielding_words", false);
				LogUtil.i(TAG, "req:" + req + "  status:" + status);

				if (status == 1) {
					MobclickAgent.onEvent(context, "a_detail_comment_failure_inap");
				}
				if (status == 2) {
					Log.i("shielding", "屏蔽敏感字之前：：：：：：" + sp.getValue("shielding_words", false));
					sp.setValue("shielding_words", true);
					Log.i("shielding", "屏蔽敏感字之后：：：：：：" + sp.getValue("shielding_words", false));
				}
				// reqid 0 in the answer marks a plain comment; it is inserted only when the
				// message equals the exact success text, and the reply target is then cleared.
				if (req == 0) {
					MobclickAgent.onEvent(context, "a_detail_comment_suc");
					Toaster.showShort(this, returnedComment.getMsg());
					Log.i(TAG, "返回信息" + returnedComment.getMsg());
					if (returnedComment.getMsg().equals("评论成功")) {
						push_top(-1, returnedComment.getCommentid());
						adapter.notifyDataSetChanged();
						reqid = 0;
						acid = 0;
						backuid = 0;

					}
				} else {
					Toaster.showShort(this, returnedComment.getMsg());

					// Only a reply the server took is shown; after it the next send is a plain comment.
					if (status == 0) {
						// Inserts the reply under the group chosen in case 43 or 44, using
						// curCommentText and replyNickName.
						push_top(curGroupPosition, returnedComment.getCommentid());
						reqid = 0;
						acid = 0;
						backuid = 0;
					}
					adapter.notifyDataSetChanged();
					for (int i = 0; i < adapter.getGroupCount(); i++) {
						listview.expandGroup(i);
					}

					// Clears isGetMore so the next sendUserComments shows the wait dialog.
					shp.edit().putBoolean("isGetMore", false).commit();
				}

			} else {
				shp.edit().putBoolean("isGetMore", false).commit();
				Toaster.showShort(this, "获取数据超时");
				Log.i(TAG, "获取数据超时" + object);
			}

			if (!sp.getValue("shielding_words", false)) {
				Log.i("shielding", "shielding_words:::::" + sp.getValue("shielding_words", false));
				detail_input_text.setText("");
			}
			break;
		case 28:
			// Login info is stored, then login.php is called with tag 29 to get the uid for this
			// account.
			if (object != null) {
				LogUtil.i(TAG, "qq_login_success");
				// 用友盟添加统计自定义事件
				MobclickAgent.onEvent(context, "a_login_s");
				QQInfo qqInfo = (QQInfo) object;
				sp.setValue("qq_profile", qqInfo.getFigureurl_2());
				sp.setValue("qq_name", qqInfo.getNickname());
				sp.setValue("qq_Userface", qqInfo.getFigureurl_2());
				sp.setValue("qq_gender", qqInfo.getGender());
				MyRequest req = new MyRequest(targetUrl, "/android/mobile/login.php", generateQQCommentsParams());
				LogUtil.i("AA", " QQ登录后传的uid参数：" + "sp.getValue uid: " + sp.getValue("uid", 0l));
				new BetterNetWorkTask(context).execute(this, 29, new NetRequest(req, false, GetUID.class));
			}
			break;
		case 29:
			if (object != null) {
				GetUID uidResult = (GetUID) object;
				// Only status 0 updates uid. A pending comment is sent only while qq_login_success
				// is set, and a reply is dropped when the new uid equals auid; the flag is cleared
				// afterwards.
				if (uidResult.getStatus() == 0) {
					sp.setValue("uid", uidResult.getUid());
					LogUtil.i("AA", "登录后的uid：" + uidResult.getUid());
					if (sp.getValue("qq_login_success", false)) {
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
						sp.setValue("qq_login_success", false);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Form for login.php; openid is passed as stored and may be null, the profile fields default
	 * to empty strings.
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
		params.put("deviceToken", MyApplication.xinge_token);
		params.put("appTypeId", "1");
		return params;
	}

	/**
	 * Each case first closes the popup or keyboard as needed, then acts; theme-dependent icons are
	 * picked from showmodel.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.detail_input_text:
			MobclickAgent.onEvent(context, "a_detail_comment");
			hide(ll_dingcai);
			hide(dingcai_tv_value);
			// Keyboard state is read from the window's softInputMode before focus is handed from
			// the list to the input and message 200 shows the keyboard.
			if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
				Toast.makeText(getApplicationContext(), "显示", Toast.LENGTH_SHORT).show();
			} else {
				detail_input_text.setFocusable(false);
				detail_input_text.setFocusableInTouchMode(false);
			}
			listview.setFocusable(false);
			listview.setFocusableInTouchMode(false);
			detail_input_text.setFocusable(true);
			detail_input_text.setFocusableInTouchMode(true);
			handler.sendEmptyMessage(200);

			detail_input_text.requestFocus();
			break;
		case R.id.detail_btn_send1:
		case R.id.detail_btn_send2:
			MobclickAgent.onEvent(context, "a_detail_comment_send");
			hide(ll_dingcai);
			hide(dingcai_tv_value);
			// While qq_login_success is set a tap only shows a wait toast and clears the flag.
			// Blank or whitespace-only text is refused. Without an openid the text is kept in
			// sendContent and the login panel is shown, only when tencent exists. Otherwise the
			// current reply target is sent.
			if (sp.getValue("qq_login_success", false)) {
				Toaster.showShort(this, "请稍后...");
				sp.setValue("qq_login_success", false);
			} else {
				String text = detail_input_text.getText().toString();
				if ("".equals(text.trim())) {
					MobclickAgent.onEvent(context, "a_detail_comment_failure_null");
					Toaster.showShort(this, getString(R.string.text_no_null));
				} else {
					if ((sp.getValue("openid", null) == null)) {
						if (tencent != null) {
							// The uid held before login is kept under unlogin_uid.
							sp.setValue("unlogin_uid", sp.getValue("uid", 0l));
							sendContent = text;
							hideInputSoft(detail_input_text);
							MobclickAgent.onEvent(context, "a_detail_comment_tip_unlog");
							show(rl_qq_login);
						}
					} else {
						sendUserComments(text, acid, backuid);
						hideInputSoft(detail_input_text);
					}
				}
				// Focus leaves the input after any send attempt except the waiting case.
				detail_input_text.setFocusable(false);
				detail_input_text.setFocusableInTouchMode(false);
			}
			break;
		case R.id.ll_ding:
			MobclickAgent.onEvent(context, "a_detail_comment_hidden_zan");
			// The ding icon switches to its used state only when neither flag is set for this
			// comment; sendDingCaiMessage then checks the database and may refuse.
			if ((!shp.getBoolean(adapter.getGroup(curGroupPosition).getCommentid() + "ding"
					+ adapter.getGroup(curGroupPosition).getUid(), false))
					&& (!shp.getBoolean(adapter.getGroup(curGroupPosition).getCommentid() + "cai"
							+ adapter.getGroup(curGroupPosition).getUid(), false))) {
				if ("day".equals(sp.getValue("showmodel", "day"))) {
					iv_ding.setBackgroundResource(R.drawable.bottom_ding);
				} else {
					iv_ding.setBackgroundResource(R.drawable.bottom_ding_night);
				}
			}
			sendDingCaiMessage(1);
			ll_dingcai.setVisibility(View.GONE);
			break;
		case R.id.ll_huifu:
			MobclickAgent.onEvent(context, "a_detail_comment_reply");
			ll_dingcai.setVisibility(View.GONE);
			// Replying from the popup goes through message 43 with the group index as obj.
			Message msgHuifu = new Message();
			msgHuifu.what = 43;
			msgHuifu.obj = curGroupPosition;
			hand.sendMessage(msgHuifu);
			break;
		case R.id.ll_cai:
			MobclickAgent.onEvent(context, "a_detail_comment_report");
			// The report icon changes only when no report flag is stored yet; the score -1 marks a
			// report.
			if (!shp.getBoolean(adapter.getGroup(curGroupPosition).getCommentid() + "cai"
					+ adapter.getGroup(curGroupPosition).getUid(), false)) {
				if ("day".equals(sp.getValue("showmodel", "day"))) {
					iv_cai.setBackgroundResource(R.drawable.bottom_cai);
				} else {
					iv_cai.setBackgroundResource(R.drawable.bottom_cai_night);
				}
			}
			sendDingCaiMessage(-1);
			ll_dingcai.setVisibility(View.GONE);
			break;
		case R.id.header_tv_text:
		case R.id.header_tv_id:
			hidePop();
			hideInputSoft(detail_input_text);
			break;
		case R.id.header_btn_share_friends:
		case R.id.topbar_iv_share:
			hidePop();
			hideInputSoft(detail_input_text);
			MobclickAgent.onEvent(context, "a_actionbar_share");
			// Share from header or top bar is passed on as message 56 with the content and arg1
			// 28.
			Message shareFriendsMsg = new Message();
			shareFriendsMsg.what = 56;
			shareFriendsMsg.obj = content;
			shareFriendsMsg.arg1 = 28;
			handler.sendMessage(shareFriendsMsg);
			break;
		case R.id.header_btn_fav:
		case R.id.header_iv_fav:
			hidePop();
			hideInputSoft(detail_input_text);
			LogUtil.i(TAG, "content改变之前的值：" + content.getIsFav());
			// Favourite toggles content.isFav between 0 and 1 and flips icon and text at once;
			// message 23 then carries the changed content.
			if (content.getIsFav() == 0) {
				MobclickAgent.onEvent(context, "a_actionbar_fav");
				content.setIsFav(1);
				if ("day".equals(sp.getValue("showmodel", "day"))) {
					header_iv_fav.setImageResource(R.drawable.not_fav);
				} else {
					header_iv_fav.setImageResource(R.drawable.not_fav_night);
				}
				header_tv_fav.setText(R.string.fav_not);
			} else if (content.getIsFav() == 1) {
				MobclickAgent.onEvent(context, "a_actionbar_cancelfav");
				content.setIsFav(0);
				if ("day".equals(sp.getValue("showmodel", "day"))) {
					header_iv_fav.setImageResource(R.drawable.fav);
				} else {
					header_iv_fav.setImageResource(R.drawable.fav_night);
				}
				header_tv_fav.setText(R.string.fav_name);
			}

			Message favMsg = new Message();
			favMsg.what = 23;
			favMsg.obj = content;
			handler.sendMessage(favMsg);
			break;
		case R.id.header_btn_share:
			hidePop();
			hideInputSoft(detail_input_text);
			Message shareMsg = new Message();
			shareMsg.what = 25;
			shareMsg.obj = content;
			shareMsg.arg1 = 28;
			handler.sendMessage(shareMsg);
			break;
		case R.id.topbar_iv_menu:
			hide(ll_dingcai);
			hide(dingcai_tv_value);
			hideInputSoft(detail_input_text);
			LogUtil.i(TAG, "对应的标记：" + sp.getValue("backFromPush", false));
			// When opened from a push, HomeActivity is started before finishing so going back
			// lands on it; the flag is cleared so it happens once.
			if (sp.getValue("backFromPush", false)) {
				Intent homeIntent = new Intent(this, HomeActivity.class);
				startActivity(homeIntent);
				sp.setValue("backFromPush", false);
			}
			finish();
			ActivityUtil.runActivityAnim(this, true);
			break;
		case R.id.bt_qq_login:
			MobclickAgent.onEvent(context, "a_detail_comment_tip_login");
			// QQ_Detail marks a login started from this screen; onResume clears it.
			sp.setValue("QQ_Detail", true);
			tencent.login(this, "get_simple_userinfo", new BaseUiListener(this));
			hide(rl_qq_login);
			break;
		case R.id.tv_cancle:
			hide(rl_qq_login);
			break;
		default:
			break;
		}
	}

	private boolean singDingCai;

	/**
	 * A score of 1 is a ding; any other value is a cai. Cai records go into the database under
	 * the negated comment id, so comment 42 is stored as 42 for a ding and -42 for a cai, and each
	 * has its own check. The same value is sent as score to sortkv.php.
	 */
	private void sendDingCaiMessage(final int score) {
		// A ding already in the database shows a notice after 600 ms, and message 201 fades it out
		// 800 ms later; the report branch does the same using the negated id.
		if (DatabaseUtil.getInstance(context).isHasDingCai(groupList.get(curGroupPosition).getCommentid(),
				content.getTypeID()) && score == 1) {

			LogUtil.i("AA", "被定过curGroupPosition:" + curGroupPosition + " adapter.getGroupId(curGroupPosition): "
					+ adapter.getGroupId(curGroupPosition));
			dingcai_tv_value.postDelayed(new Runnable() {

				@Override
				public void run() {
					hide(ll_dingcai);
					show(tv_notic);
					tv_notic.startAnimation(enterAnimation);
					tv_notic.setText("该评论您已经顶过了！");
					hand.sendEmptyMessageDelayed(201, 800);
				}
			}, 600);

		} else if (DatabaseUtil.getInstance(context).isHasDingCai(
				groupList.get(curGroupPosition).getCommentid() * -1, content.getTypeID())
				&& score != 1) {
			LogUtil.i("AA", "被定过curGroupPosition:" + curGroupPosition + " adapter.getGroupId(curGroupPosition): "
					+ adapter.getGroupId(curGroupPosition));
			dingcai_tv_value.postDelayed(new Runnable() {

				@Override
				public void run() {
					hide(ll_dingcai);
					show(tv_notic);
					tv_notic.startAnimation(enterAnimation);
					tv_notic.setText("该评论您已经举报过了！");
					hand.sendEmptyMessageDelayed(201, 800);
				}
			}, 600);

		} else {
			// A new ding shows a +1 label at the popup position, stores the shp flag, raises the
			// group's top count and records the id; the label fades 500 ms later.
			if (!isDingCai) {
				isDingCai = true;
				dingcai_tv_value.setTextColor(getResources().getColor(R.color.dingcai_text));
				dingcai_tv_value.setTextSize(30f);
				LogUtil.i("AA", " 没有定过curGroupPosition:" + curGroupPosition + " adapter.getGroupId(curGroupPosition): "
						+ adapter.getGroupId(curGroupPosition));
				if (score == 1) {
					show(dingcai_tv_value);
					showViewLocation(dingcai_tv_value);
					dingcai_tv_value.setText("+1");
					shp.edit().putBoolean(adapter.getGroup(curGroupPosition).getCommentid() + "ding"
							+ adapter.getGroup(curGroupPosition).getUid(), true).commit();
					top_add(curGroupPosition);
					DatabaseUtil.getInstance(context).operateDingcai(groupList.get(curGroupPosition).getCommentid(),
							content.getTypeID());
					dingcai_tv_value.postDelayed(new Runnable() {

						@Override
						public void run() {
							dingcai_tv_value.startAnimation(exitAnimation);
						}
					}, 500);
				} else {
					// A report stores only the cai flag and the negated id; the shown count is
					// left unchanged.
					shp.edit().putBoolean(adapter.getGroup(curGroupPosition).getCommentid() + "cai"
							+ adapter.getGroup(curGroupPosition).getUid(), true).commit();
					DatabaseUtil.getInstance(context).operateDingcai(
							groupList.get(curGroupPosition).getCommentid() * -1, content.getTypeID());
					Toaster.showShort(this, "你已经成功举报了");
				}
				adapter.notifyDataSetChanged();
				isDingCai = false;
				// Both kinds go to sortkv.php with tag 48, cid taken from adapter.getGroupId.
				MyRequest req = new MyRequest(targetUrl, "/android/mobile/sortkv.php", generateDingCaiParams(score,
						adapter.getGroupId(curGroupPosition)));
				new BetterNetWorkTask(context).execute(this, 48, new NetRequest(req, true,
						BaseVo.class));
			}
		}
	}

	/**
	 * Form for sortkv.php: cid is the comment id, id the content id, score 1 or -1.
	 */
	private Map<String, String> generateDingCaiParams(int score, long commentId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_key", "android");
		params.put("tagid", "" + content.getTypeID());
		params.put("cid", "" + commentId);
		params.put("id", "" + content.getId());
		params.put("score", "" + score);
		params.put("uid", "" + sp.getValue("uid", 0l));
		params.put("versionCode", "" + ActivityUtil.getVersionCode(context));
		params.put("appTypeId", "1");
		return params;
	}

	private void sendUserComments(String text, long acid, long backuid) {
		// Online, posts with tag 17. When isGetMore is set the wait dialog is skipped once and the
		// flag cleared; offline, only the hint is restored and a failure toast shown.
		if (NetworkUtil.isAvailable(context)) {
			curCommentText = text;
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
			detail_input_text.setHint(Html.fromHtml(htmlHint, imageGetter, null));
			Toaster.showShort(this, getString(R.string.send_comments_fail));
		}

	}

	/**
	 * For a plain comment reqid, subcommentid and backuid are 0; for a child reply subcommentid is
	 * the group id and commentid the child's id, e.g. group 500, child 731 gives subcommentid 500,
	 * commentid 731.
	 */
	private Map<String, String> generateSendCommentsParams(String text, long acid, long backuid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_key", "android");
		params.put("tagid", "" + content.getTypeID());
		params.put("uid", sp.getValue("uid", 0l) + "");
		params.put("contentid", "" + content.getId());
		params.put("content", text);
		params.put("versioncode", ActivityUtil.getVersionCode(context) + "");
		params.put("reqid", reqid + "");
		params.put("subcommentid", acid + "");
		params.put("backuid", backuid + "");
		params.put("commentid", aacid + "");
		params.put("apptypeid", "1");
		LogUtil.i(TAG, "发送评论的参数::::" + params.toString());
		return params;
	}

	/**
	 * Handles messages sent on hand: keyboard (200), reply setup (43, 44), reply cancel (45), ding
	 * (46), popup (47) and notice fade (103, 201).
	 */
	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		case 200:
			showInputSoft(detail_input_text);// 显示软键盘
			break;
		// Reply to a group: the group's comment id goes to both acid and aacid, and its uid goes
		// to both backuid and auid. reqid 1 marks the following sends as replies until case 45 or
		// a successful send sets it back to 0.
		case 43:

			hidePop();
			curGroupPosition = (Integer) msg.obj;
			LogUtil.i("AA", "楼层：" + "sp.getValue uid: " + sp.getValue("uid", 0l) + "  backuid: "
					+ adapter.getGroup(curGroupPosition).getUid() + "  acid: " + adapter.getGroupId(curGroupPosition));
			// The self-reply check runs only when an openid is stored; without one the target is
			// set and login is asked for at send time.
			if (sp.getValue("openid", null) != null) {
				if (sp.getValue("uid", 0l) == adapter.getGroup(curGroupPosition).getUid()) {
					Toaster.showShort(this, "自己不能给自己进行评论");
					break;
				}

			}
			// 刷新数据
			shp.edit().putBoolean(adapter.getGroup(curGroupPosition).getCommentid() + "isHideLast"
					+ adapter.getGroup(curGroupPosition).getUid(), false).commit();
			// isHideLast is cleared for the group before the target is stored, then the input
			// takes focus and message 200 opens the keyboard.
			reqid = 1;
			backuid = adapter.getGroup(curGroupPosition).getUid();
			acid = adapter.getGroupId(curGroupPosition);
			aacid = adapter.getGroupId(curGroupPosition);
			auid = adapter.getGroup(curGroupPosition).getUid();
			LogUtil.i("AA", " acid :" + acid + " backuid:" + backuid + " contentid :" + content.getId());
			detail_input_text.setHint("回复@" + adapter.getGroup(curGroupPosition).getNickName());
			replyNickName = adapter.getGroup(curGroupPosition).getNickName();

			detail_input_text.setFocusable(true);
			detail_input_text.setFocusableInTouchMode(true);
			detail_input_text.setEnabled(true);
			hand.sendEmptyMessage(200);
			detail_input_text.requestFocus();

			break;
		// Child reply: acid is the group id, aacid the child's comment id, and auid and backuid
		// the child's uid from getChildId.
		case 44:
			hidePop();
			LogUtil.i("AA", "子评论" + "sp.getValue uid: " + sp.getValue("uid", 0l) + "  backuid: "
					+ adapter.getChildId(curGroupPosition, curChildPosition) + "  acid: "
					+ adapter.getGroupId(curGroupPosition));
			if (sp.getValue("openid", null) != null) {
				if (adapter.getChildId(curGroupPosition, curChildPosition) == sp.getValue("uid", 0l)) {
					Toaster.showShort(this, "自己不能给自己进行评论");
					break;
				}
			}

			// 刷新数据
			shp.edit().putBoolean(adapter.getGroup(curGroupPosition).getCommentid() + "isHideLast"
					+ adapter.getGroup(curGroupPosition).getUid(), false).commit();
			reqid = 1;
			auid = adapter.getChildId(curGroupPosition, curChildPosition);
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
			break;
		case 45:

			hidePop();
			curGroupPosition = (Integer) msg.obj;
			curChildPosition = msg.arg1;
			reqid = 0;
			acid = 0;
			backuid = 0;
			if (childList.get(curGroupPosition) != null) {
				List<AList> list = childList.get(curGroupPosition);
				// list is the same object being changed, so this empties the shown list before the
				// full one is added.
				childList.get(curGroupPosition).removeAll(list);
				childList.get(curGroupPosition).addAll(final_listComments.get(curGroupPosition).getAlist());
				adapter.notifyDataSetChanged();
				shp.edit().putBoolean("isGetMore", false).commit();
			}

			break;
		// A ding tapped in a row (obj is the group index): the database is checked and written
		// before the isDingCai guard, then the +1 label and a sortkv.php request with score 1
		// follow.
		case 46:
			MobclickAgent.onEvent(context, "a_detail_comment_zan");
			hidePop();
			hide(ll_dingcai);
			LogUtil.i(TAG, "SINGLE_DINGCAI");
			curGroupPosition = (Integer) msg.obj;

			if (DatabaseUtil.getInstance(context).isHasDingCai(groupList.get(curGroupPosition).getCommentid(),
					content.getTypeID())) {
				dingcai_tv_value.postDelayed(new Runnable() {

					@Override
					public void run() {
						hide(ll_dingcai);
						show(tv_notic);
						tv_notic.startAnimation(enterAnimation);
						tv_notic.setText("该评论您已经顶过了！");
						hand.sendEmptyMessageDelayed(201, 800);
					}
				}, 600);
			} else {
				DatabaseUtil.getInstance(context).operateDingcai(groupList.get(curGroupPosition).getCommentid(),
						content.getTypeID());
				if (!isDingCai) {
					isDingCai = true;
					show(dingcai_tv_value);
					// 坐标定位
					showViewLocation(dingcai_tv_value);
					dingcai_tv_value.startAnimation(enterAnimation);
					dingcai_tv_value.setTextColor(getResources().getColor(R.color.dingcai_text));
					dingcai_tv_value.setTextSize(30f);
					dingcai_tv_value.setText("+1");
					shp.edit().putBoolean(adapter.getGroup(curGroupPosition).getCommentid() + "ding"
							+ adapter.getGroup(curGroupPosition).getUid(), true).commit();
					top_add(curGroupPosition);
					adapter.notifyDataSetChanged();
					dingcai_tv_value.postDelayed(new Runnable() {

						@Override
						public void run() {
							dingcai_tv_value.startAnimation(exitAnimation);
						}
					}, 500);
					isDingCai = false;
					MyRequest req = new MyRequest(targetUrl, "/android/mobile/sortkv.php", generateDingCaiParams(1,
							adapter.getGroupId(curGroupPosition)));
					new BetterNetWorkTask(context).execute(this, 48, new NetRequest(req, true,
							BaseVo.class));
				}
			}

			break;
		// Opens the popup for a group; -1 only hides the keyboard.
		case 47:
			curGroupPosition = (Integer) msg.obj;
			if (curGroupPosition == -1) {
				hideInputSoft(detail_input_text);
				break;
			}
			// insert_pos is the index of the last isdel 10 marker. With [11, own, 12, hot, 10,
			// reg] it is 4, so only index 5 onward gets the popup.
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

				// Each icon shows its used state when the matching shp flag is set for the group.
				if (shp.getBoolean(adapter.getGroup(curGroupPosition).getCommentid() + "ding"
						+ adapter.getGroup(curGroupPosition).getUid(), false)) {
					if ("day".equals(sp.getValue("showmodel", "day"))) {
						iv_ding.setBackgroundResource(R.drawable.bottom_ding);
					} else {
						iv_ding.setBackgroundResource(R.drawable.bottom_ding_night);
					}
				} else {
					if ("day".equals(sp.getValue("showmodel", "day"))) {
						iv_ding.setBackgroundResource(R.drawable.pop_ding);
					} else {
						iv_ding.setBackgroundResource(R.drawable.pop_ding_night);
					}
				}

				if (shp.getBoolean(adapter.getGroup(curGroupPosition).getCommentid() + "cai"
						+ adapter.getGroup(curGroupPosition).getUid(), false)) {
					if ("day".equals(sp.getValue("showmodel", "day"))) {
						iv_cai.setBackgroundResource(R.drawable.bottom_cai);
					} else {
						iv_cai.setBackgroundResource(R.drawable.bottom_cai_night);
					}
				} else {
					if ("day".equals(sp.getValue("showmodel", "day"))) {
						iv_cai.setBackgroundResource(R.drawable.pop_cai);
					} else {
						iv_cai.setBackgroundResource(R.drawable.pop_cai_night);
					}
				}

				tv_ding.setText("赞(" + adapter.getGroup(curGroupPosition).getTop() + ")");
				tv_cai.setText("举报");
				showViewLocation(ll_dingcai);
				ll_dingcai.setVisibility(View.VISIBLE);
			}
			break;
		// Both codes start the exit animation, whose listener hides the notice when it ends.
		case 103:
			tv_notic.startAnimation(exitAnimation);
			break;
		case 201:
			tv_notic.startAnimation(exitAnimation);
			break;
		default:
			break;
		}
		return super.handleMessage(msg);

	}

	// 隐藏弹窗
	private void hidePop() {
		// Clears acid and backuid too; reqid, aacid and auid keep their values.
		hide(ll_dingcai);
		hide(dingcai_tv_value);
		acid = 0;
		backuid = 0;
	}

	/**
	 * 显示控件位置
	 * 
	 * @param view
	 */
	public void showViewLocation(View view) {

		// The params object of dingcai_tv_value is reused for whichever view is passed, so both
		// views end up sharing it; the top margin is y minus 100, e.g. 400 px when y is 500.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dingcai_tv_value.getLayoutParams();
		params.setMargins(0, y - 100, 0, 0);
		view.setLayoutParams(params);

	}

	/**
	 * 显示软键盘
	 * 
	 * @param view
	 */
	private void showInputSoft(View view) {
		// SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param view
	 */
	private void hideInputSoft(View view) {
		// Besides closing the keyboard this puts the default HTML hint back on the input,
		// replacing a reply hint.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		detail_input_text.setHint(Html.fromHtml(htmlHint, imageGetter, null));
	}

	/**
	 * 本界面不需要菜单布局，所以重写此方法返回false
	 */
	@Override
	protected boolean needMenuDrawer() {
		return false;
	}

	/**
	 * 重写onKeyDown事件，实现返回键按下有动画效果
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here only when the base class returns false; the push flag is honoured
		// as in the top-bar back button, then the screen finishes with its exit animation.
		if (!super.onKeyDown(keyCode, event)) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					LogUtil.i(TAG, "退出时的标记：" + sp.getValue("backFromPush", false));
					if (sp.getValue("backFromPush", false)) {
						Intent homeIntent = new Intent(this, HomeActivity.class);
						startActivity(homeIntent);
						sp.setValue("backFromPush", false);
					}
					finish();
					ActivityUtil.runActivityAnim(this, true);
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The isHideLast flag of every group is reset on the main thread, which also changes the
		// groups. These keys use getGroupId, while handlers 43 and 44 build them from getCommentid.
		handler.post(new Runnable() {

			@Override
			public void run() {
				resetIsHideLast();
				LogUtil.i(TAG, "页面失去焦点");
			}
		});

	}

	@Override
	protected void onResume() {
		// Reports login results left in preferences: an error message, or a cancel that restores
		// the pending text; QQ_Detail is cleared on every resume.
		super.onResume();

		if (sp.getValue("qq_login_error", false)) {
			// 提示错误信息
			Toaster.showShort(this, sp.getValue("qq_login_msg", ""));
			sp.setValue("qq_login_error", false);
		}

		if (sp.getValue("qq_login_cancle", false)) {
			Toaster.showShort(this, "登录成功后才能进行评论");
			detail_input_text.setText(sendContent);
			sp.setValue("qq_login_cancle", false);
		}

		sp.setValue("QQ_Detail", false);
	}

	/**
	 * Writes one isHideLast = false flag per group, keyed by getGroupId and the group's uid; the
	 * loop is skipped when there is no adapter or no group.
	 */
	public void resetIsHideLast() {
		if ((adapter != null) && (adapter.getGroupCount() > 0)) {
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				shp.edit().putBoolean(adapter.getGroupId(i) + "isHideLast" + adapter.getGroup(i).getUid(), false)
						.commit();
			}
		}
	}

	/**
	 * Lists of five or fewer are copied; longer ones keep the first three and last two around a
	 * marker with isdel 10 whose subcommentid is the full size. Eight replies give [r0, r1, r2,
	 * marker(8), r6, r7].
	 */
	public List<AList> hidden_middle(List<AList> input_list) {
		List<AList> new_list = new ArrayList<AList>();
		if (input_list.size() <= 5) {
			new_list.addAll(input_list);
		} else {
			new_list.add(input_list.get(0));
			new_list.add(input_list.get(1));
			new_list.add(input_list.get(2));
			AList temp_alist = new AList();
			temp_alist.setIsdel(10);
			temp_alist.setSubcommentid(input_list.size());
			new_list.add(temp_alist);
			new_list.add(input_list.get(input_list.size() - 2));
			new_list.add(input_list.get(input_list.size() - 1));
		}
		return new_list;
	}

	/**
	 * Inserts a new comment (group_position -1) or a reply right after the last isdel 10 marker,
	 * in groupList, childList and final_listComments; with no marker insert_pos stays -1 and
	 * insertion is at index 0.
	 */
	public void push_top(int group_position, Long comment_id) {
		int insert_pos = -1;
		int i;
		for (i = 0; i < groupList.size(); i++) {
			if (groupList.get(i).getIsdel() == 10) {
				insert_pos = i;
			}
		}

		if (group_position == -1) {
			// 父评论，直接加在groupList和childList 上
			Comment t_comment = new Comment();
			// The new group uses the stored name (a default when none), the posted text, the
			// server's comment id and the current uid.
			t_comment.setIsdel(0);
			t_comment.setNickName(sp.getValue("qq_name", "手机用户"));
			t_comment.setText(curCommentText);
			t_comment.setCommentid(comment_id);
			t_comment.setUid(sp.getValue("uid", 0l));
			t_comment.setAlist(new ArrayList<AList>());

			for (i = 0; i < groupList.size(); i++) {
				if (groupList.get(i).getIsdel() == 10) {
					insert_pos = i;
				}
			}
			groupList.add((insert_pos + 1), t_comment);
			childList.add((insert_pos + 1), new ArrayList<AList>());
			final_listComments.add((insert_pos + 1), t_comment);

		} else {
			// 子评论，分别加在groupList和childList上
			Comment t_comment = groupList.get(group_position);
			// Only a group after the marker is moved; an own or hot comment stays where it is and
			// the same object is also inserted after the marker.
			if (insert_pos < group_position) {
				groupList.remove(t_comment);
			}
			AList reply = new AList();
			List<AList> replies = new ArrayList<AList>();
			// the floor's full reply list, not the shown one that hidden_middle may have cut
			replies.addAll(t_comment.getAlist());
			Comment finalComment = final_listComments.get(group_position);
			if (insert_pos < group_position) {
				childList.remove(group_position);
				final_listComments.remove(finalComment);
			}

			// The reply's author is the current user and its target is replyNickName; the group's
			// reply list becomes its full list plus this reply.
			reply.setIsdel(0);
			reply.setAtext(curCommentText);
			reply.setAnickName(sp.getValue("qq_name", "手机用户"));
			reply.setBnickName(replyNickName);
			reply.setAuid(sp.getValue("uid", 0l));
			replies.add(reply);
			t_comment.setAlist(replies);
			// The marker index is searched again; removing a group after the marker doesn't move
			// it, so this gives the same position.
			for (i = 0; i < groupList.size(); i++) {
				if (groupList.get(i).getIsdel() == 10) {
					insert_pos = i;
				}
			}
			groupList.add((insert_pos + 1), t_comment);
			final_listComments.add((insert_pos + 1), t_comment);

			// The group's new childList entry holds the whole reply list, not a hidden_middle cut.
			childList.add((insert_pos + 1), new ArrayList<AList>());
			childList.get(insert_pos + 1).addAll(replies);
		}
	}

	/**
	 * Raises top on every group with the same comment id, so a comment listed both as hot and as
	 * regular goes up in both places, e.g. 3 to 4 in each.
	 */
	private void top_add(int i) {
		long temp_id = groupList.get(i).getCommentid();
		for (Comment t_comment : groupList) {
			if (t_comment.getCommentid() == temp_id) {
				t_comment.setTop(t_comment.getTop() + 1);
			}
		}
	}
}
