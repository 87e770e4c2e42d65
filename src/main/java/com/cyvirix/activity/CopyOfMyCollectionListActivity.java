/*
 * Shows the phone's contacts in a pull-to-refresh list. loadStoreList reads the contacts through
 * getPhoneContacts on a worker thread, then posts back to the UI thread, where the flag decides
 * whether the list is built, refreshed or extended. The contacts are kept in contactsList after
 * the first read, so later pull-downs and footer loads hand the same rows to the adapter again.
 * canLoadMore is turned off after every read, which stops further footer loads. Tapping a row
 * opens a store page only when the row item is a MyCollection.
 */
package com.cyvirix.activity;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.adapter.ContactsListAdapter;
import com.cyvirix.model.Contact;
import com.cyvirix.model.MyCollection;
import com.cyvirix.view.PullToRefreshListView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CopyOfMyCollectionListActivity extends ApplicationActivity implements PullToRefreshListView.OnHeaderLoadListener, PullToRefreshListView.OnFooterLoadListener {
	private PullToRefreshListView contactsListView;
	private ArrayList<Contact> contactsList;
	private TextView nothingTV;
	private LinearLayout selectLayout;
	private ContactsListAdapter mAdapter;
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * Written by the worker thread and read on the UI thread, where it turns the list's footer
	 * load on or off.
	 */
	boolean canLoadMore = true;
	private int currentSize = 0;
	
	@Override
	protected void onCreate (Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		app = getStuffApplication();
		setContentView(R.layout.activity_store_list);
		setUpViews();
		// INIT_FLAG builds the adapter once loading ends; REFRESH_FLAG and LOAD_MORE_FLAG work on
		// that adapter, so they need this first load to have succeeded.
		loadStoreList(INIT_FLAG);
	}

	private void setUpViews () 
	{
		hideTopRightBtn();
		setTopTitleTV("关注商户");
		setBackBtn();
		selectLayout = (LinearLayout) findViewById(R.id.select_layout);
		// The shared store-list layout carries a filter bar, and this screen hides it.
		selectLayout.setVisibility(View.GONE);
		nothingTV = (TextView) findViewById(R.id.nothing_tv);
		contactsListView = (PullToRefreshListView) findViewById(R.id.store_listview);
	}
	

	// FLAG: 1 = first load, 2 = refresh, 3 = load more
	private void loadStoreList(final int FLAG) {
		// Only the first load shows the full progress bar; pull-down and footer loads are closed
		// through the list's own onHeaderLoadComplete and onFooterLoadComplete.
		if(FLAG == INIT_FLAG) {
			showLoadProgressBar();
		}
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					// Contacts are read only while contactsList is null, so a pull-down after the
					// first load does not query the provider again.
					if(contactsList == null) {
						
						contactsList = getPhoneContacts();
						
					}
					// Every contact comes in the one read, so there is never more for the footer
					// to load.
					canLoadMore = false;
 						success = true ;
				}catch(Exception e) {
					success = false ;
					e.printStackTrace();
				}
				// Adapter and view changes must run on the UI thread, so the outcome is posted
				// through handler.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						if(success) {
							switch (FLAG) {
							case INIT_FLAG:
								setUpListView();
								break;
							case REFRESH_FLAG:
								refreshListView();
								break;
							case LOAD_MORE_FLAG:
								loadMoreListView ();
								break;
							default:
								break;
							}
							contactsListView.setCanLoadFooter(canLoadMore);
						}
						// The bar is hidden on success and on failure alike.
						hideLoadProgressBar();
					}
				});
			}
		}).start();
	}
	
	
	/**得到手机通讯录联系人信息**/  
	  private ArrayList<Contact> getPhoneContacts() throws IOException {
		  // Walks the phone-number rows of the contacts provider, one row per number, so a contact
		  // with two numbers becomes two Contact entries; rows with an empty number are skipped.
		  ArrayList<Contact> contactList = new ArrayList<Contact>();
		  ContentResolver resolver = getContentResolver();  
	        // 获取手机联系人  
	        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,PHONES_PROJECTION, null, null, null);  
	          
	        // A null cursor gives an empty list rather than an exception.
	        if(phoneCursor != null){  
	            while(phoneCursor.moveToNext()){  
	              
	                //得到手机号码  
	                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);  
	                //当手机号码为空的或者为空字段 跳过当前循环  
	                if(TextUtils.isEmpty(phoneNumber))  
	                    continue;  
	                  
	                //得到联系人名称  
	                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);  
	                
	                //得到联系人ID  
	                Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);  
	                  
	                //得到联系人头像ID  
	                Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);  
	                  
	                
	                Bitmap contactPhoto = null ;
	                //photoid 大于0 表示联系人有头像 如果没有给此人设置头像则给他一个默认的  
	                if(photoid > 0 ) {  
	                    // The photo stream is opened by contact ID; photoid only decides whether
	                    // to look for one.
	                    Uri uri =ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,contactid);  
	                    InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);  
	                    contactPhoto = BitmapFactory.decodeStream(input);  
	                    if (input != null) {
	                        input.close();
	                    }
	                }else {  
	                    // Contacts without a photo get a bitmap decoded from a bundled drawable,
	                    // decoded anew for each such row.
	                    contactPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.btn_back_normal);  
	                }
	                Contact c = new Contact() ;
	                c.setName(contactName);
	                c.setPhone(phoneNumber);
	                c.setContactPhoto(contactPhoto);
	                contactList.add(c);
	            }  
	              
	            phoneCursor.close();  
	        }  
	        return contactList ;
	    }  
	 /**
	  * Column order must match the *_INDEX constants below; for example data1, at position 1, is
	  * read through PHONES_NUMBER_INDEX as the phone number.
	  */
	 private static final String[] PHONES_PROJECTION = new String[] {  
	      "display_name", "data1", "photo_id", "contact_id" };  
	    /**联系人显示名称**/  
	    private static final int PHONES_DISPLAY_NAME_INDEX = 0;  
	    /**电话号码**/  
	    private static final int PHONES_NUMBER_INDEX = 1;  
	    /**头像ID**/  
	    private static final int PHONES_PHOTO_ID_INDEX = 2;  
	    /**联系人的ID**/  
	    private static final int PHONES_CONTACT_ID_INDEX = 3;
	    
	    
	    

	private void setUpListView() 
	{
		// The header and footer listeners are attached only in this branch, so a first load that
		// finds no contacts leaves the list without pull loading.
		if(contactsList != null && contactsList.size() > 0) {
			contactsListView.setVisibility(View.VISIBLE);
			nothingTV.setVisibility(View.GONE);
			mAdapter = new ContactsListAdapter (getApplicationContext(), contactsList, contactsListView) ;
			contactsListView.setAdapter(mAdapter);
			contactsListView.setOnHeaderLoadListener(this);
			contactsListView.setOnFooterLoadListener(this);
			contactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener () {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					Object item = contactsListView.getItemAtPosition(position);
					// The rows are phone contacts, which have no store to open.
					if (!(item instanceof MyCollection)) {
						return;
					}
					MyCollection collection = (MyCollection) item;
					Intent intent = new Intent (CopyOfMyCollectionListActivity.this, StoreSingleActivity.class);
					intent.putExtra("ID", collection.getId());
					startActivityWithAnimation(intent);
				}
				
			});
		} else if( contactsList.size() == 0) {
			nothingTV.setVisibility(View.VISIBLE);
			contactsListView.setVisibility(View.GONE);
			nothingTV.setText("您还没有关注任何商户！");
		}
		
	}
	
	private void loadMoreListView () 
	{
		// appendOlder receives the whole cached contact list again, not a new page.
		mAdapter.appendOlder(contactsList);
		contactsListView.onFooterLoadComplete();
	}

	private void refreshListView() 
	{
		mAdapter.refreshData(contactsList);
		contactsListView.onHeaderLoadComplete();
	}
	
	

	@Override
	public void onFooterLoad() {
		// A footer load starts only when contacts exist; otherwise a toast is shown and the footer
		// is closed at once.
		if(contactsList != null && contactsList.size() > 0) {
			pageNo ++ ;
			loadStoreList(LOAD_MORE_FLAG);
		} else {
			showShortToast(R.string.has_no_more_data);
			contactsListView.onFooterLoadComplete();
		}
		
	}

	@Override
	public void onHeaderLoad() {
		// The pull-down goes through the same loader with REFRESH_FLAG, which passes the cached
		// contacts to refreshData.
		pageNo = 1 ;
		loadStoreList(REFRESH_FLAG);
		
	}
}
