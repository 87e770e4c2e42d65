/*
 * Runs a settings screen with three rows: clearing the local download folder, and unbinding a Sina
 * or a QQ third-party login. Each action does its work on a new thread and reports the result with
 * a toast posted through handler. Unbinding requires the account read in onCreate and is refused
 * with a toast when there is none.
 */
package com.cyvirix.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvirix.R;
import com.cyvirix.model.CyvirixAccount;
import com.cyvirix.parser.ThirdLoginParser;
import com.cyvirix.util.FileUtil;

public class SetActivity extends ApplicationActivity implements View.OnClickListener {
	/**
	 * These provider codes are passed to ThirdLoginParser.unBind to pick which binding is removed.
	 */
	protected static String THIRD_SINA = "01";
	protected static String THIRD_QQ = "02";
	private LinearLayout cleanLayout, unbindSinaLayout, unbindQQLayout;
	private CyvirixAccount account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		app = getStuffApplication();
		// The account is read once here, so a login made later is not seen until this screen is
		// created again.
		account = app.getCyvirixAccount();
		setUpViews();
	}

	private void setUpViews() {
		setTopTitleTV("设置");
		setBackBtn();
		hideTopRightBtn();
		cleanLayout = (LinearLayout) findViewById(R.id.clean_layout);
		unbindSinaLayout = (LinearLayout) findViewById(R.id.unbind_sina_layout);
		unbindQQLayout = (LinearLayout) findViewById(R.id.unbind_QQ_layout);
		cleanLayout.setOnClickListener(this);
		unbindSinaLayout.setOnClickListener(this);
		unbindQQLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clean_layout:
			clean();
			break;
		case R.id.unbind_sina_layout:
			if (account == null) {
				showShortToast("请先登录，登录后可解绑！");
			} else {
				unbind(THIRD_SINA);
			}
			break;
		case R.id.unbind_QQ_layout:
			if (account == null) {
				showShortToast("请先登录，登录后可解绑！");
			} else {
				unbind(THIRD_QQ);
			}
			break;
		default:
			break;
		}
	}

	private void unbind(final String third) {
		new Thread(new Runnable() {
			public void run() {
				// A local flag, not the shared success that the clean thread also sets.
				boolean unbound;
				try {
					ThirdLoginParser.unBind(third, account.getCardId(),
							account.getSig());
					unbound = true;
				} catch (Exception e) {
					unbound = false;
					e.printStackTrace();
				}
				final boolean done = unbound;
				handler.post(new Runnable() {
					public void run() {
						if (done) {
							showShortToast("解绑成功！");
						}else{
							showShortToast("解绑失败！");
						} 
					}
				});
			}
		}).start();
	}

	private void clean() {
		// The progress dialog stays up until the posted runnable dismisses it, whether the delete
		// succeeded or failed.
		pd = ProgressDialog.show(this, "", "正在清除");
		new Thread(new Runnable() {
			public void run() {
				try {
					// The shared success field is written on the worker thread and read by the
					// runnable posted afterwards.
					success = FileUtil
							.deleteFileOfDirectory(FileUtil.LOCAL_DOWNLOAD_PATH);
				} catch (Exception e) {
					success = false;
					e.printStackTrace();
				}
				handler.post(new Runnable() {
					public void run() {
						if (success) {
							showShortToast("清除成功！");
						}else{
							showShortToast("清除失败！");
						} 
						pd.dismiss();
					}
				});
			}
		}).start();
	}
}
