/*
 * Shows the card account screen in one of two states: a logged-in panel with nickname, card
 * number, balance and savings, or a logged-out panel whose entries all lead to login.
 * checkIsLogined picks the panel from the account held by the application object, and it runs both
 * when the view is created and on resume. The logged-in panel starts three worker threads that
 * fetch user info and two counts through MyCyvirixJSONParser, then post the results back through
 * handler. An account whose status is not activated is logged out and offered an activation flow
 * that fetches a number from the server and opens an SMS composer.
 */
package com.cyvirix.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.activity.BindCyvirixCardActivity;
import com.cyvirix.activity.ConsumptionListActivity;
import com.cyvirix.activity.CouponListActivity;
import com.cyvirix.activity.FasterRechargeActivity;
import com.cyvirix.activity.GetCardActivity;
import com.cyvirix.activity.LoginActivity;
import com.cyvirix.activity.MyCollectionListActivity;
import com.cyvirix.activity.PwdManageActivity;
import com.cyvirix.helper.CyvirixHelper;
import com.cyvirix.model.CyvirixAccount;
import com.cyvirix.parser.MyCyvirixJSONParser;
import com.cyvirix.util.PrefUtil;

public class MyCyvirixFragment extends AbstractFragment implements
		OnClickListener {
	private View loginedView;
	private View noLoginedView;
	private TextView nickNameTV;
	private Button bindBtn;
	private TextView cardIdTV;
	private TextView banlanceTV;
	private TextView savedMoneyTV;
	/**
	 * Current logged-in account; null means the logged-out panel is shown. It is refreshed from
	 * the application object in onCreate and onResume, and cleared on logout or when the account
	 * is not activated.
	 */
	private CyvirixAccount account;
	/**
	 * Kept so that sendToMessage can still build the activation text after account has been
	 * cleared.
	 */
	private String cardId;
	private String pwd;
	/**
	 * Written by the getUseInfo worker thread and read when the panel is built. Until that thread
	 * finishes it is null, so the values stored on account are shown first.
	 */
	private CyvirixAccount useInfo;
	private String activateCode;
	private String THIRD_NICKNAME = "third_nickname";
	private String THIRD_OPENID = "third_openid";
	private String THIRD_ACCESSTOKEN = "third_accesstoken";
	private String THIRD_USERINFO = "third_userinfo";
	public int NO_CARD = 0;
	public int HAVE_CARD = 1;
	/**
	 * Account status value compared against getStatus(). It sits beside NO_CARD (0) and HAVE_CARD
	 * (1).
	 */
	private static final int NONACTIVATED = 2;
	private View saveMoneyLayout;
	private TextView collectionCountTV;
	private TextView saveMoneyTV;
	private String myCollectionCount;
	private String myConsumptionCount;
	private View pwdManageLayout;
	private View couponLayout;
	private View collectionProviderLayout;
	private View noSaveMoneyLayout;
	private View noCollectionProviderLayout;
	private View noPwdManageLayout;
	private View noCouponLayout;
	/**
	 * Static, so changeLoginStatus can be called without an instance and the flag is shared by
	 * every instance of this fragment.
	 */
	private static boolean statusChange = true;
	private Button loginByCyvirixBtn;
	private Button loginByPhoneNumBtn;
	private static final int LOGIN_BY_CYVIRIX = 0;
	private static final int LOGIN_BY_PHONE_NUM = 1;
	private int loginType;
	private String USER_PWD = "userpwd";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = getStuffApplication();
		account = app.getCyvirixAccount();
		// Resets this preference flag to false each time the fragment is created.
		PrefUtil.savePref(app, "IS_INIT_RECOMMEND_DB", false);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (statusChange) {
			// Reloads the account because another screen may have logged in or out while this one
			// was paused.
			account = app.getCyvirixAccount();
			checkIsLogined();
			statusChange = true;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater
				.inflate(R.layout.fragment_my_cyvirix, container, false);
		// Both panels come from the same inflated layout. Only their visibility is switched, so
		// they must be found before checkIsLogined runs.
		loginedView = v.findViewById(R.id.logined_view);
		noLoginedView = v.findViewById(R.id.no_logined_view);
		checkIsLogined();
		return v;
	}

	private void checkIsLogined() {
		if (account == null) {
			setNoLoginedView();
		} else {
			// A not-activated account is treated as logged out. The preference flag and the
			// application account are cleared, and the activation dialog is offered instead of
			// either panel being set up here.
			if (account.getStatus() == NONACTIVATED) {
				// Read before account is nulled on the lines below; afterwards the card ID is no
				// longer available.
				cardId = account.getCardId();
				PrefUtil.savePref(getActivity(),
						"is_logined_cyvirix_accout", false);
				app.setCyvirixAccount(null);
				account = null;
				showActivityDialog();
			} else {
				setLoginedView();
			}
		}
	}

	private void setLoginedView() {
		loginedView.setVisibility(View.VISIBLE);
		noLoginedView.setVisibility(View.GONE);
		nickNameTV = (TextView) loginedView.findViewById(R.id.nickname_tv);
		bindBtn = (Button) loginedView.findViewById(R.id.bind_btn);
		cardIdTV = (TextView) loginedView.findViewById(R.id.card_id_tv);
		banlanceTV = (TextView) loginedView.findViewById(R.id.banlance_tv);
		savedMoneyTV = (TextView) loginedView.findViewById(R.id.saved_money_tv);
		saveMoneyLayout = loginedView.findViewById(R.id.save_money_layout);
		collectionProviderLayout = loginedView
				.findViewById(R.id.collection_provider_layout);
		collectionCountTV = (TextView) loginedView
				.findViewById(R.id.collection_count_tv);
		saveMoneyTV = (TextView) loginedView.findViewById(R.id.save_money_tv);
		pwdManageLayout = loginedView.findViewById(R.id.pwd_manage_layout);
		couponLayout = loginedView.findViewById(R.id.coupon_layout);
		// Only NO_CARD and HAVE_CARD get branch-specific setup. The logout button, row listeners
		// and count loads below apply to any status.
		int status = account.getStatus();
		if (status == NO_CARD) {
			String nickName = PrefUtil.getStringPref(getActivity(),
					THIRD_NICKNAME);
			// The stored third-party nickname replaces the layout's text only when it is
			// non-empty.
			if (nickName.length() > 0) {
				nickNameTV.setText(nickName);
			}
			bindBtn.setVisibility(View.VISIBLE);
			cardIdTV.setVisibility(View.GONE);
			banlanceTV.setVisibility(View.GONE);
			savedMoneyTV.setVisibility(View.GONE);
			bindBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The stored third-party openid, token and user info are passed as extras so
					// the bind screen can link them to a card.
					String openid = PrefUtil.getStringPref(getActivity(),
							THIRD_OPENID);
					String accessToken = PrefUtil.getStringPref(getActivity(),
							THIRD_ACCESSTOKEN);
					String userInfo = PrefUtil.getStringPref(getActivity(),
							THIRD_USERINFO);
					Intent intent = new Intent(getActivity(),
							BindCyvirixCardActivity.class);
					intent.putExtra("openid", openid);
					intent.putExtra("accessToken", accessToken);
					intent.putExtra("userInfo", userInfo);
					startActivityWithAnimation(intent);
				}
			});
			setTopRightBtn(loginedView, "办卡",
					R.drawable.btn_orange_style, new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							startActivityWithAnimation(new Intent(
									getActivity(), GetCardActivity.class));
						}
					});
		} else if (status == HAVE_CARD) {
			// Starts the asynchronous fetch. The branch below shows whatever useInfo holds right
			// now, and the fetch overwrites the two amount views when it completes.
			getUseInfo();
			bindBtn.setVisibility(View.GONE);
			cardIdTV.setVisibility(View.VISIBLE);
			banlanceTV.setVisibility(View.VISIBLE);
			savedMoneyTV.setVisibility(View.VISIBLE);
			nickNameTV.setText(account.getNickname());
			cardIdTV.setText("卡号:"
					+ CyvirixHelper.transformCardId(account.getCardId()));
			if (useInfo != null) {
				// The balance arrives as a string in hundredths of the currency unit, so "12345"
				// is shown as 123.45. Saved money is numeric and scaled the same way, so 250 is
				// shown as 2.5.
				double banlance = (Double.parseDouble(useInfo.getBanlance())) / 100;
				banlanceTV.setText("余额:" + banlance + "元");
				double savedMoney = useInfo.getSavedMoney() / 100.0;
				savedMoneyTV.setText("节省:" + savedMoney + "元");
			} else {
				double banlance = Double.parseDouble(account.getBanlance()) / 100;
				banlanceTV.setText("余额:" + banlance + "元");
				double savedMoney = account.getSavedMoney() / 100.0;
				savedMoneyTV.setText("节省:" + savedMoney + "元");
			}
			setTopRightBtn(loginedView, "充值",
					R.drawable.btn_orange_style, new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(getActivity(),
									FasterRechargeActivity.class);
							intent.putExtra("flag",
									FasterRechargeActivity.MY_CYVIRIX);
							startActivityWithAnimation(intent);
						}
					});
		}
		setTopLeftBtn(loginedView, "注销登录",
				R.drawable.btn_white_style, new OnClickListener() {

					@Override
					public void onClick(View v) {
						exitDialog();
					}
				});
		if (status == NONACTIVATED) {
			showActivityDialog();
		}

		// These rows share the fragment as listener, and onClick tells them apart by view ID.
		saveMoneyLayout.setOnClickListener(this);
		collectionProviderLayout.setOnClickListener(this);
		pwdManageLayout.setOnClickListener(this);
		couponLayout.setOnClickListener(this);

		loadMyCousumeHistoryCount();
		loadMyCollectionsCount();

	}

	private void getUseInfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				boolean got;
				try {
					// Reads the account again on the worker thread. If a logout cleared it first,
					// the resulting exception is caught and the failure text is shown.
					useInfo = MyCyvirixJSONParser.userInfo(app.getCyvirixAccount()
							.getCardId(), app.getCyvirixAccount().getSig());
					got = true;
				} catch (Exception e) {
					got = false;
					e.printStackTrace();
				}
				// Copied to a final local so the posted Runnable can capture it.
				final boolean success = got;
				// Results are posted through handler instead of touching the views from the worker
				// thread.
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (success) {// 获取用户信息成功
							double banlance = (Double.parseDouble(useInfo
									.getBanlance())) / 100;
							banlanceTV.setText("余额:" + banlance + "元");
							double savedMoney = useInfo.getSavedMoney() / 100.0;
							savedMoneyTV.setText("节省:" + savedMoney + "元");
						} else {
							// On failure both lines show a "cannot fetch for now" message in place
							// of amounts.
							banlanceTV.setText("余额:暂时无法获取");
							savedMoneyTV.setText("节省:暂时无法获取");
						}
					}
				});
			}
		}).start();
	}

	private void exitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("注销登录");
		builder.setMessage("是否注销登录？");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clears the same preference flag and application account as the not-activated
				// path, then switches to the logged-out panel.
				PrefUtil.savePref(getActivity(),
						"is_logined_cyvirix_accout", false);
				app.setCyvirixAccount(null);
				account = null;
				setNoLoginedView();
			}
		});

		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	private void showActivityDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("激活提示");
		builder.setMessage("你的雅酷卡还未激活！");
		builder.setPositiveButton("马上激活", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Activation only starts when the user confirms; declining just closes the dialog.
				getActiveCode();
			}
		});

		builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	private void getActiveCode() {
		// The progress dialog is cancelable, and its showing state is checked in the posted
		// callback to detect a cancel.
		pd = ProgressDialog.show(getActivity(), "", "激活中");
		pd.setCancelable(true);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The server's answer is used by sendToMessage as the SMS recipient.
					activateCode = MyCyvirixJSONParser.getActiveCode();
					success = true;
				} catch (Exception e) {
					success = false;
					e.printStackTrace();
				}
				handler.post(new Runnable() {

					@Override
					public void run() {
						// Cancelled, or the screen is gone: no SMS screen opens.
						if (!pd.isShowing() || !isAdded()) {
							return;
						}
						if (success) {
							sendToMessage();
						} else {
							showShortToast(R.string.connect_server_error);
						}
						// Dismissed only after a result is handled; the early return above leaves
						// an already-cancelled dialog alone.
						pd.dismiss();
					}
				});
			}
		}).start();
	}

	private void sendToMessage() {
		pwd = PrefUtil.getStringPref(getActivity(), USER_PWD);
		// Builds the activation text from the card ID saved in checkIsLogined and the stored
		// password, joined as JH#card#password.
		String messageContent = "JH#" + cardId + "#" + pwd;
		// 打开短信编辑界面，由用户自行发送激活短信
		Uri smsToUri = Uri.parse("smsto:" + activateCode);
		// ACTION_SENDTO with an smsto URI opens a composer addressed to activateCode with the body
		// prefilled, and the user sends it.
		Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		mIntent.putExtra("sms_body", messageContent);
		startActivity(mIntent);
	}

	private void loadMyCousumeHistoryCount() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				boolean got;
				try {
					myConsumptionCount = MyCyvirixJSONParser
							.getCousumeHistoryCount(app.getCyvirixAccount()
									.getCardId(), app.getCyvirixAccount().getSig(), 1, 1);
					got = true;
				} catch (Exception e) {
					got = false;
					e.printStackTrace();
				}
				final boolean success = got;
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (success) {
							saveMoneyTV.setText(myConsumptionCount);
						}
					}
				});
			}
		}).start();
	}

	private void loadMyCollectionsCount() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				boolean got;
				try {
					// Same pattern as the consumption count, but the signature is the last
					// argument here.
					myCollectionCount = MyCyvirixJSONParser
							.getMyCollectionsCount(app.getCyvirixAccount()
									.getCardId(), 1, 1, app.getCyvirixAccount()
									.getSig());
					got = true;
				} catch (Exception e) {
					got = false;
					e.printStackTrace();
				}
				final boolean success = got;
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (success) {
							collectionCountTV.setText(myCollectionCount);
						}
					}
				});
			}
		}).start();
	}

	private void setNoLoginedView() {
		noLoginedView.setVisibility(View.VISIBLE);
		loginedView.setVisibility(View.GONE);
		// The logged-out panel reuses the row IDs of the logged-in one. findViewById is scoped to
		// noLoginedView, so these are separate views, each given its own login listener.
		noSaveMoneyLayout = noLoginedView.findViewById(R.id.save_money_layout);
		noCollectionProviderLayout = noLoginedView
				.findViewById(R.id.collection_provider_layout);
		noPwdManageLayout = noLoginedView.findViewById(R.id.pwd_manage_layout);
		noCouponLayout = noLoginedView.findViewById(R.id.coupon_layout);
		setTopRightBtn(noLoginedView, "登录",
				R.drawable.btn_orange_style, new OnClickListener() {

					@Override
					public void onClick(View v) {
						goToLogin();
					}
				});
		setTopLeftBtn(noLoginedView, "办卡",
				R.drawable.btn_white_style, new OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivityWithAnimation(new Intent(getActivity(),
								GetCardActivity.class));
					}
				});
		noSaveMoneyLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goToLogin();
			}
		});

		noCollectionProviderLayout
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						goToLogin();
					}
				});

		noPwdManageLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goToLogin();
			}
		});

		noCouponLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goToLogin();
			}
		});
	}

	private void goToLogin() {
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		// The extra tells LoginActivity which screen started it.
		intent.putExtra("login_from_flag", 1);
		startActivityWithAnimation(intent);
	}

	/**
	 * Lets other screens set the shared flag that onResume checks before reloading the account.
	 */
	public static void changeLoginStatus() {
		statusChange = true;
	}

	private void changeLoginType(int type) {
		// A click on the tab that is already selected does nothing. Because loginType starts at 0,
		// which is LOGIN_BY_CYVIRIX, the first such click is ignored.
		if (loginType != type) {
			loginType = type;
			if (type == LOGIN_BY_CYVIRIX) {
				loginByCyvirixBtn
						.setBackgroundResource(R.drawable.tab_rect_checked);
				loginByCyvirixBtn.setTextColor(Color.WHITE);
				loginByPhoneNumBtn
						.setBackgroundResource(R.drawable.tab_rect_unchecked);
				loginByPhoneNumBtn.setTextColor(Color.GRAY);
			} else if (LOGIN_BY_PHONE_NUM == type) {
				loginByCyvirixBtn
						.setBackgroundResource(R.drawable.tab_rect_unchecked);
				loginByCyvirixBtn.setTextColor(Color.GRAY);
				loginByPhoneNumBtn
						.setBackgroundResource(R.drawable.tab_rect_checked);
				loginByPhoneNumBtn.setTextColor(Color.WHITE);
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Dispatches by view ID. Each row ID opens its list or settings screen, and any other ID
		// is ignored.
		switch (v.getId()) {
		case R.id.login_by_cyvirix_btn:
			changeLoginType(LOGIN_BY_CYVIRIX);
			break;
		case R.id.login_by_phone_num_btn:
			changeLoginType(LOGIN_BY_PHONE_NUM);
			break;
		case R.id.save_money_layout:
			startActivityWithAnimation(new Intent(getActivity(),
					ConsumptionListActivity.class));
			break;
		case R.id.collection_provider_layout:
			startActivityWithAnimation(new Intent(getActivity(),
					MyCollectionListActivity.class));
			break;
		case R.id.pwd_manage_layout:
			startActivityWithAnimation(new Intent(getActivity(),
					PwdManageActivity.class));
			break;
		case R.id.coupon_layout:
			startActivityWithAnimation(new Intent(getActivity(),
					CouponListActivity.class));
			break;
		default:
			break;
		}
	}
}
