/*
 * Gives activities a location lookup through the Baidu location client and a progress dialog the
 * user cannot dismiss. requestLocation builds a client that repeats its requests, and the client's
 * listener hands only the first usable fix to the caller as a BaiduPositionData, then stops the
 * client. Passing positionCallback stores that result in baiduPositionData before calling the
 * subclass's onPositionReceived. onDestroy stops a client that is still running.
 */
package com.bravevel.patie.activity;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bravevel.base.YHApplication;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;

import net.velbelix.android.views.LoadingDialog;

import java.io.Serializable;

/**
 * Base activity offering a one-shot location lookup and a blocking progress dialog. Subclasses
 * receive the result through onPositionReceived.
 */
public abstract class publicActivity extends BaseActivity {

	/**
	 * Replaced on every requestLocation call, so onDestroy unregisters only the latest listener.
	 */
	BDLocationListener locationListener;
	protected LocationClient locationClient;
	LoadingDialog progressDialog;
	BaiduPositionData baiduPositionData;
	
	/**
	 * Serializable, so a position can travel in an Intent or Bundle; the Select getter and setter
	 * names map onto the plain fields below.
	 */
	public static class BaiduPositionData implements Serializable {

		private String province;
		private String city;
		private String address;
		private String building;
		private double latitude;
		private double longitude;
		private int provinceCode;
		private int cityCode;
		
		public String getSelectProvince() {
			return province;
		}
		public void setSelectProvince(String selectProvince) {
			this.province = selectProvince;
		}
		public String getSelectAddress() {
			return address;
		}
		public void setSelectAddress(String selectAddress) {
			this.address = selectAddress;
		}
		public String getSelectBuilding() {
			return building;
		}
		public void setSelectBuilding(String selectBuilding) {
			this.building = selectBuilding;
		}
		public String getSelectCity() {
			return city;
		}
		public void setSelectCity(String selectCity) {
			this.city = selectCity;
		}
		public double getSelectLatitude() {
			return latitude;
		}
		public void setSelectLatitude(double selectLatitude) {
			this.latitude = selectLatitude;
		}
		public int getSelectProvinceCode() {
			return provinceCode;
		}
		public void setSelectProvinceCode(int selectProvinceCode) {
			this.provinceCode = selectProvinceCode;
		}
		public double getSelectLongitude() {
			return longitude;
		}
		public void setSelectLongitude(double selectLongitude) {
			this.longitude = selectLongitude;
		}
		public int getSelectCityCode() {
			return cityCode;
		}
		public void setSelectCityCode(int selectCityCode) {
			this.cityCode = selectCityCode;
		}
	}
	
	public void requestLocation(final OnPositionReceivedListener listener) {
		// Each call builds a fresh client on the application context and replaces locationClient,
		// so onDestroy sees only the newest client.
		final LocationClient client = new LocationClient(YHApplication.getInstance());
		locationClient = client;
		locationListener = new BDLocationListener() {
			// With the repeating scan span set below, the client keeps reporting; this flag lets
			// only the first non-null fix reach handleLocation, and any later report stops the
			// client.
			boolean isFirst = true;
			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				// A null fix or a null listener stops the client without any callback, so the
				// caller hears nothing in that case.
				if (bdLocation == null || listener == null) {
					client.stop();
					return;
				}
				if (isFirst) {
					isFirst = false;
					handleLocation(bdLocation, client, listener);
				} else {
					client.stop();
				}
			}
		};
		locationClient.registerLocationListener(locationListener);
		// 注册定位监听
		// 定位参数设置
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开Gps
		option.setCoorType("bd09ll");// 设置Baidu坐标系
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000毫秒
		option.setIsNeedAddress(true);
		option.setIsNeedLocationDescribe(true);
		locationClient.setLocOption(option);
		locationClient.setLocOption(option);
		// 设置定位参数
		locationClient.start();
	}
	
	private static void handleLocation(BDLocation bdLocation, LocationClient locClient, OnPositionReceivedListener listener) {
		// Starts empty, so a missing or empty building name is stored as an empty string rather
		// than null.
		String building = "";//楼号
		if(!TextUtils.isEmpty(bdLocation.getBuildingName())){
			building=bdLocation.getBuildingName();
		}
		// Province and city codes are not set here, so they keep their default of 0.
		BaiduPositionData mBaiduPositionData=new BaiduPositionData();
		mBaiduPositionData.setSelectAddress(bdLocation.getAddrStr());
		mBaiduPositionData.setSelectLongitude(bdLocation.getLongitude());
		mBaiduPositionData.setSelectLatitude(bdLocation.getLatitude());
		mBaiduPositionData.setSelectProvince(bdLocation.getProvince());
		mBaiduPositionData.setSelectCity(bdLocation.getCity());
		mBaiduPositionData.setSelectBuilding(building);
		listener.onPositionReceived(mBaiduPositionData);
		// The listener runs before stop, so a callback that throws leaves the client running.
		locClient.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a started client is stopped and unregistered; a client already stopped after its
		// first fix is skipped.
		if(locationClient != null && locationClient.isStarted()) {
			locationClient.stop();
			locationClient.unRegisterLocationListener(locationListener);
		}
	}
	
	public void showProgressDialog() {
		// Returns early when a dialog is already showing, so repeated calls never stack dialogs,
		// and also when the activity is finishing, so no dialog is shown on a closing screen.
		if (progressDialog != null && progressDialog.isShowing()) {
			return;
		}
		if (isFinishing()) {
			return;
		}
		progressDialog = new LoadingDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getString(R.string.send_request));
		// Neither back nor outside taps close the dialog, so each show needs a matching
		// dismissProgressDialog.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			// Nulled only after a dismiss; a dialog that exists but is not showing stays
			// referenced.
			progressDialog=null;
		}
	}
	
	public OnPositionReceivedListener positionCallback=new OnPositionReceivedListener() {
		
		@Override
		public void onPositionReceived(BaiduPositionData mBaiduPositionData) {
			baiduPositionData=mBaiduPositionData;
			// Null results are stored but not forwarded, so subclasses only see non-null
			// positions.
			if(baiduPositionData != null) {
				publicActivity.this.onPositionReceived(mBaiduPositionData);
			}
		}
	};
	
	public interface OnPositionReceivedListener {
		public void onPositionReceived(BaiduPositionData mBaiduPositionData);
	}
	
	public abstract void onPositionReceived(BaiduPositionData mBaiduPositionData);
}
