package com.calravo.tenwords.ui;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.calravo.tenwords.MyApplication;
import com.calravo.tenwords.R;
import com.calravo.tenwords.util.LogUtil;
import com.calravo.tenwords.view.MyListView;

/**
 * This is the home screen. It holds the views that mainPageChangeModel restyles between the day
 * and night looks. NewApi lint warnings are suppressed for the whole class.
 */
@SuppressLint("NewApi")
public class HomeActivity extends BasePageActivity {

	private MyListView lv_select_recommend;
	private RelativeLayout rl_mainpage;
	private RelativeLayout rl_top;
	private ImageView topbar_iv_menu;
	private ImageView topbar_iv_share;
	private RelativeLayout topbar_rl;
	private TextView topbar_iv_title;
	private ListView mainList;
	private LinearLayout ll_bottom;
	private RelativeLayout rl_first_view;
	private RelativeLayout iv_xiaobian_share_btn;
	private LinearLayout ll_recommend_below;
	private LinearLayout ll_question;
	private LinearLayout ll_xiaobian_content;
	private ImageView iv_question_arrow;
	private TextView iv_xiaobian_dashang_content;
	private TextView iv_xiaobian_share_btn_number;
	private ImageView iv_xiaobian_share_btn_icon;
	private ImageView iv_main_bottom_shadow;
	private TextView tv_xiaobian_bg;
	private TextView bottom_tip_text;
	private TextView bottom_tip_2_text;
	private TextView tv_title;
	private TextView tv_body_content;
	private TextView tv_name;
	private TextView tv_xiaobian_title;
	private TextView tv_recommend_header;
	private TextView tv_more_recommend;
	private TextView tv_first_view;
	/**
	 * This applies the day or night look to the fixed views and to the list rows currently on
	 * screen. Rows outside the visible range are not touched here. The two branches set the same
	 * views and must be kept in step when a view is added.
	 */
	private void mainPageChangeModel() {

		// A missing "showmodel" value counts as day. Any stored value other than "day" selects the
		// night branch.
		if ("day".equals(sp.getValue("showmodel", "day"))) {

			topbar_iv_menu.setImageResource(R.drawable.btn_menu_default);
			topbar_iv_share.setImageResource(R.drawable.go_hot);
			topbar_rl.setBackgroundResource(R.drawable.top);

			// 主页面背景
			rl_mainpage.setBackgroundColor(getResources().getColor(
					R.color.bg));
			topbar_iv_title.setTextColor(getResources().getColor(
					R.color.white));
			// 今天的主题背景
			rl_first_view.setBackgroundResource(R.drawable.first_view_bg);
			// 今天的主题背景文字
			tv_first_view.setTextColor(getResources().getColor(
					R.color.mainlist_black));
			// 底部文字
			bottom_tip_text.setTextColor(getResources().getColor(
					R.color.mainlist_black));
			// 底部二级文字
			bottom_tip_2_text.setTextColor(getResources().getColor(
					R.color.mainlist_black));
			// 赏和点击更多的颜色设置
			iv_xiaobian_dashang_content.setTextColor(getResources().getColor(
					R.color.mainlist_black));
			// 小编文字部分设置
			rl_top.setBackgroundResource(R.drawable.editor_white);
			iv_xiaobian_share_btn.setBackgroundResource(R.drawable.shang_bg);
			iv_xiaobian_share_btn_icon.setImageResource(R.drawable.shang_icon);
			iv_xiaobian_share_btn_number.setTextColor(getResources().getColor(
					R.color.white));

			tv_name.setTextColor(getResources().getColor(R.color.black));
			tv_xiaobian_title.setTextColor(getResources().getColor(
					R.color.black));

			iv_question_arrow.setImageResource(R.drawable.question_arrow);
			// 底部按钮上面的阴影
			iv_main_bottom_shadow.setBackgroundResource(R.drawable.input_box_shadow);
			// 第一个选词框的背景
			switch (MyApplication.getInstance().getSharebuttonfalg()) {
			case 7:
				ll_question.setBackgroundResource(R.drawable.content_background);
				tv_title.setTextColor(getResources().getColor(
						R.color.xiaobian_black));
				tv_body_content.setTextColor(getResources().getColor(
						R.color.xiaobian_black));

				ll_xiaobian_content
						.setBackgroundResource(R.drawable.bg_editor_content);

				tv_xiaobian_bg
						.setBackgroundResource(R.drawable.xiaobian_tag);
				tv_xiaobian_bg.setTextColor(getResources().getColor(
						R.color.white));
				// 以下是喜欢这个选词的人也喜欢
				tv_recommend_header.setTextColor(getResources().getColor(
						R.color.xiaobian_black));
				tv_recommend_header
						.setBackgroundResource(R.drawable.recommend_header);
				ll_recommend_below
						.setBackgroundResource(R.drawable.recommend_below);
				tv_more_recommend.setTextColor(getResources().getColor(
						R.color.xiaobian_black));
				
				break;
			}
			

			// 主界面底部背景
			ll_bottom.setBackgroundResource(R.drawable.bottom_bg);
			// This is called in both branches with the same MyApplication.type, after the bottom
			// background has been set.
			updateTopBarAndBottom(MyApplication.type);


			int firstPosition ;
			int invisiblePosition ;
			// With no rows on screen, the first visible position is 0 and the last is -1.
			// lastPosition then becomes at most 0, so the loop below does not run.
			int visiblePosition = mainList.getFirstVisiblePosition();
			int lastPosition ;
			
			// Header rows do not use the item layout, so the loop starts after them. For example,
			// with 2 headers and the list scrolled to the top (visiblePosition 0), firstPosition
			// becomes 2.
			if (visiblePosition >= mainList.getHeaderViewsCount()) {
				firstPosition = visiblePosition;
			} else {
				firstPosition = mainList.getHeaderViewsCount();
			}
			invisiblePosition = mainList.getLastVisiblePosition();			
			// lastPosition is exclusive and is capped at count minus footers, so footer rows are
			// never cast below. For example, with count 12 and 1 footer: last visible 8 gives 9,
			// and last visible 11 gives 11.
			if (invisiblePosition < mainList.getCount()-mainList.getFooterViewsCount()) {
				lastPosition = invisiblePosition + 1;
			} else {
				lastPosition = mainList.getCount()-mainList.getFooterViewsCount();
			}
			LogUtil.i("mainList_Position","getCount:::::"+mainList.getCount()+"  getFooterViewsCount:::::"+mainList.getFooterViewsCount()+"   visiblePosition:::::"+visiblePosition+"   invisiblePosition:::::"+invisiblePosition+"   firstPosition:::::"+firstPosition+"   lastPosition:::::"+lastPosition);
			// 在屏幕内可见的子view
			for (int position = firstPosition; position < lastPosition; position++) {
				LogUtil.i("mainList_position","mainList_position:::::"+position);
				// ListView children cover only the rows on screen, so the child index is the
				// adapter position minus the first visible position. For example, with first
				// visible 3, position 5 is child 2. Header rows keep their offset, because
				// visiblePosition is subtracted rather than firstPosition.
				View view = mainList.getChildAt(position
						- visiblePosition);
				// This runs the adapter on the on-screen child before the colors are set below, so
				// the values set below are the last ones applied to it. Its return value is not
				// used; the styling goes to view.
				mainList.getAdapter()
						.getView(position, view, mainList);
				// This log message calls getView a second time for the same position and child.
				LogUtil.i("mainList_getAdapter","mainList_getAdapter:::::"+mainList.getAdapter()
						.getView(position, view, mainList));
				// Every row from firstPosition up to lastPosition must contain all the ids looked
				// up here with these exact types. A missing id gives null and stops with a
				// NullPointerException; a different view type gives a ClassCastException.
				RelativeLayout rl_mainlist_content = (RelativeLayout) view
						.findViewById(R.id.rl_mainlist_content);
				rl_mainlist_content
						.setBackgroundResource(R.drawable.main_bg_list);

				TextView tv_mainlist_text = (TextView) view
						.findViewById(R.id.tv_mainlist_text);
				tv_mainlist_text.setTextColor(MyApplication.getInstance()
						.getResources().getColor(R.color.contentcolor));

				ImageView iv_share_friends = (ImageView) view
						.findViewById(R.id.iv_share_friends);
				iv_share_friends
						.setImageResource(R.drawable.bt_share_friends);

				TextView tv_share_num = (TextView) view
						.findViewById(R.id.tv_share_num);
				tv_share_num.setTextColor(MyApplication.getInstance()
						.getResources().getColor(R.color.main_gray));
				ImageView iv_comment = (ImageView) view
						.findViewById(R.id.iv_comment);
				iv_comment
						.setImageResource(R.drawable.bt_comment_default);
				TextView tv_comment_num = (TextView) view
						.findViewById(R.id.tv_comment_num);
				tv_comment_num.setTextColor(MyApplication.getInstance()
						.getResources().getColor(R.color.main_gray));
				ImageView iv_share = (ImageView) view
						.findViewById(R.id.iv_share);
				iv_share.setImageResource(R.drawable.bt_share_default);
				TextView tv_number_id = (TextView) view
						.findViewById(R.id.tv_number_id);
				tv_number_id.setBackgroundResource(R.drawable.number_id);
				tv_number_id.setTextColor(MyApplication.getInstance()
						.getResources().getColor(R.color.white));
				ImageView iv_divider_horizontal = (ImageView) view
						.findViewById(R.id.iv_divider_horizontal);
				iv_divider_horizontal
						.setImageResource(R.drawable.divider_horizontal);
				ImageView iv_divider1 = (ImageView) view
						.findViewById(R.id.iv_divider1);
				iv_divider1.setImageResource(R.drawable.divider);
				ImageView iv_divider2 = (ImageView) view
						.findViewById(R.id.iv_divider2);
				iv_divider2.setImageResource(R.drawable.divider);
				ImageView iv_divider3 = (ImageView) view
						.findViewById(R.id.iv_divider3);
				iv_divider3.setImageResource(R.drawable.divider);
				LinearLayout ll_share_friends = (LinearLayout) view
						.findViewById(R.id.ll_share_friends);
				ll_share_friends
						.setBackgroundResource(R.drawable.list_frame_left);

				LinearLayout ll_comment = (LinearLayout) view
						.findViewById(R.id.ll_comment);
				ll_comment
						.setBackgroundResource(R.drawable.list_frame_middle);
				LinearLayout ll_fav = (LinearLayout) view
						.findViewById(R.id.ll_fav);
				ll_fav.setBackgroundResource(R.drawable.list_frame_middle);
				LinearLayout ll_share = (LinearLayout) view
						.findViewById(R.id.ll_share);
				ll_share.setBackgroundResource(R.drawable.list_frame_right);

			}

			// 小编推荐
			int RecomFirstPosition = lv_select_recommend
					.getFirstVisiblePosition();
			int RecomLastPosition = lv_select_recommend
					.getLastVisiblePosition();
			LogUtil.i("RecomList_position1111","RecomFirstPosition::::"+RecomFirstPosition+"    RecomLastPosition::::"+RecomLastPosition);
			// 在屏幕内可见的子view
			for (int position = RecomFirstPosition; position < RecomLastPosition + 1; position++) {

				LogUtil.i("RecomList_position22222","RecomList_position:::::"+position);
				// Same mapping as the main list: the child index is the position minus the first
				// visible position, so the first visible row is child 0.
				View view = lv_select_recommend.getChildAt(position
						- RecomFirstPosition);
				lv_select_recommend.getAdapter().getView(position, view,
						lv_select_recommend);
				
				LogUtil.i("RecomList_getAdapter","RecomList_getAdapter:::::"+lv_select_recommend.getAdapter().getView(position, view,
						lv_select_recommend));
				RelativeLayout rl_item = (RelativeLayout) view
						.findViewById(R.id.rl_item);
				rl_item.setBackgroundColor(MyApplication.getInstance()
						.getResources().getColor(R.color.white));
				TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
				tv_text.setTextColor(MyApplication.getInstance().getResources()
						.getColor(R.color.black));
				TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
				tv_time.setTextColor(MyApplication.getInstance().getResources()
						.getColor(R.color.hot_time));
				TextView tv_sharenum = (TextView) view
						.findViewById(R.id.tv_sharenum);
				tv_sharenum.setTextColor(MyApplication.getInstance()
						.getResources().getColor(R.color.hot_time));
				ImageView iv_hot_share = (ImageView) view
						.findViewById(R.id.iv_hot_share);
				iv_hot_share.setImageResource(R.drawable.hot_share);

			}

		} else {
			
			// 首页
			topbar_iv_menu
					.setImageResource(R.drawable.btn_menu_default_night);
			topbar_iv_share.setImageResource(R.drawable.go_hot_night);
			topbar_rl.setBackgroundResource(R.drawable.top_night);
			// 主页面背景
			rl_mainpage.setBackgroundColor(getResources().getColor(
					R.color.bg_night));
			topbar_iv_title.setTextColor(getResources().getColor(
					R.color.contentcolor_night));
			// 今天的主题背景
			rl_first_view.setBackgroundResource(R.drawable.first_view_bg_night);
			// 今天的主题背景文字
			tv_first_view.setTextColor(getResources().getColor(
					R.color.contentcolor_night));
			// 底部文字
			bottom_tip_text.setTextColor(getResources().getColor(
					R.color.xiaobian_tipcolor_night));
			// 底部二级文字
			bottom_tip_2_text.setTextColor(getResources().getColor(
					R.color.xiaobian_tipcolor_night));
			// 赏和点击更多的颜色设置
			iv_xiaobian_dashang_content.setTextColor(getResources().getColor(
					R.color.xiaobian_tipcolor_night));
			// 小编文字部分设置
			rl_top.setBackgroundResource(R.drawable.editor_white_night);
			iv_xiaobian_share_btn.setBackgroundResource(R.drawable.shang_bg_night);
			iv_xiaobian_share_btn_icon.setImageResource(R.drawable.shang_icon_night);
			iv_xiaobian_share_btn_number.setTextColor(getResources().getColor(
					R.color.shang_numbercolor_night));
			// 小编title
			tv_name.setTextColor(getResources().getColor(
					R.color.contentcolor_night));
			// 小编称号
			tv_xiaobian_title.setTextColor(getResources().getColor(
					R.color.contentcolor_night));

			iv_question_arrow
					.setImageResource(R.drawable.question_arrow_night);
			// 底部背景中的阴影
			iv_main_bottom_shadow.setBackgroundResource(R.drawable.input_box_shadow_night);
			// As in the day branch, only flag value 7 switches the question box, editor block and
			// recommendation header to the night look.
			switch (MyApplication.getInstance().getSharebuttonfalg()) {
			case 7:
				// 第一个选词框的背景
				ll_question
						.setBackgroundResource(R.drawable.content_background_night);
				tv_title.setTextColor(getResources().getColor(
						R.color.contentcolor_night));
				tv_body_content.setTextColor(getResources().getColor(
						R.color.contentcolor_night));

				ll_xiaobian_content
						.setBackgroundResource(R.drawable.bg_editor_content_night);

				tv_xiaobian_bg
						.setBackgroundResource(R.drawable.xiaobian_tag_night);
				tv_xiaobian_bg.setTextColor(getResources().getColor(
						R.color.main_gray));
				// 以下是喜欢这个选词的人也喜欢
				tv_recommend_header.setTextColor(getResources().getColor(
						R.color.contentcolor_night));
				tv_recommend_header
						.setBackgroundResource(R.drawable.recommend_header_night);
				ll_recommend_below
						.setBackgroundResource(R.drawable.recommend_below_night);
				tv_more_recommend.setTextColor(getResources().getColor(
						R.color.contentcolor_night));
				break;
			}
			// 主界面底部背景
			ll_bottom.setBackgroundResource(R.drawable.bottom_bg_night);
			
			// Same call and order as the day branch: it runs after the night bottom background is
			// set.
			updateTopBarAndBottom(MyApplication.type);

			int firstPosition ;
			int invisiblePosition ;
			// This is the same range computation as the day branch: headers are skipped at the
			// start, and the end is capped before the footers.
			int visiblePosition = mainList.getFirstVisiblePosition();
			int lastPosition ;
			
			if (visiblePosition >= mainList.getHeaderViewsCount()) {
				firstPosition = visiblePosition;
			} else {
				firstPosition = mainList.getHeaderViewsCount();
			}
			invisiblePosition = mainList.getLastVisiblePosition();			
			if (invisiblePosition < mainList.getCount()-mainList.getFooterViewsCount()) {
				lastPosition = invisiblePosition + 1;
			} else {
				lastPosition = mainList.getCount()-mainList.getFooterViewsCount();
			}
			LogUtil.i("mainList_Position","getCount:::::"+mainList.getCount()+"  getFooterViewsCount:::::"+mainList.getFooterViewsCount()+"   visiblePosition:::::"+visiblePosition+"   invisiblePosition:::::"+invisiblePosition+"   firstPosition:::::"+firstPosition+"   lastPosition:::::"+lastPosition);
			// 主界面列表背景变化
			for (int position = firstPosition; position < lastPosition ; position++) {
				LogUtil.i("mainList_position","mainList_position:::::"+position);
				View view = mainList.getChildAt(position
						- visiblePosition);
				mainList.getAdapter()
						.getView(position, view, mainList);
				LogUtil.i("mainList_getAdapter","mainList_getAdapter:::::"+mainList.getAdapter()
						.getView(position, view, mainList));
				RelativeLayout rl_mainlist_content = (RelativeLayout) view
						.findViewById(R.id.rl_mainlist_content);
				rl_mainlist_content
						.setBackgroundResource(R.drawable.main_bg_list_night);
	
				TextView tv_mainlist_text = (TextView) view
						.findViewById(R.id.tv_mainlist_text);
				tv_mainlist_text.setTextColor(MyApplication.getInstance()
						.getResources().getColor(R.color.contentcolor_night));
				ImageView iv_share_friends = (ImageView) view
						.findViewById(R.id.iv_share_friends);
				iv_share_friends
						.setImageResource(R.drawable.bt_share_friends_night);
				TextView tv_share_num = (TextView) view
						.findViewById(R.id.tv_share_num);
				tv_share_num.setTextColor(MyApplication.getInstance()
						.getResources().getColor(R.color.main_gray_night));
	
				ImageView iv_comment = (ImageView) view
						.findViewById(R.id.iv_comment);
				iv_comment
						.setImageResource(R.drawable.bt_comment_default_night);
				TextView tv_comment_num = (TextView) view
						.findViewById(R.id.tv_comment_num);
				tv_comment_num.setTextColor(MyApplication.getInstance()
						.getResources().getColor(R.color.main_gray_night));
				ImageView iv_share = (ImageView) view
						.findViewById(R.id.iv_share);
				iv_share.setImageResource(R.drawable.bt_share_default_night);
				TextView tv_number_id = (TextView) view
						.findViewById(R.id.tv_number_id);
				tv_number_id.setBackgroundResource(R.drawable.number_id_night);
				tv_number_id.setTextColor(MyApplication.getInstance()
						.getResources().getColor(R.color.main_gray));
				ImageView iv_divider_horizontal = (ImageView) view
						.findViewById(R.id.iv_divider_horizontal);
				iv_divider_horizontal
						.setImageResource(R.drawable.divider_horizontal_night);
				ImageView iv_divider1 = (ImageView) view
						.findViewById(R.id.iv_divider1);
				iv_divider1.setImageResource(R.drawable.divider_night);
				ImageView iv_divider2 = (ImageView) view
						.findViewById(R.id.iv_divider2);
				iv_divider2.setImageResource(R.drawable.divider_night);
				ImageView iv_divider3 = (ImageView) view
						.findViewById(R.id.iv_divider3);
				iv_divider3.setImageResource(R.drawable.divider_night);
	
				LinearLayout ll_share_friends = (LinearLayout) view
						.findViewById(R.id.ll_share_friends);
				ll_share_friends
						.setBackgroundResource(R.drawable.list_frame_left_night);
				LinearLayout ll_comment = (LinearLayout) view
						.findViewById(R.id.ll_comment);
				ll_comment
						.setBackgroundResource(R.drawable.list_frame_middle_night);
				LinearLayout ll_fav = (LinearLayout) view
						.findViewById(R.id.ll_fav);
				ll_fav.setBackgroundResource(R.drawable.list_frame_middle_night);
				LinearLayout ll_share = (LinearLayout) view
						.findViewById(R.id.ll_share);
				ll_share.setBackgroundResource(R.drawable.list_frame_right_night);
			}

			// 小编推荐列表背景变化
			int RecomFirstPosition = lv_select_recommend
					.getFirstVisiblePosition();
			int RecomLastPosition = lv_select_recommend
					.getLastVisiblePosition();
			// 在屏幕内可见的子view
			for (int position = RecomFirstPosition; position < RecomLastPosition + 1; position++) {
				
				View view = lv_select_recommend.getChildAt(position
						- RecomFirstPosition);
				// This is called before the night colors are set on this child, matching the order
				// in the day branch.
				lv_select_recommend.getAdapter().getView(position, view,
						lv_select_recommend);
				RelativeLayout rl_item = (RelativeLayout) view
						.findViewById(R.id.rl_item);
				rl_item.setBackgroundColor(MyApplication.getInstance()
						.getResources().getColor(R.color.hot_bg_night));
				TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
				tv_text.setTextColor(MyApplication.getInstance().getResources()
						.getColor(R.color.hot_time_night));
				TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
				tv_time.setTextColor(MyApplication.getInstance().getResources()
						.getColor(R.color.mainlist_black));
				TextView tv_sharenum = (TextView) view
						.findViewById(R.id.tv_sharenum);
				tv_sharenum.setTextColor(MyApplication.getInstance()
						.getResources().getColor(R.color.mainlist_black));
				ImageView iv_hot_share = (ImageView) view
						.findViewById(R.id.iv_hot_share);
				iv_hot_share.setImageResource(R.drawable.hot_share_night);
	
			}
		}
	}

	// DownloadManager status: pending (1), running (2) or paused (4)
	public static boolean isDownloading(int downloadManagerStatus) {
		// Any other status, such as successful or failed, returns false.
		return downloadManagerStatus == 2 || downloadManagerStatus == 4
				|| downloadManagerStatus == 1;
	}

}
