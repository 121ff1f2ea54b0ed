/*
 * Lets the user pick a place on a Baidu map and returns it as an activity result. On start,
 * initMap centres the map on a fixed point, reverse-geocodes it to fill the POI list, and requests
 * one device fix from LocationClient. Each fix or finished map drag runs reverseGeocode, and
 * geocodeListener refills the shared poiList, which PoiAdapter renders. The OK view returns the
 * selected POI's coordinates and address. When the "doSnapshot" extra is set, it first marks the
 * point, waits a second, captures a square of the map to a JPEG, and adds its path.
 */
package com.bravevel.patie.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.bravevel.base.util.IoUtils;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.model.PoiModel;
import com.bravevel.patie.utils.StoragePaths2;

import net.velbelix.android.views.CustomDialog;
import net.velbelix.android.views.LoadingDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Registered as its own map-status listener so that a finished pan or zoom can trigger a new
 * reverse geocode.
 */
public class MapLocationActivity extends BaseActivity implements
		BaiduMap.OnMapStatusChangeListener {

	private MapView mapView;
	private BaiduMap baiduMap;
	private TextView titleView;
	private ListView poiListView;
	private PoiAdapter poiAdapter;
	private ImageView pinView;
	private ImageView backButton;

	private LocationClient locationClient;
	public LocationListener locationListener;

	private PoiSearch poiSearch;

	private ProgressBar progressBar;
	private View emptyView;

	/**
	 * High-accuracy mode and bd09ll coordinates are applied to locationOption each time
	 * startLocation runs.
	 */
	private LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String coordType = "bd09ll";
	LocationClientOption locationOption = null;

	/**
	 * Placeholder sizes, replaced in initMap with the real screen width and the screen height
	 * minus 48dp; getSnapshotRect reads them.
	 */
	public int screenWidth = 1280;
	public int screenHeight = 720;

	/**
	 * The same list instance is handed to PoiAdapter, so it is cleared and refilled in place,
	 * never reassigned, and the adapter is notified after each change.
	 */
	private List<PoiModel> poiList = null;
	private GeoCoder geoCoder = null;
	/**
	 * Read from the "doSnapshot" intent extra in initMap; it decides whether OK captures an image
	 * before returning.
	 */
	private boolean doSnapshot = false;

	/**
	 * Set from whichever list item is flagged selected when OK is tapped; SnapshotCallback reads
	 * it through snapshotTask.
	 */
	private PoiModel selectedPoi = null;

	/**
	 * While true, every finished map movement reloads the POI list. A list tap clears it, so the
	 * animation to the tapped POI keeps the current list. The next touch on the map sets it again.
	 */
	private boolean autoLocate = true;

	private LoadingDialog loadingDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_map_location);
		// Views must be bound before listeners and map setup use them.
		initViews();
		initListeners();
		initMap();
	}

	private void initViews() {
		mapView = (MapView) findViewById(R.id.activity_map_location_map);
		titleView = (TextView) findViewById(R.id.activity_map_location_btn_ok);
		poiListView = (ListView) findViewById(R.id.activity_map_location_list);
		backButton = (ImageView) findViewById(R.id.activity_map_location_btn_back);
		pinView = (ImageView) findViewById(R.id.activity_map_location_img_pin);
		progressBar = (ProgressBar) findViewById(R.id.activity_map_location_progress);
		emptyView = findViewById(R.id.activity_map_location_list_empty);
		poiListView.setEmptyView(emptyView);
	}

	private void initListeners() {
		setBackButton(backButton);

		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Exactly one item is flagged at a time, by the first result of a geocode or by a
				// list tap.
				for (int i = 0; i < poiList.size(); i++) {
					if (poiList.get(i).isSelected()) {
						selectedPoi = poiList.get(i);
						break;
					}
				}
				if (selectedPoi != null && selectedPoi.location != null) {
					if (doSnapshot) {
						if (loadingDialog == null) {
							loadingDialog = new LoadingDialog(me);
						}
						loadingDialog.setMessage("发送中...");
						if (!loadingDialog.isShowing()) {
							loadingDialog.show();
						}
						// The centre pin is hidden and replaced by a my-location marker at the
						// chosen POI, so the snapshot shows the marker.
						pinView.setVisibility(View.GONE);
						MyLocationData locData = new MyLocationData.Builder()// 设置定位数据
								.latitude(selectedPoi.location.latitude)
								.longitude(selectedPoi.location.longitude)
								.build();
						baiduMap.setMyLocationData(locData);
						baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
								MyLocationConfiguration.LocationMode.NORMAL, true, BitmapDescriptorFactory
								.fromResource(R.drawable.icon_gcoding)));
						// The capture runs one second after the marker is set; onDestroy cancels
						// it if the activity is closed first.
						handler.postDelayed(snapshotTask, 1 * 1000);
					} else {
						Intent intent = new Intent();
						intent.putExtra("location_lat",
								"" + selectedPoi.location.latitude);
						intent.putExtra("location_lng",
								"" + selectedPoi.location.longitude);
						intent.putExtra("name", selectedPoi.name);
						// This path joins the parts with "." and puts no "address" extra; the
						// snapshot path uses "·" and does add one.
						intent.putExtra("desc", selectedPoi.getProvince() + "."
								+ selectedPoi.getCity() + "."
								+ selectedPoi.address);
						setResult(RESULT_OK, intent);
						finish();
					}
				} else {
					showToast("请选择一个地址。");
				}
			}
		});
		poiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Stops the coming map animation from reverse-geocoding and replacing the list
				// that was just tapped.
				autoLocate = false;

				for (int i = 0; i < poiList.size(); i++) {
					if (position == i) {
						poiList.get(i).setSelected(true);
					} else {
						poiList.get(i).setSelected(false);
					}
				}
				poiAdapter.notifyDataSetChanged();

				MapStatus mMapStatus = new MapStatus.Builder().target(poiList.get(position).location).build();
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
				baiduMap.animateMapStatus(mMapStatusUpdate);
			}
		});
	}

	/**
	 * Returns a square centred in the top half of the screen, with a side one third of the shorter
	 * of the width and half the height. For example, width 1080 and height 1776 give maxHeight 888
	 * (integer halving), a side of 296, and Rect(392, 296, 688, 592).
	 */
	protected Rect getSnapshotRect() {
		double left, top, right, bottom;
		double maxWidth = screenWidth;
		double maxHeight = screenHeight / 2;

		double Edgelength;// 截取正方形边长
		if (maxHeight > maxWidth) {
			Edgelength = maxWidth / 3;
			left = (maxWidth - Edgelength) / 2;
			top = (maxHeight - Edgelength) / 2;
			right = maxWidth - (maxWidth - Edgelength) / 2;
			bottom = maxHeight - (maxHeight - Edgelength) / 2;
		} else {
			Edgelength = maxHeight / 3;
			left = (maxWidth - Edgelength) / 2;
			top = (maxHeight - Edgelength) / 2;
			right = maxWidth - (maxWidth - Edgelength) / 2;
			bottom = maxHeight - (maxHeight - Edgelength) / 2;
		}

		Rect rect = new Rect((int) left, (int) top, (int) right, (int) bottom);
		return rect;
	}

	/**
	 * Turns a reverse-geocode result into list rows. Province and city come from the address
	 * detail and are copied onto every POI, and the first POI starts selected. With no POIs the
	 * list stays empty, so the empty view can show once the spinner is hidden.
	 */
	private OnGetGeoCoderResultListener geocodeListener = new OnGetGeoCoderResultListener() {

		@Override
		public void onGetGeoCodeResult(GeoCodeResult arg0) {

		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			poiList.clear();
			if (result.getPoiList() != null) {
				ReverseGeoCodeResult.AddressComponent component = result.getAddressDetail();
				for (int i = 0; i < result.getPoiList().size(); i++) {
					PoiModel model = new PoiModel();
					model.setProvince(component.province);
					model.setCity(component.city);

					model.address = result.getPoiList().get(i).address;
					model.name = result.getPoiList().get(i).name;
					model.location = result.getPoiList().get(i).location;
					if (i == 0) {
						model.setSelected(true);
					}
					poiList.add(model);
				}
			}
			poiAdapter.notifyDataSetChanged();
			// Scrolls back to the top so the preselected first row is visible.
			if (poiList != null && poiList.size() > 0) {
				poiListView.setSelection(0);
			}
			progressBar.setVisibility(View.GONE);
			poiListView.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Order matters here: the listeners and poiList must exist before reverseGeocode and
	 * startLocation, because their callbacks use them.
	 */
	private void initMap() {
		doSnapshot = getIntent().getBooleanExtra("doSnapshot", false);

		mapView.showZoomControls(false);
		baiduMap = mapView.getMap();
		baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent arg0) {
				autoLocate = true;
			}
		});

		locationClient = new LocationClient(me);
		locationListener = new LocationListener();
		locationClient.registerLocationListener(locationListener);

		baiduMap.setOnMapStatusChangeListener(this);
		baiduMap.setMyLocationEnabled(true);

		screenWidth = DensityUtils.getScreenWidth(me);
		screenHeight = DensityUtils.getScreenHeight(me)
				- DensityUtils.dipToPx(me, 48.0F);

		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(poiListener);

		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(geocodeListener);

		poiList = new ArrayList<PoiModel>();
		poiAdapter = new PoiAdapter(poiList);
		poiListView.setAdapter(poiAdapter);

		// Initial centre and zoom shown until a location fix arrives; it is also geocoded at once
		// so the list is not empty meanwhile.
		LatLng point = new LatLng(39.95858242402, 116.46894748613727);
		MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(12.0f)
				.build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		baiduMap.animateMapStatus(mMapStatusUpdate);

		reverseGeocode(point);

		startLocation();
	}

	/**
	 * Registered with PoiSearch, but every callback ignores its result.
	 */
	OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {

		@Override
		public void onGetPoiDetailResult(PoiDetailResult arg0) {

		}

		@Override
		public void onGetPoiResult(PoiResult arg0) {
		}

		@Override
		public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

		}
	};

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Releases the search objects and stops location. Removing snapshotTask keeps a pending
		// capture from running after destroy.
		geoCoder.destroy();
		poiSearch.destroy();
		locationClient.unRegisterLocationListener(locationListener);
		locationClient.stop();
		handler.removeCallbacks(snapshotTask);
	}

	private void startLocation() {
		if (locationOption == null) {
			locationOption = new LocationClientOption();
		}
		locationOption.setLocationMode(locationMode);
		locationOption.setCoorType(coordType);
		// Asks for periodic updates, but LocationListener stops the client on its first callback,
		// so each start yields a single fix.
		locationOption.setScanSpan(5000);
		locationOption.setIsNeedAddress(true);
		locationClient.setLocOption(locationOption);
		locationClient.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A return with request code 8888 starts location again.
		if (requestCode == 8888) {
			startLocation();
		}
	}

	/**
	 * Sends an asynchronous request and shows the spinner in place of the list and empty view
	 * until geocodeListener restores them.
	 */
	protected void reverseGeocode(final LatLng latlng) {
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latlng));
		progressBar.setVisibility(View.VISIBLE);
		poiListView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
	}

	/**
	 * Holds the POI chosen when the capture was scheduled, so the result uses that POI and not a
	 * later selection.
	 */
	private class SnapshotCallback implements BaiduMap.SnapshotReadyCallback {
		private PoiModel poi = null;

		public SnapshotCallback(PoiModel poi) {
			this.poi = poi;
		}

		@Override
		public void onSnapshotReady(Bitmap snapshot) {
			// Each snapshot gets a new random file name under the default storage path, which is
			// returned as "imgPath".
			String taskp = StoragePaths2.getDefaultSubPath() + "/" + UUID.randomUUID().toString();
			File file = new File(taskp);
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				// The stream is flushed only when compress reports success, and is always closed.
				if (snapshot.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
					out.flush();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				IoUtils.closeQuietly(out);
			}
			// The result is returned even if writing the file failed; the exceptions are only
			// printed.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			Intent intent = new Intent();
			intent.putExtra("location_lat", "" + poi.location.latitude);
			intent.putExtra("location_lng", "" + poi.location.longitude);
			intent.putExtra("name", poi.name);
			intent.putExtra("address", poi.address);
			intent.putExtra("desc", poi.getProvince() + "·" + poi.getCity()
					+ "·" + poi.address);
			intent.putExtra("imgPath", taskp);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Handles one fix and then stops the client. Failure types and the permission case leave the
	 * map as it is. Other types, including offline location, centre the map at zoom 18, set the
	 * my-location data, clear overlays and reverse-geocode the new point.
	 */
	public class LocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			try {
				// Stopped first, so one fix per start and no repeats while the user browses the
				// map.
				locationClient.stop();
				switch (location.getLocType()) {
					// For these types the my-location layer is turned off. Offline location still
					// falls through and moves the map; the failure types return early.
					case BDLocation.TypeOffLineLocation:
						baiduMap.setMyLocationEnabled(false);
						break;
					case BDLocation.TypeNone:
					case BDLocation.TypeNetWorkException:
					case BDLocation.TypeOffLineLocationFail:
					case BDLocation.TypeOffLineLocationNetworkFail:
						baiduMap.setMyLocationEnabled(false);
						return;
					// This case also returns early, leaving the map and list where they were,
					// after showing a dialog.
					case BDLocation.TypeCriteriaException: {
						// 无有效定位，提示检查定位权限
						CustomDialog dialog = new CustomDialog(MapLocationActivity.this);
						dialog.setMessage("无法获取有效定位，请检查是否已经打开定位权限。");
						dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						dialog.show();
						return;
					}
					default:
						break;
				}

				LatLng targetLatLng = new LatLng(location.getLatitude(), location.getLongitude());

				float zoom = 18.0f;

				MapStatus mMapStatus = new MapStatus.Builder().target(targetLatLng).zoom(zoom).build();
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
				baiduMap.animateMapStatus(mMapStatusUpdate);

				MyLocationData locData = new MyLocationData.Builder()// 设置定位数据
						.accuracy(location.getRadius()).direction(100)
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				baiduMap.setMyLocationData(locData);
				baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
				baiduMap.clear();
				reverseGeocode(targetLatLng);
			} catch (Exception e) {
				e.printStackTrace();
				showToast("定位失败，请稍后再试。");
			}
		}
	}

	@Override
	public void onMapStatusChange(MapStatus arg0) {

	}

	@Override
	public void onMapStatusChangeFinish(MapStatus mapStatus) {
		// Reloads POIs for the new map centre only when the last interaction was a map touch, a
		// location fix or the initial setup.
		if(autoLocate){
			reverseGeocode(mapStatus.target);
		}
	}

	@Override
	public void onMapStatusChangeStart(MapStatus arg0) {

	}

	/**
	 * Renders poiList rows with name, "province·city·address" and a check icon on the selected
	 * row, reusing row views through a ViewHolder.
	 */
	private class PoiAdapter extends BaseAdapter {
		LayoutInflater inflater = null;

		List<PoiModel> items = null;

		PoiAdapter(List<PoiModel> resultList) {
			inflater = LayoutInflater.from(me);
			items = resultList;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getPoiModel(position);
		}

		public PoiModel getPoiModel(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			// Ids are not used, so every row reports 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.list_item_location, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.list_item_location_txt_name);
				holder.infoView = (TextView) convertView.findViewById(R.id.list_item_location_txt_info);
				holder.selectView = (ImageView) convertView.findViewById(R.id.list_item_location_img_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final PoiModel info = getPoiModel(position);
			holder.nameView.setText(info.name);
			holder.infoView.setText(info.getProvince() + "·" + info.getCity()
					+ "·" + info.address);
			if (info.isSelected()) {
				holder.selectView.setVisibility(View.VISIBLE);
			} else {
				holder.selectView.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView nameView;
			TextView infoView;
			ImageView selectView;
		}
	}

	/**
	 * Created during construction of the activity, so snapshotTask runs on the thread that created
	 * it.
	 */
	private Handler handler = new Handler();//主线程对象

	/**
	 * Captures the square from getSnapshotRect; SnapshotCallback then saves it and finishes with
	 * the result.
	 */
	Runnable snapshotTask = new Runnable() {
		public void run() {
			baiduMap.snapshotScope(getSnapshotRect(),
					new SnapshotCallback(selectedPoi));
		}
	};
}
