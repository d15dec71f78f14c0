/*
 * Offers to copy a Content's text, or to share its text and link through the system chooser. The
 * Content and the copy flag are read in setContentView, before the views are bound, so every later
 * step can use them. In copy mode the target grid is hidden. Otherwise it holds a single entry
 * whose icon follows the day or night setting. Choosing that entry starts the chooser and records
 * the share, while copy and cancel just close.
 */
package com.calravo.tenwords.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.calravo.tenwords.MyApplication;
import com.calravo.tenwords.R;
import com.calravo.tenwords.vo.Content;

/**
 * 分享：extras "content"（要分享的 Content）和 "copy_flag"（true 时只能复制）。
 * 复制：文字放进剪贴板；分享：文字和链接交给系统的分享选择。分享之后报给服务器、本地分享数加一、
 * 返回 999（首页据此重新取分享数），第十一条的分享（specialAction）还要让首页显示答案。
 * 不分享就关闭则只清掉 specialAction，其余不变。
 */
public class ShareActivity extends BasePageActivity {

	private GridView gv_share;
	private View rl_share_frame_copy;
	private View rl_share_frame_cancel;
	private boolean copy_flag;

	@Override
	protected boolean needMenuDrawer() {
		return false;
	}

	@Override
	protected int setContentView() {
		content = (Content) getIntent().getExtras().getSerializable("content");
		copy_flag = getIntent().getExtras().getBoolean("copy_flag");
		return R.layout.share_dialog;
	}

	@Override
	protected void findViewById() {
		gv_share = finder.find(R.id.gv_share);
		rl_share_frame_copy = finder.find(R.id.rl_share_frame_copy);
		rl_share_frame_cancel = finder.find(R.id.rl_share_frame_cancel);
	}

	@Override
	protected void process() {
		if (copy_flag) {
			hide(gv_share);
			return;
		}
		List<Map<String, Object>> targets = new ArrayList<Map<String, Object>>();
		Map<String, Object> system = new HashMap<String, Object>();
		system.put("icon", "day".equals(sp.getValue("showmodel", "day")) ? R.drawable.share_icon
				: R.drawable.share_icon_night);
		system.put("name", getString(R.string.share_name));
		targets.add(system);
		// SimpleAdapter binds the "icon" value to share_icon and "name" to tv_share by matching
		// the two arrays position by position.
		gv_share.setAdapter(new SimpleAdapter(context, targets, R.layout.share_item, new String[] { "icon", "name" },
				new int[] { R.id.share_icon, R.id.tv_share }));
	}

	@Override
	protected void setListener() {
		rl_share_frame_copy.setOnClickListener(this);
		rl_share_frame_cancel.setOnClickListener(this);
		gv_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				send.putExtra(Intent.EXTRA_TEXT, content.getText() + " " + content.getShareurl());
				startActivity(Intent.createChooser(send, getString(R.string.share_to)));
				// The share is recorded as soon as the chooser is started, whatever the user then
				// does in it.
				shared();
			}
		});
	}

	@Override
	protected void getData() {
	}

	/** a share happened: the server's count, the local offset that the lists add, the result 999 */
	private void shared() {
		sendShareTongJiToService(String.valueOf(content.getId()), content);
		// The local share offset is stored in sp under the content id as its key. For example, id
		// 42 with a stored 3 becomes 4, and a first share stores 1.
		sp.setValue("" + content.getId(), sp.getValue("" + content.getId(), 0) + 1);
		// isShowResult is set only while specialAction is on; the finish call below then clears
		// specialAction.
		if (MyApplication.specialAction) {
			MyApplication.isShowResult = true;
		}
		// Result 999 is set before finish so that the caller receives it.
		setResult(999);
		finish(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_share_frame_copy:
			// Copying closes without calling shared, so no count changes and no result code is
			// set.
			copyText(content.getText());
			finish(true);
			break;
		case R.id.rl_share_frame_cancel:
			finish(true);
			break;
		}
	}

	/** every close goes through here: a quiz share's specialAction ends with this screen */
	@Override
	public void finish(boolean back) {
		MyApplication.specialAction = false;
		super.finish(back);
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
