/*
 * Shows one store, or a list of stores, as markers on a Baidu map, taking a StoreSingle or a list
 * of SearchReturnModel from the launch intent. onCreate sets the layout, builds a marker overlay,
 * then adds items from whichever extra is present, preferring the single store when both are set.
 * In list mode, tapping a marker opens StoreSingleActivity with that store's ID. Pause, resume,
 * state saving and destroy are forwarded to the map view so it follows the activity's lifecycle.
 */
package com.cyvirix.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cyvirix.R;
import com.cyvirix.model.StoreSingle;
import com.cyvirix.model.jsonreturn.SearchReturnModel;

import java.util.ArrayList;

public class BaiduMapActivity extends ApplicationActivity {
	static final String TAG = "MainActivty";
	/**
	 * 具体门店
	 */
	public static final String STORE_SINGLE = "store_single";
	/**
	 * 多门店
	 */
	public static final String STORE_LIST = "store_list";
	/**
	 * 门店
	 */
	private StoreSingle storeSingle;
	/**
	 * 门店集合
	 */
	private ArrayList<SearchReturnModel> storeList;

	MapView mMapView = null;

	static View mPopView = null;

	private MapController mMapController;
	public MKMapViewListener mMapListener = null;

	EditText indexText = null;
	MyOverlay ov = null;

	/**
	 * 设置地图布局并显示门店标注
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// app is needed below to register the map listener with the map manager that the
		// application holds.
		app = getStuffApplication();
		storeSingle = (StoreSingle) getIntent().getSerializableExtra(STORE_SINGLE);
		// Unchecked cast: the extra must have been put as an ArrayList of SearchReturnModel,
		// otherwise a ClassCastException is thrown here.
		storeList = (ArrayList<SearchReturnModel>) getIntent().getSerializableExtra(STORE_LIST);

		setContentView(R.layout.activity_baidu_map);

		mMapView = (MapView) findViewById(R.id.bmapView);
		
		// setBackBtn finds its button by id, so it must come after setContentView.
		setBackBtn();
		initMapView();

		// 地图初始化
		mMapController = mMapView.getController();
		// 设置地图是否响应点击事件 .
		mMapController.enableClick(true);
		// 显示缩放控件
		mMapView.setBuiltInZoomControls(true);

		// 覆盖MAP 图标
		Drawable marker = this.getResources().getDrawable(R.drawable.icon_mark);
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
		// 清除原有的覆盖物
		mMapView.getOverlays().clear();
		ov = new MyOverlay(marker, this, mMapView);
		mMapView.getOverlays().add(ov);

		// 用以查看地图的单击信息，测试地图 .
		mMapListener = new MKMapViewListener() {

			@Override
			public void onMapMoveFinish() {
			}

			@Override
			public void onClickMapPoi(MapPoi mapPoiInfo) {
				if (mapPoiInfo != null) {
					String title = mapPoiInfo.strText;
					Toast.makeText(BaiduMapActivity.this, title, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onGetCurrentMap(Bitmap b) {
			}

			@Override
			public void onMapAnimationFinish() {
			}
		};
		// The listener only toasts the name of a tapped point of interest and ignores the other
		// map events.
		mMapView.regMapViewListener(app.getmBMapManager(), mMapListener);
		

		// Any failure below, such as a coordinate string that is not a number or null, is caught
		// and printed, and the map keeps whatever markers were added before it.
		try {
			
			if (storeSingle != null) {
				// Ypos is read as latitude and Xpos as longitude, each scaled to whole millionths
				// of a degree for GeoPoint: "31.2304" becomes 31230400, and the cast drops any
				// remaining fraction.
				int llNowLatitude = (int) (Double.parseDouble(storeSingle.getYpos()) * 1E6);
				int llNowLongitude = (int) (Double.parseDouble(storeSingle.getXpos())  * 1E6);

				GeoPoint mGeoPoint = new GeoPoint(llNowLatitude, llNowLongitude);

				OverlayItem item = new OverlayItem(mGeoPoint, storeSingle.getName(), storeSingle.getAddr());

				// 绑定一个Marker
				Drawable defaulticon = this.getResources().getDrawable(R.drawable.icon_mark);

				item.setMarker(defaulticon);
				ov.addItem(item);
				// Opens the balloon for item 0, the only item in single-store mode.
				ov.createAndDisplayBalloonOverlay(0);
				
				mMapController.setCenter(mGeoPoint);
				// Zoom 18 for a single store is closer than the 16 used for a list.
				mMapController.setZoom(18);
			} else if (storeList != null) {

				for (SearchReturnModel storeSearchReturnModel : storeList) {

					int llNowLatitude = (int) (Double.parseDouble(storeSearchReturnModel
							.getYpos()) * 1E6);
					int llNowLongitude = (int) (Double.parseDouble(storeSearchReturnModel
							.getXpos())  * 1E6);

					GeoPoint mGeoPoint = new GeoPoint(llNowLatitude,
							llNowLongitude);
					OverlayItem item = new OverlayItem(mGeoPoint,
							storeSearchReturnModel.getName(), "");
					// 绑定一个Marker
					Drawable defaulticon = this.getResources().getDrawable(
							R.drawable.icon_mark);
					item.setMarker(defaulticon);
					ov.addItem(item);
				}

				// Centres on the first store. An empty list throws here, so the catch ends setup
				// with no balloon, no centre and no click listener.
				int llNowLatitude = (int) (Double
						.parseDouble(storeList.get(0).getYpos()) * 1E6);
				int llNowLongitude = (int) (Double
						.parseDouble(storeList.get(0).getXpos())  * 1E6);

				GeoPoint firstGeoPoint = new GeoPoint(llNowLatitude,
						llNowLongitude);
				
				ov.createAndDisplayBalloonOverlay(0);
				
				mMapController.setCenter(firstGeoPoint);
				mMapController.setZoom(16);
				
				ov.setRegionClickListener(new MyOverlay.OnRegionClickListener() {
					
					/**
					 * 方法描述：点击标注时打开对应门店详情
					 * @param index 
					 */
					@Override
					public void onRegionClick(int index) {
						// Items were added in storeList order, so the tapped index is used as a
						// list position; the size check skips any index past the end.
						if (storeList.size() > index) {
							SearchReturnModel model = storeList.get(index);
							Intent intent = new Intent(BaiduMapActivity.this, StoreSingleActivity.class);
							intent.putExtra("ID", model.getId());
							startActivityWithAnimation(intent);
						}
					}
				});
				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPause() {
		// Forwarded before super so the map view pauses along with the activity; onResume below
		// resumes it in the same way.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * 销毁地图 .
	 */
	@Override
	protected void onDestroy() {
		// Releases the map view before the activity is torn down.
		mMapView.destroy();
		super.onDestroy();
	}

	/**
	 * 初始化地图信息
	 */
	private void initMapView() {
		mMapView.setLongClickable(true);
	}
}
