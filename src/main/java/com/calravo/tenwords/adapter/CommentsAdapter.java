/*
 * Binds a two-level comment thread to an expandable list. Each top-level Comment is a group, and
 * the AList replies at the same index of childList are its children. Both row builders reuse views
 * through view holders. They pick day or night drawables and colours from the "showmodel"
 * preference, and they choose which parts of a row to show from the item's isdel code. Clicks
 * don't act here: they become Handler messages (43, 45, 46, 47) that carry the group position, so
 * the owning screen must handle those codes. Touches record the row's screen Y in a static field
 * of the hosting activity.
 */
package com.calravo.tenwords.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.tenwords.MyApplication;
import com.calravo.tenwords.R;
import com.calravo.tenwords.ui.DetailActivity;
import com.calravo.tenwords.ui.XiaobianCommentsActivity;
import com.calravo.tenwords.util.ActivityUtil;
import com.calravo.tenwords.util.LogUtil;
import com.calravo.tenwords.vo.AList;
import com.calravo.tenwords.vo.Comment;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * The expandable-list adapter for comment groups and their reply children; it holds only
 * references to the caller's lists and never changes them.
 */
public class CommentsAdapter extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * Group rows, indexed by groupPosition; getGroupCount is this list's size.
	 */
	private List<Comment> comments;// 一级评论
	/**
	 * Must stay parallel to comments: childList.get(i) holds the replies of comments.get(i), and a
	 * missing inner list makes getChildrenCount throw.
	 */
	private List<List<AList>> childList;// 二级评论
	/**
	 * Receives every click as a Message whose what code tells the action; the adapter never
	 * handles the action itself.
	 */
	private Handler handler;
	/**
	 * Read on every bind for the "showmodel" theme key and for per-comment flag keys built from
	 * comment ids and uids.
	 */
	private SharedPreferences sp;
	protected static final String TAG = "CommentsAdapter";


	/**
	 * Stores the references without copying, so entries the caller later adds to or removes from
	 * these lists appear on the next bind.
	 */
	public CommentsAdapter(Context context, List<Comment> comments,
			List<List<AList>> childList, SharedPreferences sp,Handler handler) {
		this.context = context;
		this.comments = comments;
		this.childList = childList;
		this.sp=sp;
		this.handler=handler;
	}

	@Override
	public AList getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
	}

	/**
	 * Uses the reply's auid as the row id. With hasStableIds true, the list expects this to stay
	 * the same for a given reply across data changes.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition).getAuid();
	}
	
	/**
	 * Gives the reply's subcommentid, which getChildView also uses to count hidden replies.
	 */
	public long getChildCId(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition).getSubcommentid();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childList.get(groupPosition).size();
	}

	/**
	 * Builds one reply row: it inflates or reuses the view, applies the theme, picks a rounded
	 * background by the row's place in the group, renders the reply as HTML and wires the "more
	 * replies" click.
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final AList child = getChild(groupPosition, childPosition);

		ChildViewHolder childViewHolder;
		// Recycled rows keep their old visibility, backgrounds and padding, so every branch below
		// sets these again instead of relying on layout defaults.
		if (convertView == null) {
			childViewHolder = new ChildViewHolder();
			convertView = View.inflate(context, R.layout.item_com_huifu2, null);// 二级评论的item
			
			childViewHolder.comment_floor = (RelativeLayout) convertView
					.findViewById(R.id.rl_comments_floor);
			childViewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_comments_text);
			
			//更多的信息
			childViewHolder.rl_last = (RelativeLayout) convertView
					.findViewById(R.id.rl_last);
			childViewHolder.tv_last = (TextView) convertView
					.findViewById(R.id.tv_last);
			childViewHolder.iv_last = (ImageView) convertView
					.findViewById(R.id.iv_last);
			childViewHolder.pb_loading = (ProgressBar) convertView
					.findViewById(R.id.pb_loading);
			
			childViewHolder.ll_last = (LinearLayout) convertView
					.findViewById(R.id.ll_last);
			
			convertView.setTag(childViewHolder);		
		}else{
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}
		
		// A missing "showmodel" value falls back to "day", so only an explicit non-"day" value
		// switches to night resources.
		if ("day".equals(sp.getString("showmodel", "day"))) {
			childViewHolder.comment_floor
					.setBackgroundResource(R.drawable.item_huifu_bg);
			childViewHolder.tvContent.setTextColor(MyApplication
					.getInstance().getResources()
					.getColor(R.color.contentcolor));
			
			childViewHolder.rl_last.setBackgroundResource(R.drawable.item_huifu_bg);
			childViewHolder.tv_last.setTextColor(MyApplication
					.getInstance().getResources()
					.getColor(R.color.more_comments_color));
			childViewHolder.iv_last.setBackgroundResource(R.drawable.item_more_huifu);
			childViewHolder.ll_last.setBackgroundResource(R.drawable.bt_item_user_comment);

		} else {
			childViewHolder.comment_floor
					.setBackgroundResource(R.drawable.item_huifu_bg_night);
			childViewHolder.tvContent.setTextColor(MyApplication
					.getInstance().getResources()
					.getColor(R.color.contentcolor_night));
			
			childViewHolder.rl_last.setBackgroundResource(R.drawable.item_huifu_bg_night);
			childViewHolder.tv_last.setTextColor(MyApplication
					.getInstance().getResources()
					.getColor(R.color.contentcolor_night));
			
			childViewHolder.iv_last.setBackgroundResource(R.drawable.item_more_huifu_night);
			childViewHolder.ll_last.setBackgroundResource(R.drawable.bt_item_user_comment_night);

		}
		
		
		//更多的信息显示判断
		if (child.getIsdel() == 10) {
			// An isdel of 10 marks a child that is only a "more replies" row: the footer is shown
			// and the reply body is hidden.
			childViewHolder.rl_last.setVisibility(View.VISIBLE);
			childViewHolder.rl_last.setPadding( ActivityUtil.dip2px(context, 5),0, ActivityUtil.dip2px(context, 5),0);
			childViewHolder.ll_last.setVisibility(View.VISIBLE);
			//二级评论父部局
			childViewHolder.comment_floor.setVisibility(View.GONE);
		}else{
			childViewHolder.rl_last.setVisibility(View.GONE);
			childViewHolder.comment_floor.setVisibility(View.VISIBLE);
		}
		// Resets the horizontal padding, because the last child of a long group below adds 10dp
		// bottom padding that a recycled view would otherwise keep.
		childViewHolder.comment_floor.setPadding( ActivityUtil.dip2px(context, 5),0, ActivityUtil.dip2px(context, 5),0);
		
		// Picks the reply background by group size and position. A group with 1 reply gets the
		// all-round background. With 3 replies, position 0 gets the first background, position 1
		// the middle one and position 2 the last one. A group of 6 or more goes to the else
		// branch, which keeps the footer row.
		if (getChildrenCount(groupPosition) <= 5) {
			if(getChildrenCount(groupPosition)<2){			
				//没有更多的评论
				if ("day".equals(sp.getString("showmodel", "day"))) {
					childViewHolder.tvContent.setBackgroundResource(R.drawable.bt_item_all_user_comment);// 没更多回复的背景
				}else {
					childViewHolder.tvContent.setBackgroundResource(R.drawable.bt_item_all_user_comment_night);// 没更多回复的背景
				}
				childViewHolder.rl_last.setVisibility(View.VISIBLE);
				// With 5 or fewer replies nothing is hidden, so the footer stays visible only as a
				// closing strip, without its spinner or "more" button.
				childViewHolder.pb_loading.setVisibility(View.GONE);//加载progressbar不显示
				
				childViewHolder.ll_last.setVisibility(View.GONE);//查看更多不显示
			}else if (isLastChild) {
				childViewHolder.rl_last.setVisibility(View.VISIBLE);
				childViewHolder.pb_loading.setVisibility(View.GONE);
				
				childViewHolder.ll_last.setVisibility(View.GONE);
				if ("day".equals(sp.getString("showmodel", "day"))) {
					childViewHolder.tvContent.setBackgroundResource(R.drawable.bt_item_last_user_comment);// 没更多回复的背景
				}else {				
					childViewHolder.tvContent.setBackgroundResource(R.drawable.bt_item_last_user_comment_night);// 没更多回复的背景
				}
			} else {
				if (childPosition == 0) {
					if ("day".equals(sp.getString("showmodel", "day"))) {
						childViewHolder.tvContent.setBackgroundResource(R.drawable.bt_item_first_user_comment);// 第一条回复的背景
					}else {				
						childViewHolder.tvContent.setBackgroundResource(R.drawable.bt_item_first_user_comment_night);// 第一条回复的背景
					}					
				} else {
					if ("day".equals(sp.getString("showmodel", "day"))) {
						childViewHolder.tvContent.setBackgroundResource(R.drawable.bt_item_user_comment);// 查看更多的背景
					}else {						
						childViewHolder.tvContent.setBackgroundResource(R.drawable.bt_item_user_comment_night);// 查看更多的背景
					}
				}
				childViewHolder.rl_last.setVisibility(View.GONE);
			}
		} else {// 大于5
			// In a group longer than 5, the last visible reply gets 10dp of bottom padding before
			// the footer.
			if (isLastChild) {
				childViewHolder.pb_loading.setVisibility(View.GONE);
				if ("day".equals(sp.getString("showmodel", "day"))) {
					childViewHolder.tvContent.setBackgroundResource(R.drawable.bt_item_last_user_comment);// 更多回复的背景
				}else {
					childViewHolder.tvContent.setBackgroundResource(R.drawable.bt_item_last_user_comment_night);// 更多回复的背景
				}
				childViewHolder.comment_floor.setPadding(ActivityUtil.dip2px(
						context, 5), 0, ActivityUtil.dip2px(context, 5),
						ActivityUtil.dip2px(context, 10));
			} else {
				if (childPosition == 0) {
					if ("day".equals(sp.getString("showmodel", "day"))) {
						childViewHolder.tvContent.setBackgroundResource(R.drawable.bt_item_first_user_comment);
					}else {
						childViewHolder.tvContent.setBackgroundResource(R.drawable.bt_item_first_user_comment_night);
					}
				} else {
					if ("day".equals(sp.getString("showmodel", "day"))) {
						childViewHolder.tvContent.setBackgroundResource(R.drawable.bt_item_user_comment);
					}else {
						childViewHolder.tvContent.setBackgroundResource(R.drawable.bt_item_user_comment_night);
					}
				}
			}

			// Footer text is "查看更多N条回复", where N is this reply's subcommentid minus 5. For
			// example, subcommentid 12 shows 7. It is rewritten on every child bind of the group,
			// so the last child bound sets the final text.
			childViewHolder.tv_last.setText("查看更多"
					+ (getChild(groupPosition, childPosition).getSubcommentid() - 5)
					+ "条回复");
		}

		// Html.fromHtml calls this for each img tag. The src is parsed as an int resource id,
		// which works only because the HTML below writes R.drawable.com_editor as a number. Any
		// other src would throw NumberFormatException.
		Html.ImageGetter imgGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				int resId = Integer.parseInt(source);
				Drawable drawable = context.getResources().getDrawable(resId);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				return drawable;
			}
		};

		String htmlString = null;
		LogUtil.i(TAG, "child:" + child.toString());
		LogUtil.i(TAG, "child.getIsdel():" + child.getIsdel());
		// An isdel of -9 marks a reply from the thread's author. It adds the editor badge image
		// after the nickname, which is why this branch passes imgGetter and the other branch does
		// not.
		if (child.getIsdel() == -9) {
			if ("day".equals(sp.getString("showmodel", "day"))) {
				htmlString = "<font color=\"#1d9be4\">" + htmlText(child.getAnickName())
						+ "</font>"
						+ "<img src=\"" + R.drawable.com_editor + "\"/>"
						+ "<font color=\"#1d9be4\"></font><font color=\"#8c8c8c\"> 回复@"
						+ htmlText(child.getBnickName()) + " : " + htmlText(child.getAtext())
						+ "</font>";
				// Colours are fixed hex values per theme: the nickname in one colour, then "回复@"
				// (reply to), the target nickname and the text in a second colour.
				childViewHolder.tvContent.setText(Html.fromHtml(htmlString,
						imgGetter, null));
			} else {
				htmlString = "<font color=\"#3d5e7d\">" + htmlText(child.getAnickName())
						+ "</font>"
						+ "<img src=\"" + R.drawable.com_editor + "\"/>"
						+ "<font color=\"#3d5e7d\"></font><font color=\"#666666\"> 回复@"
						+ htmlText(child.getBnickName()) + " : " + htmlText(child.getAtext())
						+ "</font>";
				childViewHolder.tvContent.setText(Html.fromHtml(htmlString,
						imgGetter, null));
			}

		} else {
			if ("day".equals(sp.getString("showmodel", "day"))) {
				htmlString = "<font color=\"#1d9be4\">" + htmlText(child.getAnickName())
						+ "</font><font color=\"#8c8c8c\"> 回复@"
						+ htmlText(child.getBnickName()) + " : " + htmlText(child.getAtext())
						+ "</font>";
				childViewHolder.tvContent.setText(Html.fromHtml(htmlString));
			} else {
				htmlString = "<font color=\"#3d5e7d\">" + htmlText(child.getAnickName())
						+ "</font><font color=\"#666666\"> 回复@"
						+ htmlText(child.getBnickName()) + " : " + htmlText(child.getAtext())
						+ "</font>";
				childViewHolder.tvContent.setText(Html.fromHtml(htmlString));
			}
		}
		// Set again on every bind, so a recycled view's listener always uses this row's
		// groupPosition and childPosition.
		childViewHolder.rl_last.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					// The per-comment preference key is commentid + "isHideLast" + uid. When it is
					// true, the footer click does nothing.
					if (!sp.getBoolean(getGroupId(groupPosition) + "isHideLast" + getGroup(groupPosition).getUid(), false)) {
						// Like the layout above, only a group of more than 5 replies has more to show.
						if (getChildrenCount(groupPosition) > 5) {
							MobclickAgent.onEvent(CommentsAdapter.this.context, "a_detail_commentfloor_more");
							// Sets a shared "isGetMore" flag before asking for more. The handler
							// side presumably reads it to tell a paging load from a normal
							// refresh.
							sp.edit().putBoolean("isGetMore", true).commit();
							// what 45 asks the owner to load more replies: obj is the group
							// position, and arg1 the child position.
							Message msg = new Message();
							msg.what = 45;
							msg.obj = groupPosition;
							msg.arg1 = childPosition;
							handler.sendMessage(msg);
						}
					}

			}
		});

		return convertView;

	}

	/**
	 * String.valueOf turns null into the text "null", and htmlEncode escapes markup characters. A
	 * nickname like "<b>" then shows as literal text and can't inject tags into the fromHtml
	 * string.
	 */
	private static String htmlText(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	@Override
	public int getGroupCount() {
		return comments.size();
	}

	/**
	 * Uses the server comment id as the group's stable id. Two comments with the same id would
	 * confuse the list's expansion state.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return comments.get(groupPosition).getCommentid();
	}

	@Override
	public Comment getGroup(int groupPosition) {
		return comments.get(groupPosition);

	}

	/**
	 * Builds one top-level row. The isdel code decides the form: 10, 11 and 12 are section
	 * headers, -9 is the author's comment, 0 and -5..-2 are normal comments, and 1 is a deleted
	 * one. The row also posts touch position and clicks to the owner.
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, final ViewGroup parent) {
		// Final locals let the click listeners below capture this row's values, even though the
		// view itself may later be rebound to another group.
		final int isdel = getGroup(groupPosition).getIsdel();
		final Comment comment = comments.get(groupPosition);
		GroupViewHolder groupViewHolder;
		if (convertView == null) {
			groupViewHolder = new GroupViewHolder();
			convertView = View.inflate(context, R.layout.item_comments2, null);
			groupViewHolder.comment_floor = (RelativeLayout) convertView
					.findViewById(R.id.rl_comments_floor);
			groupViewHolder.tvFloor = (TextView) convertView
					.findViewById(R.id.tv_floor);// 楼层
			groupViewHolder.tvNick = (TextView) convertView
					.findViewById(R.id.tv_comments_nick);// 用户呢称

			groupViewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_comments_text);
			groupViewHolder.editor = (ImageView) convertView
					.findViewById(R.id.iv_editor);			
			groupViewHolder.llPraise = (LinearLayout) convertView
					.findViewById(R.id.ll_topvalue);

			groupViewHolder.tvPraiseValue = (TextView) convertView
					.findViewById(R.id.tv_ispraise);
			groupViewHolder.ivPraiseImage = (ImageView) convertView
					.findViewById(R.id.iv_ispraise);
			groupViewHolder.llReplyImage = (LinearLayout) convertView
					.findViewById(R.id.ll_reply);
			groupViewHolder.iv_reply = (ImageView) convertView
					.findViewById(R.id.iv_reply);
			groupViewHolder.ivDividerImage = (ImageView) convertView
					.findViewById(R.id.iv_divider);
			groupViewHolder.rl_item_div = (RelativeLayout) convertView
					.findViewById(R.id.rl_item_div);
			groupViewHolder.tv_item_div = (TextView) convertView
					.findViewById(R.id.tv_item_div);
			groupViewHolder.tv_comments_text = (TextView) convertView
					.findViewById(R.id.tv_comments_text);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();

		}

		// The reply icon uses the same drawable in both themes; only the colours and backgrounds
		// differ.
		if ("day".equals(sp.getString("showmodel", "day"))) {
			groupViewHolder.tvFloor.setTextColor(MyApplication.getInstance()
					.getResources().getColor(R.color.deletecolor));
			groupViewHolder.tvNick.setTextColor(MyApplication.getInstance()
					.getResources().getColor(R.color.comments_nickname_color));
			groupViewHolder.tvContent.setTextColor(MyApplication.getInstance()
					.getResources().getColor(R.color.contentcolor));
			groupViewHolder.editor
					.setBackgroundResource(R.drawable.com_editor);
			groupViewHolder.tvPraiseValue.setTextColor(MyApplication
					.getInstance().getResources().getColor(R.color.contentcolor));
			groupViewHolder.iv_reply.setBackgroundResource(R.drawable.detail_huifu);// 回复
			groupViewHolder.rl_item_div.setBackgroundResource(R.drawable.comments_list_div_bg);
			groupViewHolder.tv_item_div.setBackgroundResource(R.drawable.tv_comment_div_title_bg);
			groupViewHolder.tv_item_div.setTextColor(MyApplication
					.getInstance().getResources().getColor(R.color.white));

		} else {
			groupViewHolder.tvFloor.setTextColor(MyApplication.getInstance()
					.getResources().getColor(R.color.hot_time_night));
			groupViewHolder.tvNick
					.setTextColor(MyApplication
							.getInstance()
							.getResources()
							.getColor(R.color.comments_nickname_color_night));
			groupViewHolder.tvContent
					.setTextColor(MyApplication
							.getInstance()
							.getResources()
							.getColor(R.color.comments_content_color_night));
			groupViewHolder.editor
					.setBackgroundResource(R.drawable.com_editor_night);
			// 点击事件布局
			groupViewHolder.tvPraiseValue.setTextColor(MyApplication
					.getInstance().getResources().getColor(R.color.hot_time_night));
			groupViewHolder.iv_reply
					.setBackgroundResource(R.drawable.detail_huifu);// 回复

			groupViewHolder.rl_item_div
					.setBackgroundResource(R.drawable.comments_list_div_bg_night);
			groupViewHolder.tv_item_div
					.setBackgroundResource(R.drawable.tv_comment_div_title_bg_night);
			groupViewHolder.tv_item_div.setTextColor(MyApplication
					.getInstance().getResources().getColor(R.color.main_gray));
			
			

		}

		//添加的分割
		if (isdel == 10) {
			// Codes 10, 11 and 12 turn the row into a section header ("最新评论", "与我相关", "热门评论") and
			// hide the comment body. None of the content blocks below match these codes, so their
			// stale recycled values stay hidden.
			groupViewHolder.rl_item_div.setVisibility(View.VISIBLE);
			groupViewHolder.comment_floor.setVisibility(View.GONE);
			groupViewHolder.tv_item_div.setText("最新评论");			
		} else if (isdel == 11) {
			groupViewHolder.rl_item_div.setVisibility(View.VISIBLE);
			groupViewHolder.comment_floor.setVisibility(View.GONE);
			groupViewHolder.tv_item_div.setText("与我相关");			
		} else if (isdel == 12) {
			groupViewHolder.rl_item_div.setVisibility(View.VISIBLE);
			groupViewHolder.comment_floor.setVisibility(View.GONE);
			groupViewHolder.tv_item_div.setText("热门评论");			
		} else {
			groupViewHolder.rl_item_div.setVisibility(View.GONE);
			groupViewHolder.comment_floor.setVisibility(View.VISIBLE);
		}

		Log.i("convertView.getId()", "" + convertView.getId());
		// Only the list's first group gets the top-rounded background; every other group gets the
		// plain one.
		if (groupPosition == 0) {
			if ("day".equals(sp.getString("showmodel", "day"))) {
				groupViewHolder.comment_floor
						.setBackgroundResource(R.drawable.comments_list_first_bg);// 第一条的背景图片
			}else {
				groupViewHolder.comment_floor
						.setBackgroundResource(R.drawable.comments_list_first_bg_night);// 第一条的背景图片
			}
		} else {
			if ("day".equals(sp.getString("showmodel", "day"))) {
				groupViewHolder.comment_floor
						.setBackgroundResource(R.drawable.comments_list_bg);
			}else {
				
				groupViewHolder.comment_floor
						.setBackgroundResource(R.drawable.comments_list_bg_night);
			}
		}

		// 当-9显示楼主,更多的楼层不显示
		if (isdel == -9) {// 楼主
			// An author row shows the editor badge and a fixed praise image in place of a count,
			// and hides the floor label.
			groupViewHolder.tvFloor.setVisibility(View.GONE);
			groupViewHolder.editor.setVisibility(View.VISIBLE);
			groupViewHolder.tvPraiseValue.setVisibility(View.GONE);
			groupViewHolder.ivPraiseImage.setVisibility(View.VISIBLE);
			groupViewHolder.llReplyImage.setVisibility(View.GONE);
			groupViewHolder.ivDividerImage.setVisibility(View.GONE);
			if ("day".equals(sp.getString("showmodel", "day"))) {
				groupViewHolder.ivPraiseImage
						.setImageResource(R.drawable.firsttop);
			} else {
				groupViewHolder.ivPraiseImage
						.setImageResource(R.drawable.firsttop_night);
			}

			groupViewHolder.tvNick.setText(comment.getNickName());

			groupViewHolder.tvContent.setText(comment.getText());

		}

		// Normal comments are isdel 0 or -5 through -2. Only -5 also shows the editor badge.
		if ((isdel == 0)
				|| ((isdel >= -5) && (isdel <= -2))) {
			if (isdel == -5) {
				groupViewHolder.editor.setVisibility(View.VISIBLE);
			} else {
				groupViewHolder.editor.setVisibility(View.GONE);
			}
			groupViewHolder.tvFloor.setVisibility(View.GONE);
			// The floor label is filled but kept hidden, so it matters only if its visibility
			// changes.
			groupViewHolder.tvFloor.setText(comment.getFloor() + "楼");

			
			groupViewHolder.tvNick.setText(comment.getNickName());

			groupViewHolder.tvPraiseValue.setVisibility(View.VISIBLE);
			groupViewHolder.ivPraiseImage.setVisibility(View.VISIBLE);
			groupViewHolder.llReplyImage.setVisibility(View.GONE);
			groupViewHolder.ivDividerImage.setVisibility(View.GONE);

			int top = comment.getTop();
			// The preference key commentid + "ding" + uid marks a comment already praised on this
			// device. A comment id of 0 never counts as praised, even if that key is set.
			if (sp.getBoolean(getGroup(groupPosition).getCommentid() + "ding"
					+ getGroup(groupPosition).getUid(), false)
					&& getGroup(groupPosition).getCommentid() != 0) {
				if ("day".equals(sp.getString("showmodel", "day"))) {
					groupViewHolder.ivPraiseImage
							.setImageResource(R.drawable.i_top);
				}else {					
					groupViewHolder.ivPraiseImage.setImageResource(R.drawable.i_top_night);
				}
			} else {
				if ("day".equals(sp.getString("showmodel", "day"))) {
					groupViewHolder.ivPraiseImage
							.setImageResource(R.drawable.comm_i_top);
				}else {
					groupViewHolder.ivPraiseImage
							.setImageResource(R.drawable.comm_i_top_night);
				}
			}
			// Shows the server praise count as a string. Calling setText with the bare int would
			// look it up as a resource id instead.
			groupViewHolder.tvPraiseValue.setText(top + "");

			groupViewHolder.tvContent.setText(comment.getText());
		}

		// A deleted comment keeps its text but recolours it and hides the praise and reply
		// controls. After a later rebind, the theme block above restores the colour.
		if (isdel == 1) {
			groupViewHolder.editor.setVisibility(View.GONE);
			groupViewHolder.tvFloor.setVisibility(View.GONE);
			groupViewHolder.tvFloor.setText(comment.getFloor() + "楼");

			groupViewHolder.tvNick.setText(comment.getNickName());

			groupViewHolder.tvContent.setText(comment.getText());

			groupViewHolder.tvContent.setTextColor(context.getResources()
					.getColor(R.color.deletecolor));

			groupViewHolder.tvPraiseValue.setVisibility(View.GONE);
			groupViewHolder.ivPraiseImage.setVisibility(View.GONE);
			groupViewHolder.llReplyImage.setVisibility(View.GONE);
			groupViewHolder.ivDividerImage.setVisibility(View.GONE);
		}
		// 回复按钮 //评论回复
		groupViewHolder.llReplyImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// what 43 asks the owner to open a reply to this group; obj is the group position.
				Message msg = new Message();
				msg.what = 43;
				msg.obj = groupPosition;
				handler.sendMessage(msg);

			}
		});

		// Records the row's absolute screen Y before the click fires. The hosting activity keeps
		// it in a static y field, presumably to place UI near the touched row.
		groupViewHolder.comment_floor.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int touch_xy[] = new int[2];
				v.getLocationOnScreen(touch_xy); // 取得在屏幕上的绝对坐标
				// The context passed to this adapter must be an Activity, or this cast throws on
				// the first touch. Other activity types record nothing.
				Activity activity = (Activity) context;
				if (activity instanceof DetailActivity) {
					DetailActivity.y = touch_xy[1]; // 绝对坐标Y
				} else if (activity instanceof XiaobianCommentsActivity) {
					XiaobianCommentsActivity.y = touch_xy[1]; // 绝对坐标Y
				}
				// Returning false leaves the event unconsumed, so the click listener on the same
				// view still runs.
				return false;
			}
		});

		groupViewHolder.llPraise.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				//友盟
				MobclickAgent.onEvent(context, "a_detail_comment_reply");
				// what 46 reports a tap on the praise area; obj is the group position.
				Message msg = new Message();
				msg.what = 46;
				msg.obj = groupPosition;
				handler.sendMessage(msg);
			}
		});
		groupViewHolder.comment_floor.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				// what 47 carries the group position only for isdel 0 or -5..-3. Every other code,
				// including -2, -9 and 1, sends -1, so the owner must treat -1 as a tap on a row
				// it can't act on.
				Message msg = new Message();
				msg.what = 47;
				if ((isdel == 0) || (isdel >= -5 && isdel <= -3)) {
					msg.obj=groupPosition;
					handler.sendMessage(msg);
				}else {
					msg.obj=-1;
					handler.sendMessage(msg);
					if (isdel == 1) {
					}
				}
			}
		});				
		return convertView;
	}

	
	/**
	 * True because group ids come from comment ids and child ids from auid values, which the list
	 * then uses to keep expansion and selection across data changes.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}
	
	/**
	 * Caches the views of item_comments2, so a recycled group row skips findViewById. tvContent
	 * and tv_comments_text refer to the same view id.
	 */
	public static class GroupViewHolder {
		public TextView tvFloor;// 楼层
		public TextView tvNick;// 用户呢称
		public TextView tvContent;
		public ImageView editor;

		// 点击事件

		public LinearLayout llPraise;
		public TextView tvPraiseValue;
		public ImageView ivPraiseImage;
		public LinearLayout llReplyImage;
		public ImageView ivDividerImage;
		//分割		
		public RelativeLayout rl_item_div;
		public TextView tv_item_div;
		public TextView tv_comments_text;

		public RelativeLayout comment_floor;
		public ImageView iv_reply;
	}
	
	/**
	 * Caches the views of item_com_huifu2 for reply rows. rl_last is the footer strip, and ll_last
	 * with pb_loading is its "more" button and spinner.
	 */
	public static class ChildViewHolder {
		public TextView tvContent;
		public RelativeLayout comment_floor;
		public RelativeLayout rl_last;
		public TextView tv_last;
		public ImageView iv_last;
		public ProgressBar pb_loading;
		public LinearLayout ll_last;
	}

}
