/*
 * Shows the phone contacts passed in by the launching intent as a sorted, searchable, multi-select
 * list, and lets the user send a referral text by SMS to the picked numbers or share a referral
 * through a bottom dialog. The intent list is sorted on a worker thread, first by pinyin of each
 * nickname and then by the card flag. The result is posted back through the handler to fill the
 * adapter. Row taps, select-all and search all update the same selection state: the adapter's
 * static position-to-boolean map, the checkNum counter and the phone-keyed map that the send
 * button reads.
 */
package com.cyvirix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.cyvirix.R;
import com.cyvirix.adapter.AddressDetailAdapter;
import com.cyvirix.adapter.BottomDialogGridViewAdapter;
import com.cyvirix.model.AddressBook;
import com.cyvirix.parser.ThirdLoginParser;
import com.cyvirix.util.CharacterParser;
import com.cyvirix.view.SideBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONObject;

public class AddressBookRecommendActivity extends ApplicationActivity {

	/**** >>> 通讯录 **/
	public TextView seleTotal;
	/**
	 * List views and selection state shared by the tap, select-all and search handlers; checkNum
	 * is kept by hand beside the adapter's selection map, so each handler that changes one changes
	 * the other.
	 */
	public ListView addressbookDetailList;
	private TextView contactsTotal;
	public Button sendMessages;
	private AddressDetailAdapter mAdapter;
	private ArrayList<AddressBook> mDatas;
	private TextView seleAll;
	private SideBar sideBar;
	private CharacterParser characterParser;
	private EditText mSKET;
	private int checkNum;
	/**** >>> 通讯录 **/
	public HashMap sendMessageHashValues;// 用于存放需要发送信息的手机联系人的手机号码
	/**
	 * Built when the activity object is created on the main thread, so it posts to the main
	 * looper; worker threads use it to get back onto the UI.
	 */
	final Handler handler = new Handler();

	/*** >>> 集合 */
	ArrayList<AddressBook> nowName = new ArrayList<AddressBook>();

	/**
	 * Full contact list after both sorts, replaced from the sorting worker thread; selection
	 * indexes in checkboxLinkageTels refer to this order.
	 */
	ArrayList<AddressBook> sortList = new ArrayList<AddressBook>();
	
	/**
	 * 分享到qq
	 */
	private Tencent mTencent;
	/**
	 * 分享到微信
	 */
	private IWXAPI wxApi;
	/**
	 * Read by sendToWX on its worker thread to choose the share target, so it is set just before
	 * each share call.
	 */
	private boolean isTimeline = true; // 上传微信朋友圈， false表示上传微信聊天界面

	private boolean isInstallWX = false; // 是否已安装微信
	private boolean isWXRegistered = false; // 微信是否注册成功

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mDatas must be read and characterParser set before setUpViews, because setUpViews shows
		// the contact count and starts sortDatas, which uses both.
		super.onCreate(savedInstanceState);
		app = getStuffApplication();
		setContentView(R.layout.activity_addressbook_detail);
		// Hidden again by the posted callback in sortDatas, whether or not the sort succeeds.
		showLoadProgressBar();
		// 初始化视图
		Intent intent = getIntent();
		mDatas = (ArrayList<AddressBook>) intent.getExtras().getSerializable("addressBooksInfo");
		characterParser = CharacterParser.getInstance();
		sendMessageHashValues = new HashMap();
		setUpViews();
		
		initWXApis();
		
	}

	/**
	 * 初始化Views视图
	 */
	private void setUpViews() {
		// Wires the title bar, list, search box and side index; sortDatas is started here, so the
		// list stays empty until the worker thread posts the sorted data.
		setBackBtn();
		setTopRightBtn("更多", R.drawable.btn_orange_style, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BottomDialog dialog = new BottomDialog(AddressBookRecommendActivity.this, R.style.MyDialogStyleBottom);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
		});
		setTopTitleTV("手机通讯录");

		// 联系人
		mAdapter = new AddressDetailAdapter(this);
		addressbookDetailList = (ListView) findViewById(R.id.addressbook_detail_list);
		contactsTotal = (TextView) findViewById(R.id.contacts_total);
		seleAll = (TextView) findViewById(R.id.check_all);
		contactsTotal.setText("联系人(" + mDatas.size() + ")");
		seleTotal = (TextView) findViewById(R.id.select_total);
		mSKET = (EditText) findViewById(R.id.linkman_edittext_search);
		sideBar = (SideBar) findViewById(R.id.sidebar);
		sendMessages = (Button) findViewById(R.id.send_select);
		sendMessages.setOnClickListener(AddressBookRecommendClickListener);
		seleAll.setOnClickListener(AddressBookRecommendClickListener);
		sortDatas();
		mSKET.addTextChangedListener(EditWatcher);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = mAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					addressbookDetailList.setSelection(position);
				}

			}
		});
		addressbookDetailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				AddressDetailAdapter.ViewHolder holder = (AddressDetailAdapter.ViewHolder) view.getTag();
				holder.select.toggle();
				// The selection map is updated from the checkbox state even when the checkbox is
				// hidden, but the counter and send map change only for visible checkboxes.
				AddressDetailAdapter.getIsSelected().put(position,
						holder.select.isChecked());
				String telNo = mAdapter.getItem(position).getTelNo();
				if (holder.select.isChecked()
						&& holder.select.getVisibility() == View.VISIBLE) {
					checkNum++;
					// Keyed by phone number, so two contacts with the same number share one entry
					// and one SMS recipient.
					sendMessageHashValues.put(telNo, mAdapter.getItem(position));
				} else if (holder.select.getVisibility() == View.VISIBLE) {

					checkNum--;
					sendMessageHashValues.remove(telNo);
				}
				seleTotal.setText("已选中" + checkNum + "项");
			}
		});
	}

	/**
	 * 给每个好友排序
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<AddressBook> sortToList(ArrayList<AddressBook> allDatas) {

		// Each element gets its sort letter set in place, so the objects in allDatas are changed
		// too, since get returns references and not copies; Arrays.sort on objects is stable, so
		// equal pinyin keeps input order.
		ArrayList<AddressBook> sortList = new ArrayList<AddressBook>();
		AddressBook[] dataArray = new AddressBook[allDatas.size()];
		for (int i = 0; i < dataArray.length; i++) {
			dataArray[i] = allDatas.get(i);
			dataArray[i].setSortLetters(setPinyin2Letters(dataArray[i]));
		}
		Comparator<AddressBook> cmp = new SortLinkManCompare();
		Arrays.sort(dataArray, cmp);
		for (int i = 0; i < dataArray.length; i++) {
			sortList.add(dataArray[i]);
		}

		return sortList;
	}

	/**
	 * 获取好友拼音首字母
	 * 
	 * @param data
	 * @return
	 */
	public String setPinyin2Letters(AddressBook data) {
		// Example: a nickname whose pinyin starts with "z" yields "Z"; one that starts with a
		// digit yields "#"; a null contact or nickname yields "A".
		String pySLetters = "";
		if (data == null || data.getNickname() == null) {
			pySLetters = "A";
		} else {
			String pinyin = characterParser.getSelling(data.getNickname());
			pySLetters = pinyin.substring(0, 1).toUpperCase();
			if (pySLetters.matches("[A-Z]")) {// 在A-Z 之间
				pySLetters = pySLetters.toUpperCase();
			} else
				pySLetters = "#";
		}
		return pySLetters;
	}

	/**
	 * 搜索中文的方法
	 * 
	 * @param aim
	 *            搜索的目标
	 * @param src
	 *            搜索的参考对象
	 * @return
	 */
	public boolean SerachForChinese(String aim, String src) {
		// Prefix match on the raw text: aim "张" matches src "张三", and aim longer than src is
		// false; an empty aim matches every contact because both sides are "".
		boolean result = false;
		// 搜索的关键字数
		int aimlength = aim.length();
		// 参考对象的长度
		int srclength = src.length();
		if (aimlength <= srclength) {
			String frontCh = src.substring(0, aimlength);
			if (aim.equals(frontCh)) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * 搜索拼音的方法
	 * 
	 * @param aim
	 * @param src
	 * @return
	 */
	public boolean SearchForSpell(String aim, String src) {
		// Builds the initials of the first aimlength characters of src and compares them to aim.
		// Example: aim "zs" and src "张三" give "z" from zhang and "s" from san, so "zs" matches.
		// Upper-case input never matches, because ChineseToSpell emits lower case.
		boolean result = false;

		int aimlength = aim.length();
		int srclength = src.length();

		String newSRC = "";

		if (aimlength <= srclength) {
			for (int i = 0; i < aimlength; i++) {
				newSRC += ChineseToSpell(src.substring(i, i + 1).toString())
						.substring(0, 1);
			}
			if (aim.equals(newSRC)) {
				result = true;
			}
		} else {
			return result;
		}
		return result;
	}

	/**
	 * 将一个中文字符串转为拼音
	 * 
	 * @param str
	 * @return
	 */
	public static String ChineseToSpell(String str) {
		// Characters above 128 are looked up one at a time, and the first reading of a
		// multi-reading character is used. Example: "张a" becomes "zhanga". If the lookup throws,
		// that character adds nothing to the result.
		String convert = "";
		char[] arr = str.toCharArray();
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);// 以小写输出
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);// 不带声调输出
		for (int i = 0; i < arr.length; i++) {
			// 判断是否是中文字符
			if (arr[i] > 128) {// 是中文字符
				try {
					// 取得其相应的接音，因为是多音辞典，所以是一个接音数组类型，取第一个拼接，之后拼花在一起即可
					String temp[] = PinyinHelper.toHanyuPinyinStringArray(
							arr[i], format);
					// A character with no pinyin, such as full-width punctuation, passes through.
					convert += temp != null && temp.length > 0 ? temp[0] : String.valueOf(arr[i]);

				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				// 不是中文字符直接转为字符串
				convert += arr[i];
			}

		}
		return convert;
	}

	/*********************************************
	 * <p> 通讯录 
	 * >>> 内部类
	 * 
	 ***********************************************/
	View.OnClickListener AddressBookRecommendClickListener = new View.OnClickListener() {

		// Dispatches on the view id; only the select-all label and the send button use this
		// listener.
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 全选
			case R.id.check_all:
				checkboxLinkage();
				break;
			// 发送短信
			case R.id.send_select:
				
				
				// Sends to the numbers in sendMessageHashValues, which holds only contacts added
				// by a tap or by select-all.
				sendMessage(sendMessageHashValues,"您好，您的好友推荐您办理乐享卡，吃饭看电影日常消费，全单打折，复制邀请码abcdef到哪哪哪办理");
				break;
			}
		}
	};

	// 搜索的函数
	TextWatcher EditWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		// Clears an active select-all before the text changes, so the filtered list does not start
		// with stale checks: visible checkboxes are unchecked, all flags below mDatas.size() are
		// cleared, and each cleared flag lowers checkNum.
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

			if (seleAll.getText().equals("取消全选")) {
				int totalCount = addressbookDetailList.getChildCount();
				// 将当前界面的已被选中的项勾除
				for (int i = 0; i < totalCount; i++) {
					LinearLayout linearlayout = (LinearLayout) addressbookDetailList.getChildAt(i);
					RelativeLayout reLayout = (RelativeLayout) linearlayout.getChildAt(0);
					int rechildCount = reLayout.getChildCount();
					for (int j = 0; j < rechildCount; j++) {
						if (reLayout.getChildAt(j) instanceof CheckBox) {
							if(reLayout.getChildAt(j).getVisibility() == View.VISIBLE)
							{
								//还原此时可见部分
								((CheckBox) reLayout.getChildAt(j))
										.setChecked(false);
								((CheckBox) reLayout.getChildAt(j))
										.setSelected(false);	
							}
							break;
						}
					}
				}

				// 但其他界面的已被选择的项没有做处理
				// 将之前选中的取消选中，取消对应的checknum计数值
				for (int i = 0; i < mDatas.size(); i++) {
					if (Boolean.TRUE.equals(AddressDetailAdapter.getIsSelected().get(i))) {
						AddressDetailAdapter.getIsSelected().put(i, false);
						checkNum--;
					}
				}
				dataChanged();
				seleAll.setText("全选");
				checkboxLinkageTels(false);
			}
		}

		// Each edit discards the whole selection and rebuilds the list from sortList with a new
		// adapter; a contact is kept when the query is a prefix of the nickname or of its pinyin
		// initials. Select-all is hidden while the filtered list is shown.
		@Override
		public void afterTextChanged(Editable s) {

			nowName.clear();
			sendMessageHashValues.clear();
			checkNum = 0;
			seleTotal.setText("已选" + checkNum + "名联系人");
			// 搜索框中被输入的关键字
			for (int i = 0; i < sortList.size(); i++) {
				if (SerachForChinese(mSKET.getText().toString(), sortList.get(i)
						.getNickname())
						|| SearchForSpell(mSKET.getText().toString(),
								sortList.get(i).getNickname())) {
					nowName.add(sortList.get(i));// 搜索中想要找到的元素

				}
			}
			// 显示搜到的元素
			mAdapter = new AddressDetailAdapter(AddressBookRecommendActivity.this);
			mAdapter.setData(nowName);
			addressbookDetailList.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();

			seleAll.setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * 发送短信
	 */
	private void sendMessage(HashMap infos , String contents) {
		// Opens the system messaging screen with every selected number in the "address" extra and
		// the text in "sms_body"; nothing is sent when the map is null or empty, and a toast asks
		// the user to pick contacts.
		if (infos == null || infos.size()==0) {
			showShortToast("您还没选择发送的好友");
			return;
		}

		String mobile = generateTelSplits(infos);
		String MsgBody = contents;
		Intent it = new Intent(Intent.ACTION_VIEW);
		it.putExtra("address", mobile);
		it.putExtra("sms_body", MsgBody);
		it.setType("vnd.android-dir/mms-sms");
		startActivity(it);

	}

	/**
	 * 将手机联系人的号码以";"为分割，传递给发送短信的界面
	 */
	private String generateTelSplits(HashMap infos) {
		// Joins the map keys with ";" in HashMap iteration order and drops the trailing separator.
		// Example: keys "111" and "222" build "111;222;" and return "111;222" or "222;111".
		if ((infos.size() != 0) && (infos != null)) {
			Iterator iter = infos.entrySet().iterator();
			StringBuilder sb = new StringBuilder("");
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				String key = (String) entry.getKey();
				sb.append(key + ";");
			}
			if (sb.toString().endsWith(";")) {
				return sb.toString().substring(0,
						sb.toString().lastIndexOf(";"));
			}
			return sb.toString();
		}
		return "";
	}

	/**
	 * 全选和取消全选
	 */
	private void checkboxLinkage() {
		// Works only on rows currently attached to the list; each row is expected to be a
		// LinearLayout whose first child is a RelativeLayout holding the CheckBox. The scan of a
		// row stops at the first CheckBox it finds.
		int total = addressbookDetailList.getChildCount();
		// 当前按钮为"全选"时，勾选当前界面的联系人
		
		if (seleAll.getText().equals("全选")) {
			int c = 0;
			// 将当前界面的没有勾选的项勾上
			for (int i = 0; i < total; i++) {

				LinearLayout linearlayout = (LinearLayout) addressbookDetailList.getChildAt(i);
				RelativeLayout reLayout = (RelativeLayout) linearlayout.getChildAt(0);
				int rechildCount = reLayout.getChildCount();
				for (int j = 0; j < rechildCount; j++) {
					if (reLayout.getChildAt(j) instanceof CheckBox) {
						if (reLayout.getChildAt(j).getVisibility() == View.VISIBLE) {
							// The selection is kept by list position, not by on-screen row.
							int position = addressbookDetailList.getFirstVisiblePosition() + i;
							if (!Boolean.TRUE.equals(AddressDetailAdapter.getIsSelected().get(position))) {
								c++;
							}
							((CheckBox) reLayout.getChildAt(j))
									.setChecked(true);
							((CheckBox) reLayout.getChildAt(j))
									.setSelected(true);
							AddressDetailAdapter.getIsSelected().put(position, true);
							break;
						}
						break;
					}

				}
			}

			// The count grows by the on-screen rows that were not yet checked.
			checkNum += c;

			// 其他界面不做处理，保留原状
			seleAll.setText("取消全选");
			dataChanged();
			// This fills the send map with every checked contact, keyed by phone.
			checkboxLinkageTels(true);

		} else {

			// 将当前界面的已被选择的项勾除
			for (int i = 0; i < total; i++) {
				LinearLayout linearlayout = (LinearLayout) addressbookDetailList.getChildAt(i);
				RelativeLayout reLayout = (RelativeLayout) linearlayout.getChildAt(0);
				int rechildCount = reLayout.getChildCount();
				for (int j = 0; j < rechildCount; j++) {
					if (reLayout.getChildAt(j) instanceof CheckBox) {
						if (reLayout.getChildAt(j).getVisibility() == View.VISIBLE) {
							((CheckBox) reLayout.getChildAt(j))
									.setChecked(false);
							((CheckBox) reLayout.getChildAt(j))
									.setSelected(false);
						}
						break;
					}
				}

			}

			// 但其他界面的已被选择的项没有做处理
			// 将之前选中的取消选中，取消对应的checknum计数值
			for (int i = 0; i < mDatas.size(); i++) {
				if (Boolean.TRUE.equals(AddressDetailAdapter.getIsSelected().get(i))) {
					AddressDetailAdapter.getIsSelected().put(i, false);
					checkNum--;
				}
			}
			dataChanged();
			seleAll.setText("全选");
			checkboxLinkageTels(false);
		}
	}

	/**
	 * 当BaseAdapter中的值得内容或排序变化时，刷新UI
	 */
	private void dataChanged() {
		// 通知listView刷新
		mAdapter.notifyDataSetChanged();
		seleTotal.setText("已选" + checkNum + "名联系人");
	}

	/**
	 * 全选和全不选状态下为集合的赋值 将手机号码存入HashMap
	 */
	private void checkboxLinkageTels(boolean flag) {
		// Nothing happens when the intent list is empty or null, so the send map keeps its
		// contents; flag false always empties the map.
		if (mDatas != null && mDatas.size() != 0) {
			if (flag == true) {
				sendMessageHashValues.clear();
				// Only the checked rows that can be picked get the message, as with a tap.
				for (int i = 0; i < sortList.size(); i++) {
					AddressBook data = sortList.get(i);
					if (Boolean.TRUE.equals(AddressDetailAdapter.getIsSelected().get(i))
							&& "1".equals(data.getHasCyvirixCard())) {
						sendMessageHashValues.put(data.getTelNo(), data);
					}
				}
			} else {
				sendMessageHashValues.clear();

			}

		}
	}

	/**
	 * 在子线程中排序，完成后刷新列表
	 */
	public void sortDatas() {
		// The sort runs off the main thread because pinyin conversion of every nickname can be
		// slow; any exception, including a null field met by a comparator, sets isSort false, and
		// the posted callback then shows a toast.
		new Thread(new Runnable() {
			boolean isSort = true;
			public void run() {
				try {
					sortList = sortToList(mDatas);
					// 按是否持卡优先排序
					Collections.sort(sortList, new SortHasCardCompare());
				} catch (Exception e) {
					isSort = false;
				}

				handler.post(new Runnable() {

					public void run() {
						if (isSort) {
							hideLoadProgressBar();
							mAdapter.setData(sortList);
							addressbookDetailList.setAdapter(mAdapter);
							mAdapter.initDate();
						} else {
							showLongToast("排序失败");
							hideLoadProgressBar();
						}
					}
				});
			}
		}).start();
	}

	/**********************************************
	 * <p>
	 * >>> 内部类
	 * 
	 ***********************************************/
	/**
	 * 按昵称拼音比较用于排序
	 */
	@SuppressWarnings("rawtypes")
	class SortLinkManCompare implements Comparator {
		/**
		 * Compares the full pinyin strings of both nicknames, so ordering is by lower-case
		 * romanization and not by the sort letter alone.
		 */
		public int compare(Object lhs, Object rhs) {
			AddressBook ci0 = (AddressBook) lhs;
			AddressBook ci1 = (AddressBook) rhs;
			String n0 = characterParser.getSelling(ci0.getNickname());
			String n1 = characterParser.getSelling(ci1.getNickname());
			return n0.compareTo(n1);

		}
	}

	/**
	 * 按是否持卡进行排序
	 */
	@SuppressWarnings("rawtypes")
	class SortHasCardCompare implements Comparator {
		/**
		 * Arguments are compared in reverse, so the larger flag comes first; for example "1" sorts
		 * before "0".
		 */
		public int compare(Object lhs, Object rhs) {
			AddressBook ci0 = (AddressBook) lhs;
			AddressBook ci1 = (AddressBook) rhs;
			String n0 = ci0.getHasCyvirixCard();
			String n1 = ci1.getHasCyvirixCard();
			return n1.compareTo(n0);

		}
	}

	/**
	 * 更多的Dialog(分享)
	 * 
	 */
	class BottomDialog extends Dialog {


		// 分享选项
		private GridView bottomGV;
		// 取消
		private Button cancelBtn;
		/**
		 * Shown from the title bar's right button, with gravity set to the bottom and dismissed on
		 * outside touch.
		 */
		public BottomDialog(Activity context, int theme) {
			super(context, theme);

		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

				setContentView(R.layout.dialog_share_bottom);
				bottomGV = (GridView) findViewById(R.id.gv_all);
				bottomGV.setAdapter(new BottomDialogGridViewAdapter(AddressBookRecommendActivity.this));
				bottomGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The grid position picks the share channel, so the order of items in
						// BottomDialogGridViewAdapter must match these cases: 0 and 1 open
						// ShareWebActivity with a weibo flag, 2 sends SMS, 3 and 5 share to WeChat
						// timeline and chat, 4 shares to QQ.
						switch (position) {
						case 0:
							gotoShareActivity(ShareWebActivity.SHARE_TO_SINA_WEIBO);
							break;
						
						case 1:
							gotoShareActivity(ShareWebActivity.SHARE_TO_TECENT_WEIBO);
							break;
						// 发送短信
						case 2:
							shareToMessage();
							break;
						// 分享微信
						case 3:
							// isTimeline must be set before shareToWX, because sendToWX reads it on its
							// worker thread.
							isTimeline = true;
							shareToWX();
							break;

						// 分享到QQ
						case 4:
							onClickShareToQQ();

							break;

						case 5:
							isTimeline = false;
							shareToWX();
							
							break;

						}
						// The dialog closes after any item, including positions with no case.
						BottomDialog.this.dismiss();
					}

				});
				cancelBtn = (Button) findViewById(R.id.cancel_btn);
				// 点击取消
				cancelBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						BottomDialog.this.dismiss();
					}
				});

		}

	}

	

	/**
	 * 跳转到分享页面
	 * @param flag
	 */
	private void gotoShareActivity(int flag) {
		// ShareWebActivity gets the source tag, a body string and the chosen target flag as
		// serializable extras.
		Intent intent = new Intent(AddressBookRecommendActivity.this,
				ShareWebActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("from", ShareWebActivity.FROM_MYYACOL_RECOMMEND);
		bundle.putSerializable("body", "===storeSingle====");
		bundle.putSerializable("share_to_flag", flag);
		intent.putExtras(bundle);
		startActivityWithAnimation(intent);
	}

	/**
	 * 分享到信息
	 */
	private void shareToMessage() {
		String messageContent = "推荐给好友，乐享卡餐饮电影娱乐健身生活服务全单打折， phoneShopUrl";
		// The publish call with type "07" runs on its own thread and does not block the SMS screen
		// opened next; an "smsto:" URI with no number lets the user pick recipients.
		sendMessage("07", messageContent);
		Uri smsToUri = Uri.parse("smsto:");
		Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		mIntent.putExtra("sms_body", messageContent);
		startActivity(mIntent);
	}

	/**
	 * 发送链接
	 * @param snsType
	 * @param comment
	 */
	private void sendMessage(final String snsType, final String comment) {
		// Runs ThirdLoginParser.publish off the main thread and records the outcome in success;
		// the posted callback does nothing, so no result is shown to the user.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ThirdLoginParser.publish(snsType, comment);
					success = true;
				} catch (Exception e) {
					e.printStackTrace();
					success = false;
				}
				handler.post(new Runnable() {

					@Override
					public void run() {

					}
				});
			}
		}).start();
	}

	/**
	 * 分享微信
	 */
	private void shareToWX() {
		// Sharing is attempted only when isInstallWX is true; otherwise the weixin string resource
		// is shown as a toast.
		if (isInstallWX) {
			sendToWX();
		} else {
			showShortToast(R.string.weixin);
		}
	}

	/**
	 * 初始化微信分享的参数
	 */
	private void initWXApis() {

		// Reuses the application's WeChat API when it reports registration; otherwise this creates
		// and registers its own API, and isInstallWX takes the result of the second registerApp
		// call.
		wxApi = app.getWxApi();
		isWXRegistered = app.isWXRegistered();
		if (!isWXRegistered) {
			wxApi = WXAPIFactory.createWXAPI(AddressBookRecommendActivity.this,
					"YOUR_WX_APP_ID", true);
			wxApi.registerApp("YOUR_WX_APP_ID");
			isInstallWX = wxApi.registerApp("YOUR_WX_APP_ID");
			isWXRegistered = true;
		}
	}

	/**
	 * Sends a text message whose scene follows isTimeline; the progress bar shown here is hidden
	 * by the posted callback whether sendReq succeeds or throws.
	 */
	private void sendToWX() {
		showLoadProgressBar();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					WXMediaMessage msg = new WXMediaMessage();
					WXTextObject textObj = new WXTextObject();
					msg.title = "乐享卡";
					msg.mediaObject = textObj;
					msg.description = "推荐朋友 成为卡友 http://m.cardshop.example/";
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// The transaction tag is "text" followed by the current time in milliseconds,
					// so each request gets a fresh tag.
					req.transaction = buildTransaction("text");
					req.message = msg;
					req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline
							: SendMessageToWX.Req.WXSceneSession;
					wxApi.sendReq(req);
					success = true;
				} catch (Exception e) {
					success = false;
				}

				handler.post(new Runnable() {
					@Override
					public void run() {
						hideLoadProgressBar();
					}
				});
			}
		}).start();
	}

	/**
	 * 分享qq
	 */
	private void onClickShareToQQ() {
		// A new Tencent instance is created on each tap; the bundle gives the title, link target,
		// summary and site that QQ shows.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		Bundle bundle = new Bundle();
		bundle.putString("title", "乐享卡");
		bundle.putString("targetUrl", "http://m.cardshop.example/");
		bundle.putString("summary", "分享一个打折卡abcdefg");
		bundle.putString("site", "");
		mTencent.shareToQQ(this, bundle, new BaseUiListener());
	}
	/**
	 * 分享出去监听回调（腾讯）
	 */
	private class BaseUiListener implements IUiListener {

		/**
		 * Results of the QQ share: completion calls doComplete, which does nothing, and errors and
		 * cancels are only logged at verbose level.
		 */
		@Override
		public void onComplete(JSONObject response) {
			doComplete(response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			Log.v("onError:", "code:" + e.errorCode + ", msg:"
					+ e.errorMessage + ", detail:" + e.errorDetail);
		}

		@Override
		public void onCancel() {
			Log.v("onCancel", "");
		}
	}
	
	/**
	 * A null type gives the bare millisecond string; otherwise the type is used as a prefix, for
	 * example "text" plus the millisecond count.
	 */
	private String buildTransaction(final String type) {
		return type == null ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

}
