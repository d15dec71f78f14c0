/*
 * Shows a swipeable full-screen gallery of the comma-separated image addresses passed in extras,
 * starting at the given position. Each page is an ImageView created on demand and removed when the
 * pager destroys it. A tap on any image, or the back key, closes the screen.
 */
package com.calravo.tenwords.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calravo.tenwords.R;

/**
 * 看大图：消息 18 打开，extras "images"（逗号分隔的图片地址）和 "position"（从第几张开始）。
 * 点一下图片或按返回键关闭。
 */
public class ImageShowActivity extends BasePageActivity {

	private ViewPager image_viewpager;
	private String[] images;

	@Override
	protected boolean needMenuDrawer() {
		return false;
	}

	@Override
	protected int setContentView() {
		// The addresses are split before process runs, because the adapter built there reads
		// images. For example, "a.jpg, b.jpg" yields two entries, and the second keeps a leading
		// space that instantiateItem trims.
		images = getIntent().getExtras().getString("images").split(",");
		return R.layout.layout_show;
	}

	@Override
	protected void findViewById() {
		image_viewpager = finder.find(R.id.image_viewpager);
	}

	@Override
	protected void process() {
		image_viewpager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return images.length;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = (ImageView) View.inflate(context, R.layout.item_pager_image, null);
				imageLoader.displayImage(images[position].trim(), image, imageOptions);
				image.setOnClickListener(ImageShowActivity.this);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is the ImageView itself, so an identity comparison is enough.
				return view == object;
			}
		});
		image_viewpager.setCurrentItem(getIntent().getExtras().getInt("position"));
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void getData() {
	}

	@Override
	public void onClick(View v) {
		finish(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
