/*
 * Lets the user pick a place to attach by taking one location fix, reverse-geocoding it, and
 * listing a "hide location" row, a city row and the nearby POIs. onCreate sets up the geocoder and
 * adapter before starting location. The location listener stops the client after the first fix and
 * passes the coordinates to the geocoder, whose listener refills the shared poiList, notifies the
 * adapter and preselects a row. A tap returns the chosen text under the "location" extra with
 * RESULT_OK: empty for row 0, the city name for row 1, the POI address otherwise.
 */
package com.bravevel.patie.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bravevel.base.YHApplication;
import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.adapter.PoiAdapter;
import com.bravevel.patie.model.UserInfoModel;
import com.bravevel.patie.utils.DebugLog;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.widget.TwoWayView;
import net.velbelix.android.views.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import lib.lhh.fiv.library.FrescoImageView;

public class LocationActivity extends BaseActivity {

	@BindView(R.id.title)
	TextView title;
	@BindView(R.id.location_address_list)
	TwoWayView locationAddressList;
	@BindView(R.id.guest_bg)
	FrescoImageView guestBg;
	private LocationClient locationClient;
	private GeoCoder geoCoder = null;
	/**
	 * Backs the adapter and is indexed by list position on tap, so rows 0 and 1 are always the two
	 * synthetic entries once a geocode result has arrived.
	 */
	private List<PoiInfo> poiList = new ArrayList<PoiInfo>();
	private PoiAdapter adapter;
	/**
	 * Holds only the address taken from the incoming "location" extra; null means no earlier
	 * choice, and row 0 is then preselected.
	 */
	private PoiInfo selectedPoi;
	private LoadingDialog progressDialog;

	/**
	 * Stops the client on the first fix because the one-second scan span would otherwise keep
	 * delivering fixes and trigger repeated reverse geocodes.
	 */
	private BDLocationListener locationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			DebugLog.logError(" " + location);
			stopLocation();
			LatLng curPoint = new LatLng(location.getLatitude(),
					location.getLongitude());
			reverseGeocode(curPoint);
		}
	};

	private OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener() {
		@Override
		public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// Cleared first so that a later result replaces the rows instead of appending
			// duplicates after the old ones.
			poiList.clear();
			// The first two entries are "hide location" and the city alone
			PoiInfo noShowLocation = new PoiInfo();
			noShowLocation.name = "不显示位置";
			PoiInfo poiInfo = new PoiInfo();
			// A failed look-up carries no address detail, and the city row is then left unnamed.
			poiInfo.name = result.getAddressDetail() == null ? null : result.getAddressDetail().city;
			poiList.add(noShowLocation);
			poiList.add(poiInfo);

			// With no POI list in the result, only the two entries above are shown and no row gets
			// checked; the dialog is dismissed either way.
			if (result.getPoiList() != null) {
				poiList.addAll(result.getPoiList());
				// The list is non-null and already holds at least the two synthetic rows here, so
				// row 0 is always checked before selectCurrentItem may move the check.
				if (poiList != null && poiList.size() > 0) {
					locationAddressList.setItemChecked(0, true);
				}
				adapter.notifyDataSetChanged();

				// Runs after notifyDataSetChanged so the checked index refers to the refreshed
				// rows.
				selectCurrentItem();
			} else {
				adapter.notifyDataSetChanged();
			}
			dismissProgressDialog();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		ButterKnife.bind(this);

		initHeader();
		initLocationList();
		// Must run before startLocation so selectedPoi is set by the time the first geocode result
		// calls selectCurrentItem.
		parseIntentLocation();

		setupItemClickListener();

		// Stays up until the geocode result or onDestroy dismisses it.
		showProgressDialog("");
		startLocation();
	}

	private void parseIntentLocation() {
		Intent intent = getIntent();
		if (intent.hasExtra("location")) {
			String location = intent.getStringExtra("location");
			// An empty or missing extra leaves selectedPoi null.
			if (!TextUtils.isEmpty(location)) {
				selectedPoi = new PoiInfo();
				selectedPoi.address = location;
			}
		}
	}

	private void setupItemClickListener() {
		locationAddressList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						locationAddressList.setItemChecked(position, true);

						// Row 0 is "hide location", so an empty string is returned.
						if (position == 0) {
							Intent data = new Intent();
							data.putExtra("location", "");
							setResult(RESULT_OK, data);
							finish();
						} else {
							PoiInfo poiInfo = poiList.get(position);

							StringBuilder sb = new StringBuilder();
							// The city row carries only a name, while real POIs are reported by
							// address. A city row built from a failed lookup has a null name and
							// returns "".
							if (position == 1) {
								sb.append(poiInfo.name == null ? ""
										: poiInfo.name);
							} else {
								sb.append(poiInfo.address == null ? ""
										: poiInfo.address);
							}

							Intent data = new Intent();
							data.putExtra("location", sb.toString().trim());
							setResult(RESULT_OK, data);
							finish();
						}
					}
				});
	}

	private void initLocationList() {
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);

		adapter = new PoiAdapter(this, 0, poiList, locationAddressList);

		locationAddressList.setAdapter(adapter);
		locationAddressList.setChoiceMode(TwoWayView.ChoiceMode.SINGLE);
		locationAddressList.setItemMargin(10);
		locationAddressList.setItemChecked(-1, true);
	}

	private void initHeader() {
		title.setText(R.string.location);

		UserInfoModel userInfoModel = Prefs
				.getUserInfo(YHApplication.getInstance());
		// The profile photo is resized to 300x300 and blurred as the header background, with
		// bg_me_3x as the fallback drawable.
		FrescoImageLoader.displayImageProcessedResized(guestBg,
				userInfoModel.getProfile_photo(), R.drawable.bg_me_3x, false,
				new Point(300, 300), new jp.wasabeef.fresco.processors.BlurPostprocessor(this, 70));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping and unregistering keeps late fixes from reaching a destroyed activity.
		// geoCoder.destroy relies on initLocationList having run in onCreate.
		stopLocation();
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(locationListener);
		}
		dismissProgressDialog();
		geoCoder.destroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@OnClick(R.id.btn_back)
	public void onClick() {
		finish();
	}

	private void startLocation() {
		// The client is created and the listener registered only once, so later calls do not
		// register the listener twice.
		if (locationClient == null) {
			locationClient = new LocationClient(YHApplication.getInstance());
			locationClient.registerLocationListener(locationListener);
		}

		// A running client is stopped before the new options are applied and it is restarted.
		if (locationClient.isStarted()) {
			locationClient.stop();
		}

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		option.setIsNeedLocationDescribe(true);
		// bd09ll coordinates match what the Baidu GeoCoder in reverseGeocode expects.
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);

		locationClient.setLocOption(option);
		locationClient.start();
	}

	private void stopLocation() {
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.stop();
		}
	}

	protected void reverseGeocode(LatLng point) {
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
	}

	/**
	 * Compares the incoming address with each row's address and name, and the last match wins. For
	 * example, an extra "Beijing" matching the city row's name gives index 1 unless a later POI
	 * also matches. With no match, selectIndex stays -1.
	 */
	private void selectCurrentItem() {
		if (selectedPoi != null) {
			int selectIndex = -1;
			for (int i = 0; i < poiList.size(); i++) {
				final PoiInfo poiInfo = poiList.get(i);
				if (!TextUtils.isEmpty(selectedPoi.address)) {
					if (selectedPoi.address.equals(poiInfo.address)
							|| selectedPoi.address.equals(poiInfo.name)) {
						selectIndex = i;
					}
				}
			}

			locationAddressList.setItemChecked(selectIndex, true);
		} else {
			locationAddressList.setItemChecked(0, true);
		}
	}

	protected void showProgressDialog(String message) {
		// A new dialog is created only when none is showing, so repeated calls do not stack
		// dialogs.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new LoadingDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(message);
			progressDialog.show();
		}
	}

	protected void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			// Cleared so the next showProgressDialog builds a fresh dialog.
			progressDialog = null;
		}
	}
}
