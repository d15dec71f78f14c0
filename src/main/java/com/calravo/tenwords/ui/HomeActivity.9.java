package com.calravo.tenwords.ui;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.calravo.pulltorefresh.library.PullToRefreshListView;
import com.calravo.tenwords.R;
import com.calravo.tenwords.adapter.ElistviewAdapter;
import com.calravo.tenwords.util.FileUtil;
import com.calravo.tenwords.util.LogUtil;
import com.calravo.tenwords.vo.Child_Content;
import com.calravo.tenwords.vo.Parent_Content;
import com.github.kevinsawicki.wishlist.Toaster;
import com.umeng.analytics.MobclickAgent;
import java.io.IOException;
import java.util.List;

@SuppressLint("NewApi")
public class HomeActivity extends BasePageActivity {
    private PullToRefreshListView mPullRefreshListView;
    private ElistviewAdapter lv_adapter;
    private List<Parent_Content> parent_list;
    private RelativeLayout rl_toast_view;
    private ImageView menu_iv_collectionshare;
    private Button downloadButton, downloadCancel;
    private ProgressBar downloadProgress;
    private TextView downloadPrecent, downloadSize;

   
    /**
     * Dispatches on msg.what. 119 carries a download status in obj, -1 a menu title, 120 hides the
     * top tip, and 110 reports no network.
     */
    @Override
    public boolean handleMessage(Message msg) {
        String title;
        switch (msg.what) {
            case 119://下载状态
                Integer status = (Integer) msg.obj;
                if (isDownloading(status)) {
                    downloadProgress.setVisibility(View.VISIBLE);
                    downloadProgress.setMax(0);
                    downloadProgress.setProgress(0);
                    downloadButton.setVisibility(View.GONE);
                    downloadSize.setVisibility(View.VISIBLE);
                    downloadPrecent.setVisibility(View.VISIBLE);
                    // A negative arg2 means the total size is unknown, so the bar spins with
                    // placeholder text instead of dividing by it. arg1 is the amount done and arg2
                    // the total.
                    if (msg.arg2 < 0) {
                        downloadProgress.setIndeterminate(true);
                        downloadPrecent.setText("0%");
                        downloadSize.setText("0M/0M");
                    } else {
                        downloadProgress.setIndeterminate(false);
                        // ProgressBar clamps progress to the current max, so the max must be set
                        // before the progress; the other order would clamp arg1 to the 0 set
                        // above.
                        downloadProgress.setMax(msg.arg2);
                        downloadProgress.setProgress(msg.arg1);
                        downloadPrecent.setText(getNotiPercent(msg.arg1, msg.arg2));
                        downloadSize.setText(getAppSize(msg.arg1) + "/" + getAppSize(msg.arg2));
                    }
                } else {
                    downloadProgress.setVisibility(View.GONE);
                    downloadProgress.setMax(0);
                    downloadProgress.setProgress(0);
                    downloadSize.setVisibility(View.GONE);
                    downloadPrecent.setVisibility(View.GONE);
                    downloadCancel.setVisibility(View.GONE);
                    // Any status that is neither failed nor successful falls through to the plain
                    // download label.
                    if (status.intValue() == DownloadManager.STATUS_FAILED) {
                        downloadButton.setText("下载失败，点击重新下载");
                    } else {
                        if (status.intValue() == DownloadManager.STATUS_SUCCESSFUL) {
                            downloadButton.setText("已下载过，点击重新下载");
                        } else {
                            downloadButton.setText("点击下载APK");
                        }
                    }
                }
                break;
            case -1://菜单项点击
                title = (String) msg.obj;
                if ("清除缓存".equals(title)) {
                    try {
                        MobclickAgent.onEvent(context, "a_cbl_clear_cache");

                        // The toast shows only when the delete reports success. An IOException is
                        // printed and nothing is shown.
                        boolean clear = FileUtil.deleteDirectoryWithOSNative(getCacheDir().getAbsolutePath());
                        if (clear) {
                            Toaster.showShort(this, "缓存清除成功");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if ("收藏并分享".equals(title)) {
                    // shareAndFav defaults to false, so the first tap turns it on and logs the
                    // open event.
                    if (sp.getValue("shareAndFav", false)) {
                        sp.setValue("shareAndFav", false);
                        menu_iv_collectionshare.setImageResource(R.drawable.menu_iv_collectionshare_off);
                    } else {
                        MobclickAgent.onEvent(context, "a_cbl_fav_share_open");
                        sp.setValue("shareAndFav", true);
                        menu_iv_collectionshare.setImageResource(R.drawable.menu_iv_collectionshare_open);
                    }

                    // arg1 and arg2 are the group and child index of the tapped menu row. The
                    // row's icon is flipped by its own current value, not by the stored
                    // preference.
                    if (((Child_Content) parent_list.get(msg.arg1).getChild_list().get(msg.arg2)).getChild_icon() == R.drawable.menu_iv_collectionshare_open) {
                        ((Child_Content) parent_list.get(msg.arg1).getChild_list().get(msg.arg2)).setChild_icon(R.drawable.menu_iv_collectionshare_off);
                    } else {
                        ((Child_Content) parent_list.get(msg.arg1).getChild_list().get(msg.arg2)).setChild_icon(R.drawable.menu_iv_collectionshare_open);
                    }
                    lv_adapter.notifyDataSetChanged();
                } else if ("检查更新".equals(title)) {
                    MobclickAgent.onEvent(context, "a_cbl_update");
                    updateApk();
                } else if ("夜间模式".equals(title)) {
                    // update_menu defaults to true, so the remind mark on this row is cleared on
                    // the first tap only.
                    if (sp.getValue("update_menu", true)) {
                        sp.setValue("update_menu", false);
                        ((Child_Content) parent_list.get(msg.arg1).getChild_list().get(msg.arg2)).setChild_remind(0);
                    }
                    LogUtil.i("showmodel_home", "showmodel:::::" + sp.getValue("showmodel", "day"));
                    if ("day".equals(sp.getValue("showmodel", "day"))) {
                        MobclickAgent.onEvent(context, "a_usercenter_swichmode_night");
                        sp.setValue("showmodel", "night");
                        setTheme(R.style.NightModel);
                        Toaster.showShort(this, "设置为夜间模式");
                    } else {
                        MobclickAgent.onEvent(context, "a_usercenter_swichmode_day");
                        sp.setValue("showmodel", "day");
                        setTheme(R.style.DayModel);
                        Toaster.showShort(this, "设置为日间模式");
                    }

                    // The row icon is flipped on every mode switch, and the list is refreshed
                    // before the page changes mode.
                    if (((Child_Content) parent_list.get(msg.arg1).getChild_list().get(msg.arg2)).getChild_icon() == R.drawable.menu_iv_collectionshare_open) {
                        ((Child_Content) parent_list.get(msg.arg1).getChild_list().get(msg.arg2)).setChild_icon(R.drawable.menu_iv_collectionshare_off);
                    } else {
                        ((Child_Content) parent_list.get(msg.arg1).getChild_list().get(msg.arg2)).setChild_icon(R.drawable.menu_iv_collectionshare_open);
                    }
                    lv_adapter.notifyDataSetChanged();

                    mainPageChangeModel();
                } else if ("意见箱".equals(title)) {
                    MobclickAgent.onEvent(context, "a_cbl_feedback");
                    feedBack();
                }
                break;
            case 120://隐藏顶部提示
                // The view is hidden first, then slides out over 1000 ms.
                hide(rl_toast_view);
                Animation hiddenAction = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_to_top);
                hiddenAction.setDuration(1000);
                rl_toast_view.startAnimation(hiddenAction);
                break;
            case 110://无网络
                // The pull-to-refresh spinner is stopped before the no-network banner is shown.
                mPullRefreshListView.onRefreshComplete();
                showTopNoNetwork();
                break;
            default:
                break;
        }
        // The base handler always runs too, and its result is returned for every case.
        return super.handleMessage(msg);
    }

}
