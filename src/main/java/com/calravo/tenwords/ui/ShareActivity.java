package com.calravo.tenwords.ui;

public class ShareActivity extends BasePageActivity {

	@Override
	protected boolean needMenuDrawer() {
		return false;
	}

	@Override
	protected int setContentView() {
		return 0;
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void process() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void getData() {
	}
}
