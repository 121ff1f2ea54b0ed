/*
 * Drives a face library list whose pull-to-refresh mode is disabled. initData requests the list
 * from the server, and the callback's onUpdate rebuilds the shared collection. Before the adapter
 * is refreshed, each model's status is set from the local face library table. Tapping a row opens
 * the detail screen with that model. The constructor does not call initData, so nothing loads
 * until it is called.
 */
package com.bravevel.patie.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.bravevel.base.okhttp.HttpClient;
import com.bravevel.base.okhttp.HttpClientFactory;
import com.bravevel.base.okhttp.HttpException;
import com.bravevel.base.okhttp.ResponseCallback;
import com.bravevel.patie.activity.BigFaceDetailActivity;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.adapter.BigFaceListAdapter;
import com.bravevel.patie.model.BigFaceModel;
import com.bravevel.patie.sqlite.logic.BigFaceLibDao;
import com.bravevel.patie.sqlite.dto.BigFaceLib;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.utils.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.ListViewController;
import net.velbelix.android.views.pullview.PullToRefreshBase;
import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

public class BigFaceListView extends ListViewController {
	private BigFaceListAdapter adapter;
	private HttpClient requestManager;
	private String myId = null;
	/**
	 * The adapter's backing list, cleared and refilled in place so the adapter keeps the same
	 * reference.
	 */
	public List<BigFaceModel> collection;
	BigFaceLibDao bigFaceLibLogic = null;


	public BigFaceListView(Activity delegate, PullToRefreshSwipeListView listView) {
		super(delegate, listView);
		init();
	}
	private void init(){
		requestManager = HttpClientFactory.getHttpClient();
		myId = Prefs.getUser(getActivity()).getUser_id();

		collection = new ArrayList<BigFaceModel>();
		adapter = new BigFaceListAdapter(this,collection);
		setAdapter(adapter);
		listView.setSelector(new BitmapDrawable());
		ptrSwipeListView.setMode(PullToRefreshBase.Mode.DISABLED);
		// The DAO reads through the hosting activity's database helper, which is why getActivity
		// returns a BaseActivity.
		bigFaceLibLogic = new BigFaceLibDao(getActivity().getHelper());

	}

	@Override
	public  BaseActivity getActivity(){
		return (BaseActivity) super.getActivity();
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo) {

	}

	@Override
	public void onItemClickListener(AdapterView<?> parent, View view,
									int position, long id) {
		// List positions are one ahead of collection indexes, so position 1 opens collection item
		// 0.
		BigFaceModel model = collection.get(position - 1);
		Intent intent = new Intent();
		intent.putExtra("faceLibModel", model);
		intent.setClass(getActivity(), BigFaceDetailActivity.class);
		getActivity().startActivity(intent);
	}

	@Override
	public boolean OnItemLongClickListener(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		return false;
	}

	public void initData(){
		requestManager.get(UrlConfig.UrlEndpoints.faceLibUrl(getActivity()), new GetBigFaceRequestCallback());
	}
	private class GetBigFaceRequestCallback implements ResponseCallback {
		@Override
		public void onSuccess(JSONObject response) {
			// The response's data field is parsed as a JSON array string into models.
			List<BigFaceModel> data = JSONObject.parseArray(response.getString("data"), BigFaceModel.class);
			onUpdate(data);
		}

		@Override
		public void onFailure(Throwable throwable) {
            HttpException exception = (HttpException) throwable;
			exception.getMessage();
		}
	}
	private void onUpdate(List<BigFaceModel> list){
		// Cleared first, so an empty or null result leaves an empty list on screen.
		collection.clear();
		if (list != null && list.size() > 0){

			for (int i = 0; i < list.size(); i++){
				// No local record gives UNDOWNLOAD, activited "1" gives USING and "0" gives
				// UNUSING; any other value leaves the parsed status unchanged.
				BigFaceLib faceLib = bigFaceLibLogic.findByFaceLibId(list.get(i).getFacelib_id());
				if (faceLib == null){
					list.get(i).setStatus(BigFaceModel.UNDOWNLOAD);
				}else{
					if ("1".equals(faceLib.getActivited())){
						list.get(i).setStatus(BigFaceModel.USING);
					}else if ("0".equals(faceLib.getActivited())){
						list.get(i).setStatus(BigFaceModel.UNUSING);
					}
				}
			}
			collection.addAll(list);
		}
		adapter.notifyDataSetChanged();
	}
}
