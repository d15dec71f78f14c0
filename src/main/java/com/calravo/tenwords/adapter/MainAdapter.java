/*
 * Builds the rows of a list of Content items. Each row is themed for day or night from the stored
 * "showmodel" value, shows a two-digit index, the item text and share and comment counters, and
 * shows an image area chosen by the item's type ID: a single photo, or a grid of up to nine
 * thumbnails. No user action is handled here; each click, long press or grid tap becomes a Message
 * with its own what code, sent to the Handler supplied at construction. size_list is state shared
 * across binds: it keeps each row's measured photo size so later binds can reuse it. The inner
 * grid adapter draws through the outer adapter's image loader and display options.
 */
package com.calravo.tenwords.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.tenwords.MyApplication;
import com.calravo.tenwords.R;
import com.calravo.tenwords.db.DatabaseUtil;
import com.calravo.tenwords.util.ActivityUtil;
import com.calravo.tenwords.util.LogUtil;
import com.calravo.tenwords.util.Sputil;
import com.calravo.tenwords.view.MyGridView;
import com.calravo.tenwords.vo.Content;
import com.calravo.tenwords.vo.Size_Content;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Construct it once with the full content list; the list widget then calls getView for each
 * visible row and rebinds recycled row views through their ViewHolder.
 */
public class MainAdapter extends BaseAdapter {

	private static final String TAG = "MainAdapter";
	/**
	 * Rows in display order; an index into this list is the row position used for size_list, the
	 * number label and message arg1.
	 */
	private ArrayList<Content> contents;
	/**
	 * Preference store read for the "showmodel" theme and for the per-item share and comment
	 * counters, and written with the computed share count.
	 */
	private Sputil sp;
	/**
	 * Receives every user action from a row as a Message; the what code tells the receiver which
	 * action it was.
	 */
	private Handler handler;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Parallel to contents: entry i holds the measured photo width and height for row i, or -1 for
	 * both until a load for that row succeeds.
	 */
	private ArrayList<Size_Content> size_list;

	public MainAdapter(List<Content> contents, Handler handler, Sputil sp,
			ImageLoader imageLoader) {
		// The list passed in must be an ArrayList at runtime, or this cast throws
		// ClassCastException.
		this.contents = (ArrayList<Content>) contents;
		this.handler = handler;
		this.sp = sp;
		// 初始化imageLoader
		this.imageLoader = imageLoader;
		// Shared by the single photo and the grid: one placeholder for loading, empty URI and
		// failure; the view is reset before each load so a recycled row does not keep the previous
		// image; images are cached on disk and decoded as RGB_565, which uses two bytes per pixel
		// instead of four.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.i_loading_photo)
				.showImageForEmptyUri(R.drawable.i_loading_photo)
				.showImageOnFail(R.drawable.i_loading_photo)
				.resetViewBeforeLoading(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		// One unmeasured entry per item present now; size entries are looked up by position later,
		// so the content list must keep this length and order for the life of the adapter.
		size_list = new ArrayList<Size_Content>();
		for (Content mcontent : contents) {
			Size_Content unmeasured = new Size_Content();
			unmeasured.setPic_height(-1);
			unmeasured.setPic_width(-1);
			size_list.add(unmeasured);
		}
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of a NullPointerException.
		return contents == null ? 0 : contents.size();
	}

	@Override
	public Object getItem(int position) {
		return contents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Declared final so the anonymous listeners below can use it; every bind replaces those
		// listeners, so a recycled row always acts on its current item.
		final Content content = contents.get(position);
		LogUtil.i(TAG, "content ;;" + content.toString());
		ViewHolder holder = null;
		// A recycled row already carries its ViewHolder as its tag, which skips the findViewById
		// lookups; a new row is inflated and its holder is stored with setTag.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(MyApplication.getInstance(),
					R.layout.item_mainlist, null);
			holder.rl_mainlist_content = (RelativeLayout) convertView
					.findViewById(R.id.rl_mainlist_content);
			holder.ll_mainlist_content = (LinearLayout) convertView
					.findViewById(R.id.ll_mainlist_content);
			holder.rl_photo_frame = (RelativeLayout) convertView.findViewById(R.id.rl_photo_frame);
			holder.tv_number_id = (TextView) convertView
					.findViewById(R.id.tv_number_id);
			holder.tv_mainlist_text = (TextView) convertView
					.findViewById(R.id.tv_mainlist_text);
			holder.iv_photo = (ImageView) convertView
					.findViewById(R.id.iv_photo);
			holder.iv_progressbar = (ProgressBar) convertView.findViewById(R.id.iv_progressbar);
			holder.iv_photo_type = (ImageView) convertView.findViewById(R.id.iv_photo_type);
			holder.gridview = (MyGridView) convertView
					.findViewById(R.id.gridview);
			holder.ll_share_friends = (LinearLayout) convertView.findViewById(R.id.ll_share_friends);
			holder.iv_share_friends = (ImageView) convertView
					.findViewById(R.id.iv_share_friends);
			holder.tv_share_num = (TextView) convertView.findViewById(R.id.tv_share_num);
			holder.ll_fav = (LinearLayout) convertView
					.findViewById(R.id.ll_fav);
			holder.iv_fav = (ImageView) convertView
					.findViewById(R.id.iv_fav);
			holder.ll_share = (LinearLayout) convertView
					.findViewById(R.id.ll_share);
			holder.iv_share = (ImageView) convertView
					.findViewById(R.id.iv_share);
			holder.ll_comment = (LinearLayout) convertView
					.findViewById(R.id.ll_comment);
			holder.iv_comment = (ImageView) convertView
					.findViewById(R.id.iv_comment);
			holder.tv_comment_num = (TextView) convertView
					.findViewById(R.id.tv_comment_num);
			holder.iv_divider_horizontal = (ImageView) convertView.findViewById(R.id.iv_divider_horizontal);
			holder.iv_divider1 = (ImageView) convertView.findViewById(R.id.iv_divider1);
			holder.iv_divider2 = (ImageView) convertView.findViewById(R.id.iv_divider2);
			holder.iv_divider3 = (ImageView) convertView.findViewById(R.id.iv_divider3);
			
			convertView.setTag(holder);
		}
		// day mode and night mode
		if ("day".equals(sp.getValue("showmodel", "day"))) {
			holder.ll_share_friends.setBackgroundResource(R.drawable.list_frame_left);
			holder.ll_comment.setBackgroundResource(R.drawable.list_frame_middle);
			holder.ll_fav.setBackgroundResource(R.drawable.list_frame_middle);
			holder.ll_share.setBackgroundResource(R.drawable.list_frame_right);
			holder.rl_mainlist_content.setBackgroundResource(R.drawable.main_bg_list);
			holder.tv_mainlist_text.setTextColor(MyApplication.getInstance()
					.getResources().getColor(R.color.contentcolor));
			holder.iv_share_friends.setImageResource(R.drawable.bt_share_friends);
			holder.tv_share_num.setTextColor(MyApplication.getInstance()
					.getResources().getColor(R.color.main_gray));
			holder.iv_comment.setImageResource(R.drawable.bt_comment_default);
			holder.tv_comment_num.setTextColor(MyApplication.getInstance()
					.getResources().getColor(R.color.main_gray));
			holder.iv_share.setImageResource(R.drawable.bt_share_default);
			holder.tv_number_id
					.setBackgroundResource(R.drawable.number_id);
			holder.tv_number_id.setTextColor(MyApplication.getInstance()
					.getResources().getColor(R.color.white));
			holder.iv_divider_horizontal.setBackgroundResource(R.drawable.divider_horizontal);
			holder.iv_divider1.setBackgroundResource(R.drawable.divider);
			holder.iv_divider2.setBackgroundResource(R.drawable.divider);
			holder.iv_divider3.setBackgroundResource(R.drawable.divider);
		} else {
			holder.ll_share_friends.setBackgroundResource(R.drawable.list_frame_left_night);
			holder.ll_comment.setBackgroundResource(R.drawable.list_frame_middle_night);
			holder.ll_fav.setBackgroundResource(R.drawable.list_frame_middle_night);
			holder.ll_share.setBackgroundResource(R.drawable.list_frame_right_night);
			holder.rl_mainlist_content
					.setBackgroundResource(R.drawable.main_bg_list_night);
			holder.tv_mainlist_text.setTextColor(MyApplication.getInstance()
					.getResources().getColor(R.color.contentcolor_night));
			holder.iv_share_friends.setImageResource(R.drawable.bt_share_friends_night);
			holder.tv_share_num.setTextColor(MyApplication.getInstance()
					.getResources().getColor(R.color.main_gray_night));
			holder.iv_comment.setImageResource(R.drawable.bt_comment_default_night);
			holder.tv_comment_num
					.setTextColor(MyApplication.getInstance().getResources()
							.getColor(R.color.main_gray_night));
			holder.iv_share.setImageResource(R.drawable.bt_share_default_night);
			holder.tv_number_id
					.setBackgroundResource(R.drawable.number_id_night);
			holder.tv_number_id.setTextColor(MyApplication.getInstance()
					.getResources().getColor(R.color.main_gray));
			holder.iv_divider_horizontal.setBackgroundResource(R.drawable.divider_horizontal_night);
			holder.iv_divider1.setBackgroundResource(R.drawable.divider_night);
			holder.iv_divider2.setBackgroundResource(R.drawable.divider_night);
			holder.iv_divider3.setBackgroundResource(R.drawable.divider_night);
		}
		// When an earlier load has measured this row's photo, that size is applied and centred
		// before loading, so the view has its final size before the image arrives.
		if (size_list.get(position).getPic_width()!=-1) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size_list.get(position).getPic_width(), size_list.get(position).getPic_height());
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			holder.iv_photo.setLayoutParams(layoutParams);
		}
		// Positions count from one and show at least two digits: position 0 shows "01", position 9
		// shows "10" and position 99 shows "100".
		if (position + 1 > 9) {
			holder.tv_number_id.setText("" + (position + 1));
		} else {
			holder.tv_number_id.setText("0" + (position + 1));
		}
		
		holder.tv_mainlist_text.setText(contents.get(position).getText());
		Calendar c = Calendar.getInstance();
		int hour = c.get (Calendar.HOUR_OF_DAY);
		int minute = c.get (Calendar.MINUTE);
		// Share count = minutes since midnight + the item's comment count + a value stored under
		// the item's id (default 0). At 14:30 with 5 comments and nothing stored: 870 + 5 + 0 =
		// 875. The result changes with the clock; it is saved under "num"+id and read back for
		// display.
		int num = hour*60+minute+content.getComment()+sp.getValue(""+content.getId(),0);
		sp.setValue("num"+content.getId(),num);
		holder.tv_share_num.setText("分享("+sp.getValue("num"+content.getId(), 0)+")");
		// The stored count under id+"commentNum"+typeID wins only when it is larger. For example,
		// a stored 7 against 5 shows 7 and writes 7 into the item, so later comparisons start from
		// the higher number.
		if (sp.getValue(content.getId()+"commentNum"+content.getTypeID(), 0)>contents.get(position).getComment()) {
			holder.tv_comment_num.setText(MyApplication.getInstance().getResources().getString(R.string.comments_name)+"("+sp.getValue(content.getId()+"commentNum"+content.getTypeID(), 0)+")");
			content.setComment(sp.getValue(content.getId()+"commentNum"+content.getTypeID(), 0));
		}else {
			holder.tv_comment_num.setText(MyApplication.getInstance().getResources().getString(R.string.comments_name)+"("+contents.get(position).getComment()+")");
		}
		
		
		// The memory cache is emptied on every bind, so each image is served again from the disk
		// cache or the network.
		imageLoader.clearMemoryCache();
		// Only an item whose thumbnail string holds exactly one comma-separated URI is loaded into
		// the single photo view; items with several URIs are drawn by the grid below.
		if ( content.getThumbimg().split(",").length==1) {
			// Final copy of the holder for the loader callbacks, which run after getView has
			// returned.
			final ViewHolder holderCopy = holder;
			imageLoader.displayImage(content.getThumbimg().split(",")[0].trim(), holder.iv_photo, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							super.onLoadingStarted(imageUri, view);
							// Max and progress are reset to zero so the bar does not show progress
							// left from an earlier image; onProgressUpdate then sets the real
							// values.
							holderCopy.iv_progressbar.setVisibility(View.VISIBLE);
							holderCopy.iv_progressbar.setMax(0);
							holderCopy.iv_progressbar.setProgress(0);
						}
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							// The display size is derived from the bitmap and the view with factor
							// 1.1. It is stored only on the first successful load for this
							// position; later binds apply the stored size before loading.
							float[] cons = ActivityUtil.getBitmapConfiguration(loadedImage, holderCopy.iv_photo, 1.1f);
							if (size_list.get(position).getPic_width()==-1) {
								RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)cons[0], (int)cons[1]);
								layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
								size_list.get(position).setPic_width((int)cons[0]);
								size_list.get(position).setPic_height((int)cons[1]);
								holderCopy.iv_photo.setLayoutParams(layoutParams);
							}
							holderCopy.iv_progressbar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							// Failure and cancellation only hide the bar; size_list stays at -1,
							// so the next bind measures again.
							holderCopy.iv_progressbar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							holderCopy.iv_progressbar.setVisibility(View.GONE);
						}
						
					}, new ImageLoadingProgressListener() {
						
						@Override
						public void onProgressUpdate(String imageUri, View view, int current, int total) {
							// The bar's maximum follows the total reported by the loader, so it
							// fills in proportion to what has arrived.
							holderCopy.iv_progressbar.setMax(total);
							holderCopy.iv_progressbar.setProgress(current);
							
						}
					});
		}
		
		// 根据类型显示图片区域
		switch (content.getTypeID()) {
		case 1:
			holder.rl_photo_frame.setVisibility(View.GONE);
			holder.iv_photo.setVisibility(View.GONE);
			holder.iv_photo_type.setVisibility(View.GONE);
			holder.gridview.setVisibility(View.GONE);
			break;

		case 2:
			holder.rl_photo_frame.setVisibility(View.VISIBLE);
			if (content.getThumbimg().split(",").length == 1) {

				holder.iv_photo.setVisibility(View.VISIBLE);
				holder.gridview.setVisibility(View.GONE);
				// The GIF badge shows only when the flag string has a single entry that parses to
				// 1; a non-numeric flag throws NumberFormatException.
				if (content.getIsGif().split(",").length==1&&Integer.parseInt(content.getIsGif().split(",")[0])==1) {
					holder.iv_photo_type.setVisibility(View.VISIBLE);
				}else {
					holder.iv_photo_type.setVisibility(View.GONE);
				}
				
				
			} else {
				holder.iv_photo_type.setVisibility(View.GONE);
				holder.iv_photo.setVisibility(View.GONE);
				holder.gridview.setVisibility(View.VISIBLE);
				// A new grid adapter is set on every bind, tied to this item's list of URIs.
				holder.gridview.setAdapter(new MyGridViewAdapter(content));

				holder.gridview
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// The onItemClick parameter hides the row position, so arg1
								// carries the index of the tapped grid cell.
								Message msg = new Message();
								// Same code 18 as the single photo click; the cell index in arg1
								// tells the receiver which image was chosen.
								msg.what = 18;
								msg.obj = content;
								msg.arg1 = position;
								LogUtil.i(TAG, "position-11--->: " + position);
								handler.sendMessage(msg);
							}
						});
			}
			break;
		case 3:
			holder.rl_photo_frame.setVisibility(View.GONE);
			holder.iv_photo.setVisibility(View.GONE);
			holder.iv_photo_type.setVisibility(View.GONE);
			holder.gridview.setVisibility(View.GONE);
			break;
		}

		// 根据是否收藏，获取收藏照片
		ArrayList<Content> favs = DatabaseUtil.getInstance(
				MyApplication.getInstance()).queryFav();
		if (favs.contains(content)) {
			content.setIsFav(1);
			if ("day".equals(sp.getValue("showmodel", "day"))) {
				holder.iv_fav.setImageResource(R.drawable.not_fav);
			} else {
				holder.iv_fav.setImageResource(R.drawable.not_fav_night);
			}
		} else {
			content.setIsFav(0);
			if ("day".equals(sp.getValue("showmodel", "day"))) {
				holder.iv_fav.setImageResource(R.drawable.fav);
			} else {
				holder.iv_fav.setImageResource(R.drawable.fav_night);
			}
		}

		// 大图
		holder.iv_photo
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = 18;
						msg.obj = content;
						msg.arg1 = 0;
						LogUtil.i(TAG, "position---->: " + position);
						handler.sendMessage(msg);
					}
				});

		// 大文本显示
		holder.tv_mainlist_text
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						// Code 21 carries the one-based row number in arg1; the comment button
						// sends the same message.
						msg.what = 21;
						msg.arg1 = position + 1;
						msg.obj = content;
						handler.sendMessage(msg);
					}
				});

		// Second final copy of the holder, used by the long-press and favourite listeners to reach
		// this row's favourite icon.
		final ViewHolder holderCopy = holder;
		holder.tv_mainlist_text.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				MobclickAgent.onEvent(MyApplication.getInstance(), "a_longpress");
				Message msg = new Message();
				msg.what = 22;
				msg.arg1 = position + 1;
				// The favourite ImageView is sent with the item in an Object array, so the
				// receiver can update this row's icon.
				msg.obj = new Object[] { content,
						holderCopy.iv_fav };
				handler.sendMessage(msg);
				// Returning true consumes the long press, so the click listener on the same text
				// does not also fire.
				return true;
			}
		});

		// 分享
		holder.ll_share_friends
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LogUtil.i(TAG,"share_friends");
						MobclickAgent.onEvent(MyApplication.getInstance(), "a_actionbar_share");
						Message msg = new Message();
						msg.what = 56;
						msg.obj = content;
						handler.sendMessage(msg);
					}
				});

		// 收藏
		holder.ll_fav
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LogUtil.i(TAG, "8888");
						// The flag and icon are toggled at once, before the message is sent; the
						// icon for each state matches the one chosen from the favourites table at
						// bind time.
						if (content.getIsFav() == 1) {
							content.setIsFav(0);
							if ("day".equals(sp.getValue("showmodel", "day"))) {
								holderCopy.iv_fav.setImageResource(R.drawable.fav);
							} else {
								holderCopy.iv_fav.setImageResource(R.drawable.fav_night);
							}
						} else {
							content.setIsFav(1);
							if ("day".equals(sp.getValue("showmodel", "day"))) {
								holderCopy.iv_fav.setImageResource(R.drawable.not_fav);
							} else {
								holderCopy.iv_fav
										.setImageResource(R.drawable.not_fav_night);
							}
						}

						Message msg = new Message();
						msg.what = 23;
						// The analytics event follows the state after the toggle: 1 logs a
						// favourite, 0 logs a cancellation.
						if (content.getIsFav()==1) {
							MobclickAgent.onEvent(MyApplication.getInstance(), "a_actionbar_fav");
						}else {
							MobclickAgent.onEvent(MyApplication.getInstance(), "a_actionbar_cancelfav");
						}
						msg.obj = content;
						handler.sendMessage(msg);
					}
				});

		holder.ll_share
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LogUtil.i(TAG, "1010101010");
						MobclickAgent.onEvent(MyApplication.getInstance(), "a_actionbar_hidden");
						Message msg = new Message();
						msg.what = 25;
						msg.obj = content;
						handler.sendMessage(msg);
					}
				});
		holder.ll_comment
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(MyApplication.getInstance(), "a_actionbar_comment");
						Message msg = new Message();
						msg.what = 21;
						msg.arg1 = position + 1;
						msg.obj = content;
						handler.sendMessage(msg);
					}
				});

		return convertView;
	}

	/**
	 * View lookups for one inflated row, stored as its tag so findViewById runs once per row view
	 * and not on every bind.
	 */
	public static class ViewHolder {
		public ImageView iv_divider_horizontal;
		public ImageView iv_divider1;
		public ImageView iv_divider2;
		public ImageView iv_divider3;
		public TextView tv_number_id;
		public TextView tv_mainlist_text;
		public ImageView iv_photo;
		public ProgressBar iv_progressbar;
		public ImageView iv_photo_type;
		public MyGridView gridview;
		public TextView tv_share_num;
		public LinearLayout ll_share_friends;
		public ImageView iv_share_friends;
		public LinearLayout ll_mainlist_content;
		public RelativeLayout rl_mainlist_content;
		public RelativeLayout rl_photo_frame;
		public LinearLayout ll_fav;
		public ImageView iv_fav;
		public LinearLayout ll_share;
		public ImageView iv_share;
		public LinearLayout ll_comment;
		public ImageView iv_comment;
		public TextView tv_comment_num;
	}

	/**
	 * Cached lookups for one grid cell: the thumbnail and its GIF badge.
	 */
	public static class GridViewHolder {
		public ImageView imageView;
		public ImageView giftype;
	}

	/**
	 * Fades an image in over 500 ms the first time its URI completes loading. The static
	 * synchronized list is shared by all grid adapters and entries are never removed here, so
	 * later displays of the same URI skip the fade.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Supplies the grid cells for one multi-image item, indexing the comma-separated thumbnail and
	 * GIF-flag lists by cell position; as an inner class it uses the outer adapter's loader and
	 * options.
	 */
	public class MyGridViewAdapter extends BaseAdapter {
		public Content con;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		public MyGridViewAdapter(Content con) {
			this.con = con;
		}

		@Override
		public int getCount() {
			// Capped at nine cells: 12 URIs give 9 cells, 4 URIs give 4.
			return con.getThumbimg().split(",").length <= 9 ? con
					.getThumbimg().split(",").length : 9;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridViewHolder gridViewHolder = null;
			if (convertView == null) {
				gridViewHolder = new GridViewHolder();
				convertView = View.inflate(MyApplication.getInstance(),
						R.layout.item_grid_image, null);
				gridViewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.image);
				gridViewHolder.giftype = (ImageView) convertView
						.findViewById(R.id.giftype);
				convertView.setTag(gridViewHolder);
			} else {
				gridViewHolder = (GridViewHolder) convertView.getTag();
			}


			// The GIF flag is read at the same index as the URI, so the flag list needs at least
			// as many entries as there are cells shown.
			if (Integer.parseInt((con.getIsGif().split(",")[position]))==1) {
				gridViewHolder.giftype.setVisibility(View.VISIBLE);
			}else {
				gridViewHolder.giftype.setVisibility(View.GONE);
			}
			// As in the row bind, the memory cache is emptied before each cell loads.
			imageLoader.clearMemoryCache();
			imageLoader.displayImage(con.getThumbimg().split(",")[position].trim(),
					gridViewHolder.imageView, options, animateFirstListener);
			return convertView;
		}
	}
}
