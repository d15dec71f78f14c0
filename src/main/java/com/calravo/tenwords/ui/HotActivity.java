/*
 * Shows a featured-content screen: a pull-to-refresh list whose header is an auto-rotating banner
 * pager and whose footer holds a loading row. getData either sends a request to the hot endpoint,
 * whose reply comes back to handle under tag 59, or, with no network, fills the banner and the
 * list from the local database and posts message 60 to end the refresh. handle saves each reply to
 * the database, rebuilds the banner and its dot indicator, and merges list items at the top after
 * a pull-down or at the end after scrolling to the last row. The listeners set pullFalg and wid
 * before each getData call to tell the server the direction and the reference item. Day or night
 * mode and a per-user read marker in the "hot" preferences decide how each row and its new flag
 * are drawn.
 */
package com.calravo.tenwords.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.calravo.pulltorefresh.library.PullToRefreshBase;
import com.calravo.pulltorefresh.library.PullToRefreshListView;
import com.calravo.tenwords.MyApplication;
import com.calravo.tenwords.R;
import com.calravo.tenwords.db.DatabaseUtil;
import com.calravo.tenwords.net.BetterNetWorkTask;
import com.calravo.tenwords.net.NetRequest;
import com.calravo.tenwords.util.ActivityUtil;
import com.calravo.tenwords.util.LogUtil;
import com.calravo.tenwords.util.NetworkUtil;
import com.calravo.tenwords.vo.HotInfo;
import com.calravo.tenwords.vo.ListHotInfo;
import com.calravo.tenwords.vo.MyRequest;
import com.github.kevinsawicki.wishlist.Toaster;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HotActivity extends BasePageActivity {

    /**
     * Backs the list adapter directly, since MyAdapter keeps this same reference. handle and the
     * offline branch change it in place and then call notifyDataSetChanged. Index 0 holds the
     * newest item and the last index the oldest, which the refresh listeners use for wid.
     */
    private List<HotInfo> contentList = new ArrayList<HotInfo>();

    private PullToRefreshListView mPullRefreshListView;

    private ListView listView;

    private View headerView;
    private View footerView;

    private MyAdapter myAdapter;

    private ImageView topbar_iv_menu;

    private TextView topbar_iv_title, footer_no_more_data;

    private ListHotInfo hotInfo;

    private AutoScrollViewPager viewPager;

    private LinearLayout hot_loading, ll_footer_more;

    /**
     * Items of the top banner. The pager adapter gets this same list and reads it modulo its size,
     * so it must hold at least one entry before an adapter is set; both callers check for that.
     */
    private List<HotInfo> viewPagerList = new ArrayList<HotInfo>();

    /**
     * Set on the first getData call so the delayed setRefreshing call is posted only once per
     * activity instance.
     */
    boolean isFirst = false;

    /**
     * Makes the full-screen loading view appear only for the first network request; later
     * refreshes show only the pull header or the footer row.
     */
    boolean isHotFirst = false;

    // 用于展示ViewPager的点点点
    private LinearLayout ll_point;

    // 当前顶部的viewpager滑动到第几位
    private int currentIndex;

    /**
     * Direction sent as pullFalg: it starts at 2 for the first request, the pull-down listener
     * sets 0 and the end-of-list listener sets 1. handle decides where items go from the value
     * echoed in the reply, not from this field.
     */
    public int pullFalg = 2;

    /**
     * Last page number the server reported. handle ignores a reply whose page equals it and
     * otherwise stores the new value, which the next request sends.
     */
    public int page = 1;

    /**
     * The pull-down listener sets it to the first item's wid and the end-of-list listener to the
     * last item's, or to 0 when the list is empty.
     */
    public long wid = 0; // 精选内容最新的版本值

    /**
     * Only the pull-down listener sets this, so handle shows its success toast for that reply
     * alone.
     */
    private boolean isPullHotRefresh;

    /**
     * Preferences file "hot", holding one boolean per read item under the key wid + "already_read"
     * + uid, so read state is kept per user.
     */
    private SharedPreferences shp;

    @Override
    protected int setContentView() {
        shp = getSharedPreferences("hot", Context.MODE_PRIVATE);
        return R.layout.activity_hot;
    }

    @Override
    protected void findViewById() {
        mPullRefreshListView = finder.find(R.id.hot_listview);
        hot_loading = finder.find(R.id.hot_loading);

        topbar_iv_menu = finder.find(R.id.topbar_iv_menu);
        topbar_iv_title = finder.find(R.id.topbar_iv_title);

        listView = mPullRefreshListView.getRefreshableView();
        // The banner pager lives in a list header, so it scrolls away with the list and sits at
        // list position 0, which the title click returns to.
        headerView = View.inflate(context, R.layout.hot_viewpager, null);
        viewPager = (AutoScrollViewPager) headerView.findViewById(R.id.hot_viewpager);
        listView.addHeaderView(headerView);

        // The footer holds both the loading-more row and the no-more-data text. process hides
        // both, and the end-of-list listener shows the loading row until handle hides it.
        footerView = View.inflate(context, R.layout.item_comments_loading, null);
        footer_no_more_data = (TextView) footerView.findViewById(R.id.footer_no_more_data);
        ll_footer_more = (LinearLayout) footerView.findViewById(R.id.ll_footer_more);
        listView.addFooterView(footerView);
        myAdapter = new MyAdapter(contentList);
        listView.setAdapter(myAdapter);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Posted 500 ms after an offline getData call. It ends the pull-header animation,
            // since no network reply will arrive to end it, and reports the missing network.
            case 60:
                mPullRefreshListView.onRefreshComplete();
                ActivityUtil.show(HotActivity.this, "当前网络不可用，无法获取更多的数据");
                break;
        }
        return super.handleMessage(msg);
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void process() {
        hide(hot_loading);
        hide(footer_no_more_data);
        hide(ll_footer_more);
        // Day or night drawables are chosen from the "showmodel" value, which defaults to day; the
        // same test recurs in the row and banner click code.
        if ("day".equals(sp.getValue("showmodel", "day"))) {
            topbar_iv_menu.setImageResource(R.drawable.return_icon);
        } else {
            topbar_iv_menu.setImageResource(R.drawable.return_icon_night);
        }

        topbar_iv_title.setText("精选");
        topbar_iv_title.setTextSize(20);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = "上次更新时间："
                        + DateUtils.formatDateTime(context,
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);

                // The label takes the current time before each pull request is sent, whether or
                // not the request later succeeds.
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pull-down asks for items newer than the current top one: it sends the first
                // item's wid with pullFalg 0, so handle inserts the results above the existing
                // rows.
                wid = contentList.size() > 0 ? contentList.get(0).getWid() : 0;
                pullFalg = 0;
                isPullHotRefresh = true;
                getData();
            }
        });

        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Paging runs only online, because offline getData reloads everything from the
                // database instead. The footer spinner stays visible until handle hides it.
                if (NetworkUtil.isAvailable(context)) {
                    show(ll_footer_more);
                    // Asks for items after the oldest one shown: it sends the last item's wid with
                    // pullFalg 1, so the results are appended.
                    wid = contentList.size() > 0 ? contentList.get(contentList.size() - 1).getWid() : 0;
                    pullFalg = 1;
                    getData();
                } else {
                    ActivityUtil.show(HotActivity.this,
                            "网络不可用，无法获取数据");
                }

            }
        });

        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PointF downP = new PointF();
                PointF curP = new PointF();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        ((ViewGroup) v).requestDisallowInterceptTouchEvent(true);
                        if (downP.x == curP.x && downP.y == curP.y) {
                        }
                        break;
                }
                return false;
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The pager reports positions up to its large virtual count, so position modulo
                // the banner size gives the real item. With 3 banners, position 7 selects item 1
                // and its dot.
                if (viewPagerList.size() > 0) {
                    int imgwidth = viewPagerList.get(
                            position % viewPagerList.size()).getImgwidth();
                    int imgheight = viewPagerList.get(
                            position % viewPagerList.size()).getImgheight();

                    DisplayMetrics metric = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metric);
                    int newWidth = metric.widthPixels;

                    // The height keeps the image's aspect ratio at full screen width. A 640 by 320
                    // image on a 1080-pixel-wide screen gives 1.0 * 1080 / 640 * 320 = 540; the
                    // 1.0 keeps the division in floating point.
                    int newHeight = (int) (1.0 * newWidth / imgwidth * imgheight);

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, newHeight);
                    viewPager.setLayoutParams(params);
                    currentIndex = position;
                    for (int i = 0; i < ll_point.getChildCount(); i++) {
                        ImageView imageView = (ImageView) ll_point.getChildAt(i);
                        // Only the current page's dot is disabled, matching init_ll_point, where
                        // dot 0 starts disabled.
                        if (position % viewPagerList.size() == i) {
                            imageView.setEnabled(false);
                        } else {
                            imageView.setEnabled(true);
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Auto-scroll pauses while the screen is hidden, and onResume starts it again.
        viewPager.stopAutoScroll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A single banner has nothing to rotate to, so it is kept still; otherwise scrolling
        // resumes.
        if (viewPagerList.size() == 1) {
            viewPager.stopAutoScroll();
        } else {
            viewPager.startAutoScroll();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.topbar_iv_menu:
                // When the screen was opened from a push, HomeActivity is started before finishing
                // so a screen remains underneath. The flag is reset so this happens only once.
                if (sp.getValue("backFromPush", false)) {
                    Intent homeIntent = new Intent(this, HomeActivity.class);
                    startActivity(homeIntent);
                    sp.setValue("backFromPush", false);
                }
                finish();
                break;
            case R.id.topbar_iv_title:
                // Position 0 is the banner header, so this scrolls back to the very top.
                listView.setSelection(0);
                break;
        }
    }

    @Override
    protected void setListener() {
        topbar_iv_menu.setOnClickListener(this);
        topbar_iv_title.setOnClickListener(this);
    }

    @Override
    protected void getData() {

        // On the first call only, the pull header is put into its refreshing state after a
        // one-second delay; later calls skip this.
        if (!isFirst) {
            isFirst = true;
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mPullRefreshListView.setRefreshing(false);
                }
            }, 1000);
        }
        // Online, the request goes to the hot endpoint under tag 59 and its result arrives in
        // handle. Offline, cached rows are shown at once.
        if (NetworkUtil.isAvailable(context)) {
            if (!isHotFirst) {
                isHotFirst = true;
                show(hot_loading);
            }
            MyRequest req = new MyRequest(targetUrl, "/android/mobile/hot.php",
                    generateParams());
            new BetterNetWorkTask(context).execute(this, 59, new NetRequest(req,
                    false, ListHotInfo.class));
        } else {
            // TO Get Info From Local DB *********************
            handler.sendEmptyMessageDelayed(60, 500);
            // Offline path: banner rows come from getHotInfoList(0) and list rows from
            // getHotInfoList(1), replacing whatever was shown.
            viewPagerList.clear();
            viewPagerList.addAll(DatabaseUtil.getInstance(context).getHotInfoList(0));
            // The adapter and the dots need at least one banner, because the pager indexes modulo
            // the size and init_ll_point reads dot 0.
            if (viewPagerList.size() > 0) {

                int imgwidth = viewPagerList.get(0).getImgwidth();
                int imgheight = viewPagerList.get(0).getImgheight();

                DisplayMetrics metric = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metric);
                int newWidth = metric.widthPixels;

                int newHeight = (int) (1.0 * newWidth / imgwidth * imgheight);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, newHeight);
                viewPager.setLayoutParams(params);

                viewPager
                        .setAdapter(new MyPagerAdapter(
                                viewPagerList));
                if (viewPagerList.size() == 1) {
                    viewPager.stopAutoScroll();
                } else {
                    // Rotates every three seconds.
                    viewPager.setInterval(3 * 1000);
                    viewPager.startAutoScroll();
                }
                init_ll_point(viewPagerList.size());
            }
            contentList.clear();
            contentList.addAll(DatabaseUtil.getInstance(context).getHotInfoList(1));
            myAdapter.notifyDataSetChanged();
        }
    }

    public Map<String, String> generateParams() {
        // TreeMap keeps the parameters in key order. Every value is a string: uid defaults to 0,
        // net_status is "true" or "false" from the Wi-Fi check, and page, pullFalg and wid come
        // from the fields set before getData.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("app_key", "android");
        params.put("uid", sp.getValue("uid", (long) 0) + "");
        params.put("versionCode", ActivityUtil.getVersionCode(context) + "");
        params.put("page", page + "");
        params.put("net_status", NetworkUtil.isWIFIActivate(context) + "");
        params.put("pullFalg", pullFalg + "");
        params.put("wid", wid + "");
        params.put("appTypeId", "1");
        return params;
    }

    /**
     * Set the first time handle applies a reply, so the hot table is wiped once per activity
     * instance and later pages add to it rather than replace it.
     */
    boolean firstClean = false;

    @Override
    public void handle(int tag, Object object) {
        super.handle(tag, object);
        switch (tag) {
            case 59:
                // Every reply, failed or not, hides the loading view and the footer spinner and
                // ends the pull animation.
                hide(hot_loading);
                hide(ll_footer_more);
                mPullRefreshListView.onRefreshComplete();
                if (isPullHotRefresh) {
                    isPullHotRefresh = false;
                    // Only a pull-down sets this flag; it is cleared on the next response, and
                    // only a response that came tells of success.
                    if (object != null) {
                        ActivityUtil.show(HotActivity.this, "成功加载今天的精选内容");
                    }
                }
                if (object != null) {
                    if (null != hotInfo) {
                        hotInfo = null;
                    }
                    hotInfo = (ListHotInfo) object;

                    LogUtil.i("AAA", "hotInfo.toString():::" + hotInfo.toString());

                    // A reply is applied only when its status is 0 and its page differs from page;
                    // a reply repeating the current page number changes nothing on screen or in
                    // the database.
                    if (hotInfo.getStatus() == 0 && (null != hotInfo)
                            && hotInfo.getPage() != page) {
                        page = hotInfo.getPage();
                        // use 'firstClean' to avoid following getData() call
                        // to delete the data you have inserted in
                        if (!firstClean) {
                            firstClean = true;
                            DatabaseUtil.getInstance(context).deleteTableData("hot");
                        }
                        // set data and load net pic **************
                        viewPagerList.clear();
                        // Banner rows are replaced on every applied reply and saved through
                        // operateHot.
                        viewPagerList.addAll(hotInfo.getTopbanner());
                        DatabaseUtil.getInstance(context).operateHot(hotInfo.getTopbanner());

                        // When the reply has no banners, the pager is hidden but its previous
                        // adapter stays in place.
                        if (viewPagerList.size() > 0) {
                            show(viewPager);

                            int imgwidth = viewPagerList.get(0).getImgwidth();
                            int imgheight = viewPagerList.get(0).getImgheight();

                            DisplayMetrics metric = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(
                                    metric);
                            int newWidth = metric.widthPixels;

                            int newHeight = (int) (1.0 * newWidth / imgwidth * imgheight);

                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT, newHeight);
                            viewPager.setLayoutParams(params);

                            viewPager
                                    .setAdapter(new MyPagerAdapter(
                                            viewPagerList));
                            if (viewPagerList.size() == 1) {
                                viewPager.stopAutoScroll();
                            } else {
                                viewPager.setInterval(3 * 1000);
                                viewPager.startAutoScroll();
                            }
                            init_ll_point(viewPagerList.size());
                        } else {
                            hide(viewPager);
                        }

                        // The reply's own pullFalg, not the field, decides placement: 0 prepends
                        // and any other value appends. contains relies on HotInfo equality to drop
                        // items already shown.
                        if (hotInfo.getContentList().size() > 0) {
                            // ***** current page data get from net **************
                            if (hotInfo.getPullFalg() == 0) {
                                if (contentList != null) {
                                    int top = 0;
                                    for (HotInfo info : hotInfo.getContentList()) {
                                        if (!contentList.contains(info)) {
                                            // The new items go to the top in server order: a, b, c
                                            // end up at the top as a, b, c.
                                            contentList.add(top++, info);
                                        }
                                    }
                                }
                            } else {
                                if (contentList != null) {
                                    for (HotInfo info : hotInfo.getContentList()) {
                                        if (!contentList.contains(info)) {
                                            contentList.add(info);
                                        }
                                    }
                                }
                            }
                            myAdapter.notifyDataSetChanged();
                            // Only this reply's items are saved; after the first wipe the database
                            // keeps them alongside earlier pages.
                            DatabaseUtil.getInstance(context).operateHot(hotInfo.getContentList());
                        } else {
                            // An empty list in reply to an end-of-list request means the end was
                            // reached; an empty pull-down reply shows nothing.
                            if (hotInfo.getPullFalg() == 1) {
                                Toaster.showLong(HotActivity.this, "没有更多的数据了");
                            }
                        }
                    }
                } else {
                    // A null result means the request failed.
                    ActivityUtil.show(HotActivity.this,
                            "获取数据失败，请稍后再试");
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected boolean needMenuDrawer() {
        return false;
    }

    /**
     * listView的适配器
     */
    public class MyAdapter extends BaseAdapter {

        /**
         * Same list object as contentList, so getCount follows its changes once
         * notifyDataSetChanged is called.
         */
        private List<HotInfo> infoList;

        public MyAdapter(List<HotInfo> infoList) {
            this.infoList = infoList;
        }

        @Override
        public int getCount() {
            return infoList.size();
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

            final HotInfo info = infoList.get(position);

            ViewHolder holder;
            // Rows are recycled: a new row is inflated and its views are cached in a ViewHolder
            // tag only when no convertView is given. Every field below is set on each bind because
            // a recycled row still carries the previous item's state.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context,
                        R.layout.item_hot, null);
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.image);
                holder.tv_text = (TextView) convertView
                        .findViewById(R.id.tv_text);
                holder.tv_time = (TextView) convertView
                        .findViewById(R.id.tv_time);
                holder.tv_shareNum = (TextView) convertView
                        .findViewById(R.id.tv_sharenum);
                holder.iv_hot_share = (ImageView) convertView
                        .findViewById(R.id.iv_hot_share);
                holder.rl_item = (RelativeLayout) convertView
                        .findViewById(R.id.rl_item);
                holder.new_corner_flag = (ImageView) convertView
                        .findViewById(R.id.new_corner_flag);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Colors and the share icon follow the current showmodel at bind time, so a
            // notifyDataSetChanged after a mode change repaints every visible row.
            if ("day".equals(sp.getValue("showmodel", "day"))) {
                holder.rl_item.setBackgroundColor(MyApplication.getInstance()
                        .getResources().getColor(R.color.white));
                holder.tv_text.setTextColor(MyApplication.getInstance()
                        .getResources().getColor(R.color.black));
                holder.tv_time.setTextColor(MyApplication.getInstance()
                        .getResources().getColor(R.color.hot_time));
                holder.tv_shareNum.setTextColor(MyApplication.getInstance()
                        .getResources().getColor(R.color.hot_time));
                holder.iv_hot_share.setImageResource(R.drawable.hot_share);
            } else {
                holder.rl_item.setBackgroundColor(MyApplication.getInstance()
                        .getResources().getColor(R.color.hot_bg_night));
                holder.tv_text.setTextColor(MyApplication.getInstance()
                        .getResources().getColor(R.color.hot_time_night));
                holder.tv_time.setTextColor(MyApplication.getInstance()
                        .getResources().getColor(R.color.mainlist_black));
                holder.tv_shareNum.setTextColor(MyApplication.getInstance()
                        .getResources().getColor(R.color.mainlist_black));
                holder.iv_hot_share.setImageResource(R.drawable.hot_share_night);
            }
            imageLoader.clearMemoryCache();
            imageLoader.displayImage(info.getImgurl().trim(), holder.imageView,
                    imageOptions);
            holder.tv_text.setText(info.getTitle());
            holder.tv_time.setText(info.getDatetime());
            holder.tv_shareNum.setText(info.getShare() + "");
            holder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "a_jingxuan_list");
                    // The detail URL gets the uid, defaulting to -1 here rather than the 0 used
                    // for request parameters and read keys, and night=0 or night=1 by mode.
                    bundle = new Bundle();
                    if ("day".equals(sp.getValue("showmodel", "day"))) {
                        bundle.putString("ContentUrl", info.getContentUrl()
                                + "&uid=" + sp.getValue("uid", -1L) + "&night=0");
                    } else {
                        bundle.putString("ContentUrl", info.getContentUrl()
                                + "&uid=" + sp.getValue("uid", -1L) + "&night=1");
                    }
                    bundle.putString("Imgurl", info.getImgurl());
                    bundle.putString("Shareurl", info.getShareurl());
                    bundle.putString("Title", info.getTitle());
                    bundle.putLong("Wid", info.getWid());
                    bundle.putBoolean("backfrompush", sp.getValue("backFromPush", false));

                    // Marks the item read for this user with a synchronous commit. The corner flag
                    // in the clicked row is hidden at once rather than at the next bind.
                    shp.edit().putBoolean(info.getWid() + "already_read" + sp.getValue("uid", (long) 0), true).commit();
                    ImageView read_flag = (ImageView) v
                            .findViewById(R.id.new_corner_flag);
                    read_flag.setVisibility(View.GONE);

                    goToActivity(HotDeatilWebActivity.class, bundle);
                }
            });

            // The new flag shows only when the item's datetime string equals today's date
            // formatted as yyyy-MM-dd and no read marker exists for its wid and the current uid.
            // Any other date format never matches.
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String date = sDateFormat.format(new Date());
            if (date.equals(info.getDatetime())) {
                if (shp.getBoolean(info.getWid() + "already_read" + sp.getValue("uid", (long) 0), false)) {
                    holder.new_corner_flag.setVisibility(View.GONE);
                } else {
                    holder.new_corner_flag.setVisibility(View.VISIBLE);
                }
            } else {
                holder.new_corner_flag.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    class ViewHolder {
        public ImageView imageView;
        public TextView tv_text;
        public TextView tv_time;
        public ImageView iv_hot_share;
        public ImageView new_corner_flag;
        public TextView tv_shareNum;
        public RelativeLayout rl_item;
    }

    /**
     * ViewPager的适配器
     */
    public class MyPagerAdapter extends PagerAdapter {

        private List<HotInfo> imageInfoList;

        public MyPagerAdapter(List<HotInfo> imageInfoList) {
            this.imageInfoList = imageInfoList;
        }

        @Override
        public int getCount() {
            // A large fixed count lets the banner be swiped onward in one direction;
            // instantiateItem maps each position back to a real item with modulo the list size.
            return 100000;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Needs a non-empty list, which both callers ensure before setting the adapter.
            final HotInfo imageInfo = imageInfoList.get(position
                    % imageInfoList.size());
            final ImageView image = new ImageView(context);

            imageLoader.displayImage(imageInfo.getImgurl().trim(), image,
                    imageOptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                View view, Bitmap loadedImage) {
                            // Once the bitmap is loaded, the ImageView takes the width and height
                            // returned by ActivityUtil.getBitmapConfiguration at scale 1.0.
                            ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
                            float[] size = ActivityUtil.getBitmapConfiguration(loadedImage, image, 1.0f);
                            lp.width = (int) size[0];
                            lp.height = (int) size[1];
                            image.setLayoutParams(lp);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    }
            );

            // The ImageView itself is the page object, which isViewFromObject compares by identity
            // and destroyItem removes.
            container.addView(image, 0);
            image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "a_jingxuan_banner");
                    // Builds the same bundle as a list row click, but without the backfrompush
                    // flag and without setting a read marker.
                    bundle = new Bundle();
                    if ("day".equals(sp.getValue("showmodel", "day"))) {
                        bundle.putString("ContentUrl", imageInfo.getContentUrl()
                                + "&uid=" + sp.getValue("uid", -1L) + "&night=0");
                    } else {
                        bundle.putString("ContentUrl", imageInfo.getContentUrl()
                                + "&uid=" + sp.getValue("uid", -1L) + "&night=1");
                    }
                    bundle.putString("Imgurl", imageInfo.getImgurl());
                    bundle.putString("Shareurl", imageInfo.getShareurl());
                    bundle.putString("Title", imageInfo.getTitle());
                    bundle.putLong("Wid", imageInfo.getWid());
                    goToActivity(HotDeatilWebActivity.class, bundle);
                }
            });
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImageView) object);
        }
    }

    /**
     * Rebuilds the dot indicator with one dot per banner, all enabled except dot 0 to match the
     * pager's first page. size must be at least 1, because dot 0 is read unconditionally.
     */
    private void init_ll_point(int size) {
        ll_point = (LinearLayout) findViewById(R.id.ll_pot);
        ll_point.setVisibility(View.VISIBLE);
        ll_point.removeAllViews();
        for (int i = 0; i < size; i++) {
            // 初始化ll_point中的点点，设置背景和padding
            ImageView imageView = new ImageView(this);
            ll_point.addView(imageView);
            imageView.setImageResource(R.drawable.page_indicator_bg);
            imageView.setPadding(5, 0, 5, 0);
            imageView.setEnabled(true);
        }
        ImageView imageView = (ImageView) ll_point.getChildAt(0);
        imageView.setEnabled(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handled only when the base class did not consume a back key-down: it runs the same push
        // handling as the back icon, then finishes with the exit animation.
        if (!super.onKeyDown(keyCode, event) && keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (sp.getValue("backFromPush", false)) {
                Intent homeIntent = new Intent(this, HomeActivity.class);
                startActivity(homeIntent);
                sp.setValue("backFromPush", false);
            }
            finish();
            ActivityUtil.runActivityAnim(this, true);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads when needChangeIndexContent reports a change for MyApplication.type. The adapter
        // is refreshed in any case so that mode colors and read flags changed elsewhere are
        // redrawn.
        if (sp.needChangeIndexContent(context, MyApplication.type)) {
            getData();
        }
        if (null != myAdapter) {
            myAdapter.notifyDataSetChanged();
        }

    }

}
