/*
 * Turns a list of Content items into feed rows for an Android list, and turns taps on each row
 * into Messages sent to the Handler given at construction. getView reuses row views through
 * ViewHolder and re-applies every visible setting on each call: day or night resources, badges, a
 * share count, a comment count, a single picture or a grid of up to nine, and the favourite icon.
 * Grid rows use the inner MyGridViewAdapter, which shares this adapter's ImageLoader and display
 * options. Stored preferences in Sputil hold the display mode and per-item counts, and the
 * favourite state is re-read from DatabaseUtil on every bind.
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
 * All click handling is pushed out through handler as Message objects whose what field names the
 * action, so the screen that owns the handler decides what each tap does.
 */
public class IdoAdapter extends BaseAdapter {
    private static final String TAG = "IdoAdapter";
    private ArrayList<Content> contents;
    private Handler handler;
    /**
     * Preference store read on every bind: "showmodel" picks day or night resources, and per-item
     * keys hold the share and comment counts.
     */
    private Sputil sp;

    private ImageLoader imageLoader;
    /**
     * Built once in the constructor and reused for the single picture and for every grid cell.
     */
    private DisplayImageOptions options;

    public IdoAdapter(List<Content> contents, Handler handler, Sputil sp, ImageLoader imageLoader) {
        // The cast needs the caller to pass an ArrayList; any other List type throws
        // ClassCastException here. The list is kept, not copied, so later changes by the caller
        // show up after notifyDataSetChanged.
        this.contents = (ArrayList<Content>) contents;
        this.handler = handler;
        this.sp = sp;
        this.imageLoader = imageLoader;
        // resetViewBeforeLoading clears a recycled ImageView so the previous row's picture is not
        // shown while the new one loads. RGB_565 stores 2 bytes per pixel instead of 4, and
        // EXACTLY scales the decoded bitmap to the target view size.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.i_loading_photo)
                .showImageForEmptyUri(R.drawable.i_loading_photo)
                .showImageOnFail(R.drawable.i_loading_photo)
                .resetViewBeforeLoading(true)
                        .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return contents == null ? 0 : contents.size();
    }

    @Override
    public Object getItem(int position) {
        return contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the index, so ids are not stable when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Captured as final so the listeners created below still refer to this row's item when
        // they fire later.
        final Content content = contents.get(position);
        final ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag; only a new row pays for
        // inflation and the findViewById lookups.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(MyApplication.getInstance(), R.layout.item_idolist, null);
            holder.rl_mainlist_content = (RelativeLayout) convertView.findViewById(R.id.rl_mainlist_content);
            holder.ll_mainlist_content = (LinearLayout) convertView.findViewById(R.id.ll_mainlist_content);
            holder.rl_photo_frame = (RelativeLayout) convertView.findViewById(R.id.rl_photo_frame);
            holder.tv_number_id = (TextView) convertView.findViewById(R.id.tv_number_id);
            holder.tv_mainlist_text = (TextView) convertView.findViewById(R.id.tv_mainlist_text);
            holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            holder.iv_progressbar = (ProgressBar) convertView.findViewById(R.id.iv_progressbar);
            holder.iv_photo_type = (ImageView) convertView.findViewById(R.id.iv_photo_type);
            holder.gridview = (MyGridView) convertView.findViewById(R.id.gridview);
            holder.ll_share_friends = (LinearLayout) convertView.findViewById(R.id.ll_share_friends);
            holder.iv_share_friends = (ImageView) convertView.findViewById(R.id.iv_share_friends);
            holder.tv_share_num = (TextView) convertView.findViewById(R.id.tv_share_num);
            holder.ll_fav = (LinearLayout) convertView.findViewById(R.id.ll_fav);
            holder.iv_fav = (ImageView) convertView.findViewById(R.id.iv_fav);
            holder.ll_share = (LinearLayout) convertView.findViewById(R.id.ll_share);
            holder.iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
            holder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
            holder.iv_comment = (ImageView) convertView.findViewById(R.id.iv_comment);
            holder.tv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num);
            holder.iv_divider_horizontal = (ImageView) convertView.findViewById(R.id.iv_divider_horizontal);
            holder.iv_divider1 = (ImageView) convertView.findViewById(R.id.iv_divider1);
            holder.iv_divider2 = (ImageView) convertView.findViewById(R.id.iv_divider2);
            holder.iv_divider3 = (ImageView) convertView.findViewById(R.id.iv_divider3);
            holder.xiaobian_tip = (TextView) convertView.findViewById(R.id.tv_xiaobian_bg);
            holder.item_text = (TextView) convertView.findViewById(R.id.item_text);
            convertView.setTag(holder);
        }

        // Any stored value other than "day" selects the night resources, and a missing key
        // defaults to day. Both branches set the same views, so a recycled row never keeps the
        // other mode's look.
        if ("day".equals(sp.getValue("showmodel", "day"))) {
            holder.ll_share_friends.setBackgroundResource(R.drawable.list_frame_left);
            holder.ll_comment.setBackgroundResource(R.drawable.list_frame_middle);
            holder.ll_fav.setBackgroundResource(R.drawable.list_frame_middle);
            holder.ll_share.setBackgroundResource(R.drawable.list_frame_right);


            holder.rl_mainlist_content.setBackgroundResource(R.drawable.main_bg_list);
            holder.tv_mainlist_text.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.contentcolor));

            holder.iv_share_friends.setImageResource(R.drawable.bt_share_friends);
            holder.tv_share_num.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.main_gray));

            holder.iv_comment.setImageResource(R.drawable.bt_comment_default);
            holder.tv_comment_num.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.main_gray));

            holder.iv_share.setImageResource(R.drawable.bt_share_default);

            holder.tv_number_id.setBackgroundResource(R.drawable.number_id);
            holder.tv_number_id.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.white));

            holder.iv_divider_horizontal.setBackgroundResource(R.drawable.divider_horizontal);
            holder.iv_divider1.setBackgroundResource(R.drawable.divider);
            holder.iv_divider2.setBackgroundResource(R.drawable.divider);
            holder.iv_divider3.setBackgroundResource(R.drawable.divider);
            holder.xiaobian_tip.setBackgroundResource(R.drawable.xiaobian_tag);
            holder.item_text.setBackgroundResource(R.drawable.notification_ido);
        } else {

            holder.ll_share_friends.setBackgroundResource(R.drawable.list_frame_left_night);
            holder.ll_comment.setBackgroundResource(R.drawable.list_frame_middle_night);
            holder.ll_fav.setBackgroundResource(R.drawable.list_frame_middle_night);
            holder.ll_share.setBackgroundResource(R.drawable.list_frame_right_night);


            holder.rl_mainlist_content.setBackgroundResource(R.drawable.main_bg_list_night);
            holder.tv_mainlist_text.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.contentcolor_night));

            holder.iv_share_friends.setImageResource(R.drawable.bt_share_friends_night);
            holder.tv_share_num.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.main_gray_night));

            holder.iv_comment.setImageResource(R.drawable.bt_comment_default_night);
            holder.tv_comment_num.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.main_gray_night));

            holder.iv_share.setImageResource(R.drawable.bt_share_default_night);
            holder.tv_number_id.setBackgroundResource(R.drawable.number_id_night);
            // In night mode the row number uses the gray colour, where day mode uses white.
            holder.tv_number_id.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.main_gray));

            holder.iv_divider_horizontal.setBackgroundResource(R.drawable.divider_horizontal_night);
            holder.iv_divider1.setBackgroundResource(R.drawable.divider_night);
            holder.iv_divider2.setBackgroundResource(R.drawable.divider_night);
            holder.iv_divider3.setBackgroundResource(R.drawable.divider_night);

            holder.xiaobian_tip.setBackgroundResource(R.drawable.xiaobian_tag_night);
            holder.item_text.setBackgroundResource(R.drawable.notification_ido_night);
        }

        // Type 100 items show the extra tag view; every other type hides it, which also clears the
        // tag on a recycled row.
        if (contents.get(position).getTypeID() == 100) {
            holder.xiaobian_tip.setVisibility(View.VISIBLE);
        } else {
            holder.xiaobian_tip.setVisibility(View.GONE);
        }
        // A non-zero getBn shows a label with that count; zero hides it. Tapping the text or the
        // comment button sets it back to zero.
        if (contents.get(position).getBn() == 0) {
            holder.item_text.setVisibility(View.GONE);
        } else {
            holder.item_text.setVisibility(View.VISIBLE);
            holder.item_text.setText("回复我:" + contents.get(position).getBn());
        }

        // Numbers are 1-based and padded to two digits: position 0 shows "01", position 8 shows
        // "09", position 9 shows "10".
        if ((position + 1) > 9) {
            holder.tv_number_id.setText("" + (position + 1));
        } else {
            holder.tv_number_id.setText("0" + (position + 1));
        }

        holder.tv_mainlist_text.setText(contents.get(position).getText());


        // Share count: minutes elapsed today + comments + stored offset
        Calendar c = Calendar.getInstance();
        int minutes = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        // For example, at 14:30 minutes is 870; with 5 comments and 20 stored under the key made
        // of the id alone, num is 895. The value changes with the time of day, so the same row can
        // show a new count each time it is bound.
        int num = minutes + content.getComment() + sp.getValue(content.getId() + "", 0);
        sp.setValue("num" + content.getId(), num);

        // The label reads back the value just written under "num" plus id, so it shows num.
        holder.tv_share_num.setText("分享(" + sp.getValue("num" + content.getId(), 0) + ")");
        // The stored count under id + "commentNum" + typeID wins only when it is larger: stored 7
        // with 5 on the item shows 7 and writes 7 into the item; stored 3 with 5 shows 5.
        if (sp.getValue(content.getId() + "" + "commentNum" + content.getTypeID(), 0) > contents.get(position).getComment()) {
            holder.tv_comment_num.setText(MyApplication.getInstance().getResources().getString(R.string.comments_name) + "(" + (sp.getValue(content.getId() + "" + "commentNum" + content.getTypeID(), 0)) + ")");
            content.setComment(sp.getValue(content.getId() + "" + "commentNum" + content.getTypeID(), 0));
        } else {
            holder.tv_comment_num.setText(MyApplication.getInstance().getResources().getString(R.string.comments_name) + "(" + contents.get(position).getComment() + ")");
        }

        // Empties the loader's in-memory cache before each bind; with cacheOnDisc set in the
        // options, images can still come from the disc cache.
        imageLoader.clearMemoryCache();
        // Runs for any type whose thumbnail string has one comma-separated part; the switch below
        // then decides whether the picture views are shown.
        if (content.getThumbimg().split(",").length == 1) {
            imageLoader.displayImage(content.getThumbimg().split(",")[0].trim(), holder.iv_photo, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    holder.iv_progressbar.setVisibility(View.VISIBLE);
                    // Max and progress start at zero and are set to real values by the progress
                    // listener once the download reports its total.
                    holder.iv_progressbar.setMax(0);
                    holder.iv_progressbar.setProgress(0);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    // The returned array is used as width at index 0 and height at index 1; the
                    // picture is then sized to it and centred in its frame.
                    float[] size = ActivityUtil.getBitmapConfiguration(loadedImage, holder.iv_photo, 1.1F);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) size[0], (int) size[1]);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    holder.iv_photo.setLayoutParams(layoutParams);
                    holder.iv_progressbar.setVisibility(View.GONE);
                    holder.iv_progressbar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    holder.iv_progressbar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    holder.iv_progressbar.setVisibility(View.GONE);
                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    // Called with bytes loaded so far and the total, so the bar fills in
                    // proportion to the download.
                    holder.iv_progressbar.setMax(total);
                    holder.iv_progressbar.setProgress(current);
                }
            });
        }

        // Types 1 and 3 show text only; 2 and 100 show one picture or a grid of pictures
        switch (content.getTypeID()) {
            case 1:
            case 3:
                holder.rl_photo_frame.setVisibility(View.GONE);
                holder.iv_photo.setVisibility(View.GONE);
                holder.iv_photo_type.setVisibility(View.GONE);
                holder.gridview.setVisibility(View.GONE);
                break;
            case 2:
            case 100:
                holder.rl_photo_frame.setVisibility(View.VISIBLE);
                // One thumbnail shows the single ImageView with an optional GIF badge; two or more
                // hide it and show the grid instead.
                if (content.getThumbimg().split(",").length == 1) {
                    holder.iv_photo.setVisibility(View.VISIBLE);
                    holder.gridview.setVisibility(View.GONE);
                    // The badge shows only when the flag string has exactly one part and that part
                    // parses to 1; a non-numeric part makes Integer.parseInt throw
                    // NumberFormatException.
                    if (content.getIsGif().split(",").length == 1) {
                        if (Integer.parseInt(content.getIsGif().split(",")[0]) == 1) {
                            holder.iv_photo_type.setVisibility(View.VISIBLE);
                        } else {
                            holder.iv_photo_type.setVisibility(View.GONE);
                        }
                    } else {
                        holder.iv_photo_type.setVisibility(View.GONE);
                    }
                } else {
                    holder.iv_photo_type.setVisibility(View.GONE);
                    holder.iv_photo.setVisibility(View.GONE);
                    holder.gridview.setVisibility(View.VISIBLE);
                    // A new grid adapter and listener are set on each bind, so a recycled grid
                    // always shows the current item's pictures.
                    holder.gridview.setAdapter(new MyGridViewAdapter(content));
                    holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Here position is the tapped cell's index, which hides the outer row
                            // position inside this method.
                            Message msg = new Message();
                            msg.what = 18;
                            msg.obj = content;
                            msg.arg1 = position;
                            LogUtil.i(TAG, "position-11--->: " + position);

                            handler.sendMessage(msg);
                        }
                    });
                }
                break;
        }


        LogUtil.i(TAG, " 位置： " + position + "-- content.getIsFav() :" + content.getIsFav());
        // The favourites table is queried on every bind, and membership decides isFav, overriding
        // whatever value the item carried in.
        ArrayList<Content> conLists = DatabaseUtil.getInstance(MyApplication.getInstance()).queryFav();
        // List.contains uses Content.equals, so the match depends on how Content defines equality.
        if (conLists.contains(content)) {
            content.setIsFav(1);
            if ("day".equals(sp.getValue("showmodel", "day"))) {
                // An item that is already a favourite gets the not_fav image, and one that is not
                // gets fav; the toggle handlers below keep the same mapping.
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

        holder.rl_photo_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(TAG, "3333");
                Message msg = new Message();
                msg.what = 18;
                msg.obj = content;
                // All three picture taps send what 18 with the index of the picture to open: the
                // frame and iv_photo send 0 (the first), and a grid cell sends its 0-based index.
                msg.arg1 = 0;
                handler.sendMessage(msg);
            }
        });

        holder.iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 18;
                msg.obj = content;
                msg.arg1 = 0;
                handler.sendMessage(msg);
            }
        });

        holder.tv_mainlist_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches are empty, so getBn has no effect here; the reset below runs in
                // either case.
                if (contents.get(position).getBn() == 0) {

                } else {

                }
                // Clearing the reply count and hiding its label right away updates the row before
                // the handler reacts, and keeps it cleared if the row is bound again.
                contents.get(position).setBn(0);
                holder.item_text.setVisibility(View.GONE);

                Message msg = new Message();
                msg.what = 21;
                // Sent 1-based, so the first row sends 1; the comment button sends the same
                // message.
                msg.arg1 = position + 1;
                msg.obj = content;
                handler.sendMessage(msg);
            }
        });

        holder.tv_mainlist_text.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Message msg = new Message();
                msg.what = 22;
                msg.arg1 = position + 1;
                // Sends the item together with its favourite icon, so the receiver can act on the
                // item and update the icon.
                msg.obj = new Object[]{content, holder.iv_fav};
                handler.sendMessage(msg);
                return true;
            }
        });

        // Logs an analytics event, then sends what 56 with the item.
        holder.ll_share_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(TAG, "share_friends");
                MobclickAgent.onEvent(MyApplication.getInstance(), "a_actionbar_share");
                Message msg = new Message();
                msg.what = 56;
                msg.obj = content;
                handler.sendMessage(msg);
            }
        });

        // Flips isFav, swaps the icon to match the new state, logs a fav or cancelfav analytics
        // event chosen by that new state, and sends what 23 with the item. The database is not
        // written here; on the next bind isFav is re-read from the favourites table.
        holder.iv_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(TAG, "8888");
                if (content.getIsFav() == 1) {
                    content.setIsFav(0);
                    if ("day".equals(sp.getValue("showmodel", "day"))) {
                        holder.iv_fav.setImageResource(R.drawable.fav);
                    } else {
                        holder.iv_fav.setImageResource(R.drawable.fav_night);
                    }
                } else {
                    content.setIsFav(1);
                    if ("day".equals(sp.getValue("showmodel", "day"))) {
                        holder.iv_fav.setImageResource(R.drawable.not_fav);
                    } else {
                        holder.iv_fav.setImageResource(R.drawable.not_fav_night);
                    }
                }

                Message msg = new Message();
                msg.what = 23;
                if (content.getIsFav() == 1) {
                    MobclickAgent.onEvent(MyApplication.getInstance(), "a_actionbar_fav");
                } else {
                    MobclickAgent.onEvent(MyApplication.getInstance(), "a_actionbar_cancelfav");
                }
                msg.obj = content;
                handler.sendMessage(msg);
            }
        });

        // Same toggle as the icon's own listener, so a tap on the surrounding layout and a tap on
        // the icon behave alike.
        holder.ll_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(TAG, "8888");
                if (content.getIsFav() == 1) {
                    content.setIsFav(0);
                    if ("day".equals(sp.getValue("showmodel", "day"))) {
                        holder.iv_fav.setImageResource(R.drawable.fav);
                    } else {
                        holder.iv_fav.setImageResource(R.drawable.fav_night);
                    }
                } else {
                    content.setIsFav(1);
                    if ("day".equals(sp.getValue("showmodel", "day"))) {
                        holder.iv_fav.setImageResource(R.drawable.not_fav);
                    } else {
                        holder.iv_fav.setImageResource(R.drawable.not_fav_night);
                    }
                }
                Message msg = new Message();
                msg.what = 23;
                if (content.getIsFav() == 1) {
                    MobclickAgent.onEvent(MyApplication.getInstance(), "a_actionbar_fav");
                } else {
                    MobclickAgent.onEvent(MyApplication.getInstance(), "a_actionbar_cancelfav");
                }
                msg.obj = content;
                handler.sendMessage(msg);
            }
        });

        // Logs an analytics event, then sends what 25 with the item.
        holder.ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(MyApplication.getInstance(), "a_actionbar_hidden");
                Message msg = new Message();
                msg.what = 25;
                msg.obj = content;
                handler.sendMessage(msg);
            }
        });

        // Does the same as a tap on the text: clears the reply count, hides its label and sends
        // what 21 with the 1-based row number.
        holder.ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(TAG, "11-11-11-11-11");

                MobclickAgent.onEvent(MyApplication.getInstance(), "a_actionbar_comment");
                contents.get(position).setBn(0);
                holder.item_text.setVisibility(View.GONE);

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
     * Caches the row's child views once per inflated row, so a rebind skips findViewById; it is
     * stored as the row view's tag.
     */
    public static class ViewHolder {
        public TextView tv_share_num;
        public RelativeLayout rl_mainlist_content;
        public TextView tv_number_id;
        public LinearLayout ll_mainlist_content;
        public TextView tv_mainlist_text;
        public ImageView iv_photo;
        public ProgressBar iv_progressbar;
        public ImageView iv_photo_type;
        public ImageView iv_share_friends;
        public MyGridView gridview;
        public LinearLayout ll_share_friends;
        public LinearLayout ll_fav;
        public ImageView iv_fav;
        public LinearLayout ll_share;
        public ImageView iv_share;
        public LinearLayout ll_comment;
        public ImageView iv_comment;
        public TextView tv_comment_num;
        public RelativeLayout rl_photo_frame;
        public ImageView iv_divider_horizontal;
        public ImageView iv_divider1;
        public ImageView iv_divider2;
        public ImageView iv_divider3;
        public TextView xiaobian_tip;
        /**
         * Though private, it is still reachable from the enclosing adapter because Java allows
         * access to members of nested classes.
         */
        private TextView item_text;
    }

    //GridView 适配器
    public class MyGridViewAdapter extends BaseAdapter {
        /**
         * Inner, not static, so each grid can use the outer adapter's imageLoader and options. A
         * new instance is made for each bind of a multi-picture row, and holds that row's item.
         */
        public Content con;
        /**
         * Each grid adapter has its own listener object, but they all share the static list of
         * URIs already shown.
         */
        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

        public MyGridViewAdapter(Content con) {
            this.con = con;
        }

        @Override
        public int getCount() {
            // The grid shows at most nine cells: 4 thumbnails give 4 cells and 12 give 9.
            return con.getThumbimg().split(",").length < 9 ? con.getThumbimg().split(",").length : 9;
        }

        @Override
        public Object getItem(int position) {
            // No item object is returned; cells are read straight from con by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final GridViewHolder gridViewHolder;
            if (convertView == null) {
                gridViewHolder = new GridViewHolder();
                convertView = View.inflate(MyApplication.getInstance(), R.layout.item_grid_image, null);
                gridViewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
                gridViewHolder.giftype = (ImageView) convertView.findViewById(R.id.giftype);

                convertView.setTag(gridViewHolder);
            } else {
                gridViewHolder = (GridViewHolder) convertView.getTag();
            }

            // The GIF flag list must have at least as many parts as the thumbnail list up to the
            // cell shown, or indexing past its end throws ArrayIndexOutOfBoundsException.
            if (Integer.parseInt(con.getIsGif().split(",")[position]) == 1) {
                gridViewHolder.giftype.setVisibility(View.VISIBLE);
            } else {
                gridViewHolder.giftype.setVisibility(View.GONE);
            }

            imageLoader.clearMemoryCache();
            // Spaces around each URL are trimmed, so "a.jpg, b.jpg" loads "b.jpg" for the second
            // cell.
            imageLoader.displayImage(con.getThumbimg().split(",")[position].trim(), gridViewHolder.imageView, options, animateFirstListener);

            return convertView;
        }

    }

    /**
     * Caches a grid cell's picture and GIF badge views, stored as the cell view's tag.
     */
    public static class GridViewHolder {
        public ImageView imageView;
        public ImageView giftype;
    }

    /**
     * Fades a picture in only the first time its URI is loaded successfully, so pictures seen
     * before, for example when scrolling back, appear at once.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so one list is shared by all grids and is safe to use from the
         * loader's callbacks. Entries are only added, so a URI fades in at most once per process.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A failed or empty load passes null, and then nothing is animated or recorded.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Fades in over 500 milliseconds; the URI is recorded after the animation
                    // starts so the next display skips it.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
