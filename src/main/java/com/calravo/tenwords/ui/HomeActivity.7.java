package com.calravo.tenwords.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.calravo.tenwords.MyApplication;
import com.calravo.tenwords.R;
import com.calravo.tenwords.util.ActivityUtil;
import com.calravo.tenwords.util.LogUtil;
import com.calravo.tenwords.util.MyConstant;
import com.calravo.tenwords.view.MyListView;
import com.calravo.tenwords.vo.ElevenInfo;
import com.calravo.tenwords.vo.Option;
import com.calravo.tenwords.vo.RecomInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses lint's API-level checks for every method in this class, not just one call.
 */
@SuppressLint("NewApi")
public class HomeActivity extends BasePageActivity {

    int i;

    private RadioButton rb_option_a;

    private RadioButton rb_option_b;

    private RadioButton rb_option_c;

    private RadioButton rb_option_d;

    private ElevenInfo elevenInfo;

    private LinearLayout ll_pb;
    private LinearLayout ll_app;
    private LinearLayout ll_question;
    private ImageView iv_getpic;
    private TextView tv_footer_top_content;
    private LinearLayout ll_getpic;
    private LinearLayout ll_guess;
    private RadioGroup rg_options;
    private ImageView iv_note;
    private LinearLayout ll_question_tip;
    private RelativeLayout rl_top;
    private ImageView iv_app;
    private Button bt_share;
    private TextView tv_footer_body_tittle;
    private TextView tv_footer_body_text;
    private ImageView iv_divider;
    private TextView tv_footer_result;
    private LinearLayout ll_editor;
    private TextView tv_xiaobian_title;
    private ImageView iv_editor;
    private LinearLayout ll_xiaobian_content;
    private TextView tv_xiaobian_bg;
    private ImageView iv_body_image;
    private ImageView iv_question_arrow;
    private RelativeLayout iv_xiaobian_share_btn;
    private TextView tv_title;
    private TextView tv_body_content;
    private LinearLayout ll_lv_select_recommend;
    private TextView tv_recommend_header;
    private LinearLayout ll_recommend_below;
    private TextView tv_more_recommend;
    private MyListView lv_select_recommend;
    private TextView bottom_tip_text;
    private String share_random_string;
    /**
     * Created at declaration and only refilled in place by type 7, never reassigned here.
     */
    private List<RecomInfo> recommendList = new ArrayList<RecomInfo>();
    /**
     * This field has the same name as its type. In expressions below, RecomAdapter refers to this
     * field, not the class, because Java resolves an ambiguous simple name as a variable first.
     */
    private RecomAdapter RecomAdapter;

    /**
     * Renders one ElevenInfo by its qtype. Types 5, 1, 7 and 6 each get their own layout, and any
     * other type gets only the shared setup above the switch. A null item only logs. For the four
     * handled types, getSpiclink() must be non-null, because trim() is called on it directly. Type
     * 7 also needs a non-null hotlist.
     */
    private void updateElevenContent(final ElevenInfo eleven_info) {
        if (eleven_info != null) {
            int type = eleven_info.getQtype();

            hide(ll_question_tip);
            show(rl_top);
            hide(tv_xiaobian_bg);

            // Only types 1, 2 and 3 set this text. Any other value leaves whatever text the view
            // already shows.
            if (MyApplication.type == 1) {
                bottom_tip_text.setText("\u6bcf\u5929\u5341\u53e5\u8bdd,\u4eca\u5929\u6728\u6709\u4e86,\u8bb0\u5f97\u660e\u5929\u4e5f\u8981\u6765\u770b\u54e6\uff5e");
            } else if (MyApplication.type == 2) {
                bottom_tip_text.setText("\u6bcf\u5929\u5341\u5e45\u56fe,\u4eca\u5929\u6728\u6709\u4e86,\u8bb0\u5f97\u660e\u5929\u4e5f\u8981\u6765\u770b\u54e6\uff5e");
            } else if (MyApplication.type == 3) {
                bottom_tip_text.setText("\u6bcf\u5929\u5341\u7cd7\u4e8b,\u4eca\u5929\u6728\u6709\u4e86,\u8bb0\u5f97\u660e\u5929\u4e5f\u8981\u6765\u770b\u54e6\uff5e");
            }
            senFavTongJiToService("-1", null);
            // Each content type 1 to 3 has its own stored line under "dashang_N_belowtext". A
            // non-empty stored value wins. Otherwise one of the first three
            // MyConstant.random_string entries is picked, because Math.random() * 3 truncates to
            // 0, 1 or 2. That array needs at least three entries. For any other type,
            // share_random_string keeps its value from the previous call.
            if (MyApplication.type == 1) {
                if (!sp.getValue("dashang_1_belowtext", "").equals("")) {
                    share_random_string = sp.getValue("dashang_1_belowtext", "");
                } else {
                    share_random_string = MyConstant.random_string[(int) (Math.random() * 3)];
                }

            }
            if (MyApplication.type == 2) {
                if (!sp.getValue("dashang_2_belowtext", "").equals("")) {
                    share_random_string = sp.getValue("dashang_2_belowtext", "");
                } else {
                    share_random_string = MyConstant.random_string[(int) (Math.random() * 3)];
                }

            }
            if (MyApplication.type == 3) {
                if (!sp.getValue("dashang_3_belowtext", "").equals("")) {
                    share_random_string = sp.getValue("dashang_3_belowtext", "");
                } else {
                    share_random_string = MyConstant.random_string[(int) (Math.random() * 3)];
                }

            }
            tv_xiaobian_title.setText(share_random_string);

            show(iv_note);

            // The same LayoutParams object is reused on every call, so the anchor and the margin
            // persist between items. Here the question block goes below iv_note with a -45 px top
            // margin so the two overlap. Type 7 overwrites both, so any new case must set both
            // again or it inherits the previous item's placement.
            RelativeLayout.LayoutParams ll_question_params = (RelativeLayout.LayoutParams) ll_question.getLayoutParams();
            ll_question_params.addRule(RelativeLayout.BELOW, R.id.iv_note);
            ll_question_params.topMargin = -45;
            ll_question.setLayoutParams(ll_question_params);

            RelativeLayout.LayoutParams temp_rl = (android.widget.RelativeLayout.LayoutParams) iv_xiaobian_share_btn
                    .getLayoutParams();
            // Both sides use the same value, so the share button stays square at a quarter of the
            // first getScreenSize() value. Integer division drops the remainder: 1080 gives 270,
            // and 1081 also gives 270.
            temp_rl.width = ActivityUtil.getScreenSize()[0] / 4;
            temp_rl.height = ActivityUtil.getScreenSize()[0] / 4;
            iv_xiaobian_share_btn.setLayoutParams(temp_rl);

            // Square editor image at a fifth of the same value, for example 1080 / 5 = 216.
            LinearLayout.LayoutParams temp_ll = (LinearLayout.LayoutParams) iv_editor.getLayoutParams();
            temp_ll.width = ActivityUtil.getScreenSize()[0] / 5;
            temp_ll.height = ActivityUtil.getScreenSize()[0] / 5;
            iv_editor.setLayoutParams(temp_ll);
            // Views are shared by all types, and the previous item may have left any section
            // visible. So each case shows or hides every section itself and resets text size,
            // gravity and colour instead of relying on defaults.
            switch (type) {
                case 5:
                    // quiz question with answer options
                    MyApplication.getInstance().setSharebuttonfalg(type);
                    tv_footer_top_content.setText("\u6765\u73a9\u4e2a\u6e38\u620f\u8f7b\u677e\u4e00\u4e0b\u5427");
                    iv_note.setImageResource(R.drawable.question_test);
                    ll_question.setBackgroundResource(R.drawable.item_qustion_bg);
                    show(iv_getpic);
                    show(ll_getpic);
                    show(rg_options);
                    hide(ll_guess);
                    hide(ll_app);
                    hide(ll_editor);
                    hide(iv_divider);
                    hide(tv_footer_result);
                    show(tv_footer_body_tittle);
                    show(tv_footer_body_text);
                    // The one-argument setTextSize takes scaled pixels (sp), so the size follows
                    // the user's font scale.
                    tv_footer_body_tittle.setTextSize(15);
                    tv_footer_body_tittle.setGravity(Gravity.LEFT);
                    tv_footer_body_tittle.setTextColor(getResources().getColor(R.color.black));
                    tv_footer_body_tittle.setText(eleven_info.getQtitle());
                    tv_footer_body_text.setTextColor(getResources().getColor(R.color.black));
                    tv_footer_body_text.setTextSize(15);
                    tv_footer_body_text.setText(eleven_info.getQcontent());
                    imageLoader.displayImage(elevenInfo.getSpiclink().trim(), iv_getpic, imageOptions,
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    super.onLoadingStarted(imageUri, view);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    super.onLoadingFailed(imageUri, view, failReason);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    // The returned array gives the width at index 0 and the height
                                    // at index 1. Both are truncated to whole pixels by the int
                                    // casts.
                                    float[] cons = ActivityUtil.getBitmapConfiguration(loadedImage, iv_getpic, 1.1f);
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) cons[0],
                                            (int) cons[1]);
                                    // Fresh LayoutParams replace the old ones completely, so any
                                    // margins from the XML are lost. Only gravity is set again
                                    // here.
                                    layoutParams.gravity = Gravity.CENTER;
                                    iv_getpic.setLayoutParams(layoutParams);
                                }
                            });

                    hide(iv_getpic);
                    hide(ll_getpic);

                    show(bt_share);
                    bt_share.setBackgroundResource(R.drawable.btn_question_share);
                    bt_share.setText("\u5206\u4eab\u5e76\u67e5\u770b\u6d4b\u8bd5\u7b54\u6848");
                    hide(ll_lv_select_recommend);
                    List<Option> options = eleven_info.getData();
                    // Up to four options map to buttons a to d by position, and entries past the
                    // fourth are ignored. A slot is filled only when the list reaches that index
                    // and the entry is non-null. Otherwise its button is hidden. A null or empty
                    // list leaves all four buttons unchanged.
                    if (options != null && options.size() > 0) {

                        if (options.get(0) != null) {
                            rb_option_a.setText(options.get(0).getOcontent());
                            // Unchecking clears a selection carried over from the previous
                            // question shown in the same group.
                            rb_option_a.setChecked(false);
                        } else {
                            hide(rb_option_a);
                        }
                        if (options.size() > 1 && options.get(1) != null) {
                            rb_option_b.setText(options.get(1).getOcontent());
                            rb_option_b.setChecked(false);
                        } else {
                            hide(rb_option_b);
                        }
                        if (options.size() > 2 && options.get(2) != null) {
                            rb_option_c.setText(options.get(2).getOcontent());
                            rb_option_c.setChecked(false);
                        } else {
                            hide(rb_option_c);
                        }
                        if (options.size() > 3 && options.get(3) != null) {
                            rb_option_d.setText(options.get(3).getOcontent());
                            rb_option_d.setChecked(false);
                        } else {
                            hide(rb_option_d);
                        }
                    }
                    break;
                case 1:
                    // guessing question
                    MyApplication.getInstance().setSharebuttonfalg(type);
                    tv_footer_top_content.setText("\u6765\u73a9\u4e2a\u6e38\u620f\u8f7b\u677e\u4e00\u4e0b\u5427");
                    iv_note.setImageResource(R.drawable.question_guess);
                    ll_question.setBackgroundResource(R.drawable.item_qustion_bg);
                    show(iv_getpic);
                    show(ll_getpic);
                    show(ll_guess);
                    hide(rg_options);
                    hide(ll_app);
                    hide(ll_editor);
                    hide(iv_divider);
                    hide(tv_footer_result);
                    show(tv_footer_body_tittle);
                    hide(tv_footer_body_text);
                    tv_footer_body_tittle.setTextSize(15);
                    tv_footer_body_tittle.setGravity(Gravity.LEFT);
                    tv_footer_body_tittle.setTextColor(getResources().getColor(R.color.black));
                    tv_footer_body_tittle.setText(eleven_info.getQtitle());
                    imageLoader.displayImage(elevenInfo.getSpiclink().trim(), iv_getpic, imageOptions,
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    super.onLoadingStarted(imageUri, view);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    super.onLoadingFailed(imageUri, view, failReason);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    float[] cons = ActivityUtil.getBitmapConfiguration(loadedImage, iv_getpic, 1.1f);
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) cons[0],
                                            (int) cons[1]);
                                    layoutParams.gravity = Gravity.CENTER;
                                    iv_getpic.setLayoutParams(layoutParams);
                                }
                            });
                    hide(iv_getpic);
                    hide(ll_getpic);

                    show(bt_share);
                    bt_share.setBackgroundResource(R.drawable.btn_question_share);
                    bt_share.setText("\u8003\u8003\u597d\u53cb\uff0c\u548c\u4ed6\u4e00\u6bd4\u9ad8\u4e0b");
                    hide(ll_lv_select_recommend);
                    break;
                case 7:
                    // editor's recommendation with a recommended list
                    MyApplication.getInstance().setSharebuttonfalg(type);
                    // Type 7 hides iv_note, so the placement set above the switch is replaced just
                    // below with an anchor on iv_question_arrow.
                    tv_footer_top_content.setText("\u4eca\u65e5\u5c0f\u7f16\u63a8\u8350");
                    hide(iv_note);
                    // The theme comes from the "showmodel" preference, defaulting to "day". Any
                    // stored value other than exactly "day" selects the night resources.
                    if ("day".equals(sp.getValue("showmodel", "day"))) {
                        ll_question.setBackgroundResource(R.drawable.content_background);
                        tv_title.setTextColor(getResources().getColor(R.color.xiaobian_black));
                        tv_body_content.setTextColor(getResources().getColor(R.color.xiaobian_black));
                        ll_xiaobian_content.setBackgroundResource(R.drawable.bg_editor_content);
                        tv_xiaobian_bg.setBackgroundResource(R.drawable.xiaobian_tag);
                        tv_xiaobian_bg.setTextColor(getResources().getColor(R.color.white));
                        tv_recommend_header.setTextColor(getResources().getColor(R.color.xiaobian_black));
                        tv_recommend_header.setBackgroundResource(R.drawable.recommend_header);
                        ll_recommend_below.setBackgroundResource(R.drawable.recommend_below);
                        tv_more_recommend.setTextColor(getResources().getColor(R.color.xiaobian_black));
                    } else {
                        ll_question.setBackgroundResource(R.drawable.content_background_night);
                        tv_title.setTextColor(getResources().getColor(R.color.xiaobian_black_night));
                        tv_body_content.setTextColor(getResources().getColor(R.color.xiaobian_black_night));
                        ll_xiaobian_content.setBackgroundResource(R.drawable.bg_editor_content_night);
                        tv_xiaobian_bg.setBackgroundResource(R.drawable.xiaobian_tag_night);
                        tv_xiaobian_bg.setTextColor(getResources().getColor(R.color.main_gray));
                        tv_recommend_header.setTextColor(getResources().getColor(R.color.xiaobian_black_night));
                        tv_recommend_header.setBackgroundResource(R.drawable.recommend_header_night);
                        ll_recommend_below.setBackgroundResource(R.drawable.recommend_below_night);
                        tv_more_recommend.setTextColor(getResources().getColor(R.color.xiaobian_black_night));
                    }

                    RelativeLayout.LayoutParams ll_question_params1 = (RelativeLayout.LayoutParams) ll_question.getLayoutParams();
                    // addRule replaces the earlier BELOW anchor. The margin has to go back to 0
                    // explicitly, or the -45 set above the switch would still pull the block
                    // upward.
                    ll_question_params1.addRule(RelativeLayout.BELOW, R.id.iv_question_arrow);
                    ll_question_params1.topMargin = 0;
                    ll_question.setLayoutParams(ll_question_params1);

                    hide(ll_question_tip);
                    show(tv_xiaobian_bg);
                    show(rl_top);
                    show(ll_editor);
                    hide(ll_guess);
                    hide(rg_options);
                    hide(ll_app);
                    hide(tv_footer_body_tittle);
                    hide(tv_footer_body_text);
                    hide(iv_divider);
                    hide(tv_footer_result);
                    hide(bt_share);
                    imageLoader.displayImage(eleven_info.getSpiclink().trim(), iv_body_image, imageOptions,
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    super.onLoadingStarted(imageUri, view);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    super.onLoadingFailed(imageUri, view, failReason);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    float[] cons = ActivityUtil.getBitmapConfiguration(loadedImage, iv_body_image, 1.1f);
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) cons[0],
                                            (int) cons[1]);
                                    layoutParams.gravity = Gravity.CENTER;
                                    // A new LayoutParams starts with zero margins, so the 5 px top
                                    // gap has to be added back each time the image loads.
                                    layoutParams.setMargins(0, 5, 0, 0);
                                    iv_body_image.setLayoutParams(layoutParams);
                                }
                            });
                    tv_title.setText(eleven_info.getQtitle());
                    tv_body_content.setText(eleven_info.getQcontent());

                    hide(bt_share);
                    show(ll_lv_select_recommend);
                    Log.i("info", "info11111111" + eleven_info.getHotlist());
                    if (eleven_info != null) {
                        // recommendList is cleared before the copy, so it holds only the current
                        // item's hotlist, never a mix with the previous one. An empty hotlist
                        // leaves the list and adapter untouched and only logs.
                        if (eleven_info.getHotlist().size() > 0) {
                            boolean recomclear = true;
                            if (recommendList != null) {
                                if (recomclear) {
                                    recommendList.clear();
                                    recommendList.addAll(eleven_info.getHotlist());
                                }
                            } else {
                                LogUtil.i("recommendList_null", "recommendList:::::" + recommendList.toString());
                                recommendList.addAll(eleven_info.getHotlist());
                            }
                            // The adapter is attached again before notifying, so the list view
                            // picks up the refreshed contents even if it had no adapter yet.
                            lv_select_recommend.setAdapter(RecomAdapter);
                            RecomAdapter.notifyDataSetChanged();

                        } else {
                            Log.i("info", "info---error" + eleven_info.getHotlist());
                        }
                    }
                    break;
                case 6:
                    // app recommendation
                    MyApplication.getInstance().setSharebuttonfalg(type);
                    // Only type 6 writes current_Qaid, so the stored value stays at the id of the
                    // last app item shown until another type 6 item arrives.
                    sp.setValue("current_Qaid", eleven_info.getQaid());
                    tv_footer_top_content.setText("\u77a7\u77a7\u4e0b\u9762\u597d\u73a9\u7684\u4e1c\u897f");
                    iv_note.setImageResource(R.drawable.app_note);
                    ll_question.setBackgroundResource(R.drawable.item_qustion_bg);
                    show(ll_app);
                    hide(ll_guess);
                    hide(rg_options);
                    hide(ll_editor);
                    hide(iv_divider);
                    hide(tv_footer_result);
                    // ll_pb is hidden only by type 6. The other types leave its visibility as it
                    // was.
                    hide(ll_pb);
                    show(tv_footer_body_tittle);
                    show(tv_footer_body_text);
                    // The app item uses a centred 20 sp red title. Types 5 and 1 switch back to 15
                    // sp, left-aligned black, so these values never carry over to them.
                    tv_footer_body_tittle.setTextColor(getResources().getColor(R.color.question_red));
                    tv_footer_body_tittle.setGravity(Gravity.CENTER_HORIZONTAL);
                    tv_footer_body_tittle.setTextSize(20);
                    tv_footer_body_tittle.setText(eleven_info.getQtitle());
                    tv_footer_body_text.setTextColor(getResources().getColor(R.color.question_red));
                    tv_footer_body_text.setTextSize(15);
                    tv_footer_body_text.setText(eleven_info.getQcontent());

                    show(bt_share);
                    bt_share.setBackgroundResource(R.drawable.btn_question_share);
                    bt_share.setText("\u514d\u8d39\u4e0b\u8f7d\u5b89\u88c5");

                    hide(ll_lv_select_recommend);
                    imageLoader.displayImage(eleven_info.getSpiclink().trim(), iv_app, imageOptions,
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    super.onLoadingStarted(imageUri, view);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    super.onLoadingFailed(imageUri, view, failReason);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    // This image uses 1.2f where the other types use 1.1f.
                                    float[] cons = ActivityUtil.getBitmapConfiguration(loadedImage, iv_app, 1.2f);
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) cons[0],
                                            (int) cons[1]);
                                    layoutParams.gravity = Gravity.CENTER;
                                    iv_app.setLayoutParams(layoutParams);
                                }
                            });
                    String filepath = MyApplication.getInstance().getCacheDir().getPath() + "/"
                            + String.valueOf(eleven_info.getSpiclink().hashCode());

                    break;
                default:
                    break;
            }
        } else {
            // Reached only when the item passed in is null. No views are changed in that case.
            LogUtil.i("HomeActivity", "\u5904\u7406\u8fd4\u56de\u7684\u6709\u9519");
        }
    }
}
