/*
 * Displays a shared location on a Baidu map. It reads latitude, longitude, address, desc and a
 * ChatMsgModel from the intent, then centers the map at zoom 18 on a marker at that point. It also
 * shows the user's own position through the map's my-location layer. showLocation creates the
 * LocationClient and registers a LocationReceiver, which stops the client after the first fix and
 * pushes it into the map. The "more" button opens a popup whose first item forwards the message to
 * SelectChatSessionActivity.
 */
package com.bravevel.patie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.model.ChatMsgModel;
import net.velbelix.android.views.PopupItem;
import net.velbelix.android.views.PopupListDialog;

import java.util.ArrayList;
import java.util.List;

public class LocationViewActivtiy extends BaseActivity{

	private MapView mapView;
	private BaiduMap baiduMap;
	private LocationClient locationClient;
	public LocationReceiver locationListener;
	private LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String coordType = "bd09ll";
	private LocationClientOption locationOption = null;
	
	private ImageView backButton;
	private TextView locationNameView;
	private TextView descView;
	private PopupListDialog moreDialog = null;
	private ImageView moreButton;
	/**
	 * Passed along unchanged when forwarding, and may be null if the intent had no "message"
	 * extra.
	 */
	private ChatMsgModel message = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_view_activtiy);
        
        // Views must be found first, because both initListeners and showLocation use them.
        initViews();
        initListeners();
        showLocation();
    }
		
	private void initViews() {
		mapView = (MapView) findViewById(R.id.activity_location_view_map);
		
		backButton = (ImageView) findViewById(R.id.activity_location_view_btn_back);
		locationNameView = (TextView) findViewById(R.id.activity_location_view_location_name);
		descView = (TextView) findViewById(R.id.activity_location_view_location_desc);
		moreButton = (ImageView) findViewById(R.id.activity_location_view_more);
	}

	private void initListeners() {
		setBackButton(backButton);
		
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog and its items are built on the first tap and reused on later taps.
				if (moreDialog == null) {
					moreDialog = new PopupListDialog(me);

					List<PopupItem> items = new ArrayList<PopupItem>();
					items.add(new PopupItem("发送给朋友", 0));
					// Only id 0 is handled by MoreMenuClickListener, so the cancel item with id 2
					// falls to the default branch and does nothing beyond the dialog's own
					// handling.
					items.add(new PopupItem("取消", 2));

					moreDialog.show(items, new MoreMenuClickListener());
				}

				moreDialog.show();
			}
		});
	}

	private void showLocation() {
		String latitude = getIntent().getStringExtra("latitude");
		String longitude = getIntent().getStringExtra("longitude");
		String address = getIntent().getStringExtra("address");
		String desc=getIntent().getStringExtra("desc");
		
		message=(ChatMsgModel) getIntent().getSerializableExtra("message");
		
		locationNameView.setText(address);
		descView.setText(desc);
		
		mapView.showZoomControls(false);

        baiduMap = mapView.getMap();        
        locationClient = new LocationClient(me);
        locationListener = new LocationReceiver();
        locationClient.registerLocationListener(locationListener);
        // The my-location layer is enabled before locating starts so that data set by
        // LocationReceiver is drawn.
        baiduMap.setMyLocationEnabled(true);
        startLocating();
        
        
		// Both extras are parsed with Double.valueOf, so a missing one throws NullPointerException
		// and a non-numeric one throws NumberFormatException.
		LatLng llS = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
		MapStatus mMapStatus = new MapStatus.Builder()
		.target(llS).zoom(18)
		.build();
		
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		baiduMap.animateMapStatus(mMapStatusUpdate);

		OverlayOptions oo = new MarkerOptions().position(llS)
		.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding))
		.anchor(0.5f, 0.5f);
		// Removes any earlier overlays so only this marker remains.
		baiduMap.clear();
		baiduMap.addOverlay(oo);
	}

	@Override
    public void onPause() {
        super.onPause();
        // MapView has its own lifecycle and is given each pause, resume and destroy event.
        mapView.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }
    
    @Override
    public void onDestroy() {
        // The listener is unregistered and the client stopped before the map is destroyed, so no
        // fix can update a destroyed map.
        locationClient.unRegisterLocationListener(locationListener);
        locationClient.stop();
        super.onDestroy();
        mapView.onDestroy();
    }
    
    private void startLocating(){
		// The option object is created once and reused when onActivityResult restarts locating.
		if (locationOption == null) {
			locationOption = new LocationClientOption();
		}
		locationOption.setLocationMode(locationMode);
		locationOption.setCoorType(coordType);
		// Five-second periodic scanning, although the receiver stops the client after the first
		// fix.
		locationOption.setScanSpan(5000);
		locationOption.setIsNeedAddress(true);

		locationClient.setLocOption(locationOption);
		locationClient.start();	
    }

	public class LocationReceiver implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			try {
                // Stopped on the first fix because only one position is needed for the my-location
                // marker.
                locationClient.stop();
                
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				
				baiduMap.setMyLocationData(locData);
				// NORMAL mode keeps the map from following the user, so the shared location stays
				// centered. The true flag enables direction and null passes no custom icon.
				baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
						com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.NORMAL,
						true, null));
			} catch(Exception ex) {
			}
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Locating restarts only on return from the request with code 8888.
		if (requestCode == 8888) {
			startLocating();
		}
	}
	
	private void forwardToChat() {
		Intent intent = new Intent();
		intent.setClass(me, SelectChatSessionActivity.class);
		
		intent.putExtra("message", message);
		
		startActivity(intent);
	}

	
	/**
	 * Maps popup item ids to actions, and only id 0 (forward to a chat) does anything.
	 */
	private class MoreMenuClickListener implements PopupListDialog.ItemSelectedCallback {

		@Override
		public void onItemClick(int id) {
			switch (id) {
			case 0:
				forwardToChat();
				break;

			default:
				break;
			}
		}
	}
	
}
