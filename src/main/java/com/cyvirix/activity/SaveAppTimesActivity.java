/*
 * Shows a form where the user writes a review and picks a score with five stars, then sends both
 * to the server for the item whose id arrives in the launching intent. onCreate reads that id,
 * binds the views and only then wires the star and submit listeners, because those listeners use
 * the bound views. Each star click rewrites the shared score field and redraws all five stars.
 * Submitting runs the save call on a new thread and posts the result back through handler, where
 * the progress dialog is closed and a toast reports success or failure.
 */
package com.cyvirix.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvirix.R;
import com.cyvirix.parser.StoreSingleJSONParser;

/**
 * 发布评价界面，通过id参数指定被评价的对象
 */
public class SaveAppTimesActivity extends ApplicationActivity {
	/**
	 * Intent extra key for the id of the item being reviewed; onCreate reads it with
	 * getSerializableExtra and casts it to String.
	 */
	static final String PROVIDER_ID = "id";
	ProgressDialog pd;

	/**
	 * Comes from the intent extra and is passed as-is to the save call; if the extra is absent it
	 * stays null.
	 */
	private String id;

	private ImageView score20IV, score40IV, score60IV, score80IV,
						score100IV;
	private Button submitBT;
	private EditText contentET;

	/**
	 * Written on the worker thread in saveAppTimes and read inside the runnable posted back
	 * through handler.
	 */
	private boolean saveSuccess;

	/** 用户评分 */
	private int score = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = getStuffApplication();
		setContentView(R.layout.activity_save_apptimes);

		// Must run before the submit listener can fire, since the save call sends this id.
		id = (String) getIntent().getSerializableExtra(PROVIDER_ID);
		// setUpViews must come before setUpScore, which calls methods on the image views and the
		// button without null checks.
		setUpViews();
		setUpScore();
	}

	private void setUpViews() {
		setTopTitleTV("发布评价");
		hideTopRightBtn();
		setBackBtn();
		contentET = (EditText) findViewById(R.id.apptimes_content_editext);
		submitBT = (Button) findViewById(R.id.apptimes_submit);
		score20IV = (ImageView) findViewById(R.id.score20);
		score40IV = (ImageView) findViewById(R.id.score40);
		score60IV = (ImageView) findViewById(R.id.score60);
		score80IV = (ImageView) findViewById(R.id.score80);
		score100IV = (ImageView) findViewById(R.id.score100);

	}

	/**
	 * 初始化评分星星，并为每颗星星设置点击评分的监听
	 */

	private void setUpScore() {
		// All five stars start filled to match the default score of 100.
		score20IV.setImageResource(R.drawable.star_1_normal);
		score40IV.setImageResource(R.drawable.star_1_normal);
		score60IV.setImageResource(R.drawable.star_1_normal);
		score80IV.setImageResource(R.drawable.star_1_normal);
		score100IV.setImageResource(R.drawable.star_1_normal);
		score20IV.setTag(Integer.valueOf(1));
		score40IV.setTag(Integer.valueOf(1));
		score60IV.setTag(Integer.valueOf(1));
		score80IV.setTag(Integer.valueOf(1));
		score100IV.setTag(Integer.valueOf(1));

		score20IV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The first star toggles between 0 and 20 instead of stepping down. From any
				// nonzero score, even 40, it clears all stars to 0, and a second click gives 20
				// with one star filled.
				if (score != 0) {
					score20IV.setImageResource(R.drawable.star_0_normal);
					score40IV.setImageResource(R.drawable.star_0_normal);
					score60IV.setImageResource(R.drawable.star_0_normal);
					score80IV.setImageResource(R.drawable.star_0_normal);
					score100IV.setImageResource(R.drawable.star_0_normal);
					score = 0;
				} else if (score == 0) {
					score20IV.setImageResource(R.drawable.star_1_normal);
					score40IV.setImageResource(R.drawable.star_0_normal);
					score60IV.setImageResource(R.drawable.star_0_normal);
					score80IV.setImageResource(R.drawable.star_0_normal);
					score100IV.setImageResource(R.drawable.star_0_normal);
					score = 20;
				}
			}

		});

		score40IV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Stars two to five share one rule: clicking star k sets the score to 20k and
				// fills the first k stars, and clicking it again at that same score drops to
				// 20(k-1). For example, a score of 40 with two stars clicked again on the second
				// star becomes 20.
				if (score != 40) {
					score20IV.setImageResource(R.drawable.star_1_normal);
					score40IV.setImageResource(R.drawable.star_1_normal);
					score60IV.setImageResource(R.drawable.star_0_normal);
					score80IV.setImageResource(R.drawable.star_0_normal);
					score100IV.setImageResource(R.drawable.star_0_normal);
					score = 40;
				} else if (score == 40) {
					score20IV.setImageResource(R.drawable.star_1_normal);
					score40IV.setImageResource(R.drawable.star_0_normal);
					score60IV.setImageResource(R.drawable.star_0_normal);
					score80IV.setImageResource(R.drawable.star_0_normal);
					score100IV.setImageResource(R.drawable.star_0_normal);
					score = 20;
				}
			}
		});
		score60IV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// At 60, clicking this star again gives 40 with two stars filled. From any other
				// score it gives 60 with three filled.
				if (score != 60) {
					score20IV.setImageResource(R.drawable.star_1_normal);
					score40IV.setImageResource(R.drawable.star_1_normal);
					score60IV.setImageResource(R.drawable.star_1_normal);
					score80IV.setImageResource(R.drawable.star_0_normal);
					score100IV.setImageResource(R.drawable.star_0_normal);
					score = 60;
				} else if (score == 60) {
					score20IV.setImageResource(R.drawable.star_1_normal);
					score40IV.setImageResource(R.drawable.star_1_normal);
					score60IV.setImageResource(R.drawable.star_0_normal);
					score80IV.setImageResource(R.drawable.star_0_normal);
					score100IV.setImageResource(R.drawable.star_0_normal);
					score = 40;
				}

			}
		});
		score80IV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// At 80, a repeat click gives 60. From any other score it gives 80 with the fifth
				// star empty.
				if (score != 80) {
					score20IV.setImageResource(R.drawable.star_1_normal);
					score40IV.setImageResource(R.drawable.star_1_normal);
					score60IV.setImageResource(R.drawable.star_1_normal);
					score80IV.setImageResource(R.drawable.star_1_normal);
					score100IV.setImageResource(R.drawable.star_0_normal);
					score = 80;
				} else if (score == 80) {
					score20IV.setImageResource(R.drawable.star_1_normal);
					score40IV.setImageResource(R.drawable.star_1_normal);
					score60IV.setImageResource(R.drawable.star_1_normal);
					score80IV.setImageResource(R.drawable.star_0_normal);
					score100IV.setImageResource(R.drawable.star_0_normal);
					score = 60;
				}
			}
		});
		score100IV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The default is 100, so the first click on this star after the screen opens
				// lowers the score to 80.
				if (score != 100) {
					score20IV.setImageResource(R.drawable.star_1_normal);
					score40IV.setImageResource(R.drawable.star_1_normal);
					score60IV.setImageResource(R.drawable.star_1_normal);
					score80IV.setImageResource(R.drawable.star_1_normal);
					score100IV.setImageResource(R.drawable.star_1_normal);
					score = 100;
				} else if (score == 100) {
					score20IV.setImageResource(R.drawable.star_1_normal);
					score40IV.setImageResource(R.drawable.star_1_normal);
					score60IV.setImageResource(R.drawable.star_1_normal);
					score80IV.setImageResource(R.drawable.star_1_normal);
					score100IV.setImageResource(R.drawable.star_0_normal);
					score = 80;
				}
			}

		});

		submitBT.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String remark = contentET.getEditableText().toString();
				// The limit counts bytes from getBytes in the platform default charset, not
				// characters. Under UTF-8 ten Chinese characters give 30 bytes and pass, while
				// Latin text needs 30 characters.
				if (remark.getBytes().length < 30) {
					showShortToast("评价不得少于10个字哦！");
				} else {
					saveAppTimes(remark);
				}

			}
		});
	}

	private void saveAppTimes(final String remark) {
		// The dialog is shown on the UI thread before the worker starts and is dismissed only in
		// the posted runnable.
		pd = ProgressDialog.show(this, "", "正在保存评论信息");
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// This reads score when the thread runs, after the submit click, so it uses
					// the stars as they stand then.
					saveSuccess = StoreSingleJSONParser
							.saveAppTimes(app.getCyvirixAccount().getCardId(),
									id, score, remark, app.getCyvirixAccount()
											.getSig());
					// Set only when no exception was thrown. The server's own answer is kept
					// separately in saveSuccess, and both must be true to count as a save.
					success = true;
				} catch (Exception e) {
					success = false;
					e.printStackTrace();
				}
				// The result is posted back through handler so the dialog, toast and finish calls
				// do not run on this worker thread.
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (success && saveSuccess) {
							finishWithAnimation();
							showShortToast(R.string.save_succeed);
						} else {
							showShortToast(R.string.save_failed);
						}
						// Runs in both branches, so the dialog closes whether the save succeeded
						// or failed.
						pd.dismiss();
					}
				});
			}
		}).start();

	}

}
