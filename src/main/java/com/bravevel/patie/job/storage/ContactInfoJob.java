/*
 * Fetches profile data for a list of user ids from the HTTP user endpoint and saves each returned
 * profile into the local person table. onRun opens a database helper and calls fetchContacts.
 * fetchContacts either returns at once for an empty list or starts an asynchronous POST whose
 * ContactInfoCallback later calls saveContacts. The type field controls OperationResult events:
 * only type 1 reports the empty-list, success and failure outcomes. Remark names, when given, are
 * written to the matching person rows.
 */
package com.bravevel.patie.job.storage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.path.android.jobqueue.Params;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.ReceiveEvent;
import com.bravevel.base.job.BaseJob;
import com.bravevel.base.okhttp.HttpClientFactory;
import com.bravevel.base.okhttp.ResponseCallback;
import com.bravevel.patie.event.OperationResult;
import com.bravevel.patie.form.PersonInfoJobForm;
import com.bravevel.patie.model.PersonModel;
import com.bravevel.patie.model.UserEditModel;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.Person;
import com.bravevel.patie.sqlite.logic.PersonDao;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.UrlConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactInfoJob extends BaseJob {
	
	/**
	 * Holds the user ids to fetch; the map constructor fills it from the map's keys.
	 */
	private List<String> contacts = null;
	/**
	 * Maps user id to remark name; it is null when the job is built from a plain list.
	 */
	private Map<String,String> remarkNames = null;
	
	private int type = 0;
	
	public ContactInfoJob(Params pJobParams) {
		super(pJobParams);
	}
	
	public ContactInfoJob(List<String> contracts,int type){
		super(null);
		this.contacts = contracts;
		this.type = type;
		
	}
	
	/**
	 * Each key of remarkNames is a user id to fetch, and its value becomes that person's remark
	 * name and remark pinyin.
	 */
	public ContactInfoJob(Map<String,String> remarkNames,int type){
		super(null);
		this.contacts  = new ArrayList<String>();
	    this.contacts.addAll(remarkNames.keySet());
		this.remarkNames =remarkNames;
		this.type = type;
	}

	@Override
	public void onAdded() {
		super.onAdded();
		YHApplication.getInstance().getEventBus().post(new ContactInfoEvent(ReceiveEvent.EventType.queue));
	}
	
	@Override
	public void onRun() throws Throwable {
		super.onRun();
		// The success event is posted once the request has been dispatched, not after the response
		// is saved. Saving happens later in ContactInfoCallback.
		try {
			 DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);  
			
			 fetchContacts(contacts,dbHelper);

			 OpenHelperManager.releaseHelper();
			 YHApplication.getInstance().getEventBus().post(new ContactInfoEvent(ReceiveEvent.EventType.success));
		} catch (Exception e) {				
			YHApplication.getInstance().getEventBus().post(new ContactInfoEvent(ReceiveEvent.EventType.error));
		}
	}
	
	/**
	 * Carries the asynchronous HTTP response back to the job. onSuccess saves the response and
	 * onFailure only reports; both read the outer job's type.
	 */
	private class ContactInfoCallback implements ResponseCallback{
		
		DatabaseHelper helper;
		
		public ContactInfoCallback( DatabaseHelper helper) {
			this.helper = helper;
		}


		@Override
		public void onSuccess(JSONObject response) {
			saveContacts(response,helper);
			if(type == 1)
				YHApplication.getInstance().getEventBus().post(new OperationResult(true,3));
		}

		@Override
		public void onFailure(Throwable throwable) {
			if(type == 1)
				YHApplication.getInstance().getEventBus().post(new OperationResult(false,4));			
		}
		
	}
	
	private void fetchContacts(List<String> contracts,DatabaseHelper dbHelper){
		// With no ids there is nothing to request, but type 1 callers still get a success
		// OperationResult.
		if(contracts.size() == 0){
			if(type == 1)
				YHApplication.getInstance().getEventBus().post(new OperationResult(true,2));
			return;
		}
		// The ids are sent as an array inside PersonInfoJobForm, and the response is delivered to
		// ContactInfoCallback, not returned here.
		String[] user  = new String[contracts.size()]; 		
		PersonInfoJobForm form = new PersonInfoJobForm(contracts.toArray(user));
		HttpClientFactory.getHttpClient().post(UrlConfig.UrlEndpoints.userUrl(YHApplication.getInstance()), form,new ContactInfoCallback(dbHelper));
	}
	
	/**
	 * Maps each UserEditModel in the response's data array to a Person, saves or updates it, and
	 * returns the sum of the DAO's return values. It gets its own helper and releases it in
	 * finally, so the release also happens when a row throws.
	 */
	private int saveContacts(JSONObject result, DatabaseHelper databaseHelper){
		int count = 0;
		PersonModel info =  JSON.parseObject(result.toString(), PersonModel.class);
		
		UserEditModel datas[] = info.getData();
		DatabaseHelper dh =  OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
		PersonDao lpDao = new PersonDao(dh);
		try {
		
		for(UserEditModel data:datas){
			// Entries without a nick name are skipped and never saved.
			if(PatieUtils.isBlank(data.getNick_name()))
				continue;
			Person dto = new Person();
			dto.setNick_name(data.getNick_name());
			dto.setCompany(data.getCompany());
			dto.setDegrees(data.getDegrees());
			dto.setEmail(data.getEmail());
			if(data.getGender() != null)
				dto.setGender(data.getGender());
			dto.setName(data.getUser_name());
			dto.setPhone(data.getPhone());
			
			// Pinyin for the user name is computed only when the name is non-blank, using the
			// pinyin helper.
			if(!PatieUtils.isBlank(data.getUser_name()))
				dto.setPinyin(com.sina.weibo.sdk.register.mobile.PinyinUtils.getInstance(YHApplication.getInstance()).getPinyin(data.getUser_name()));
			
			dto.setPosition(data.getPosition());
			dto.setProfilephoto(data.getProfile_photo());
			dto.setQq(data.getQq());
			// The QR code value is a fixed address prefix followed by the user id.
			dto.setQRCode("http://www.app.example/qr_code/person_" + data.getUser_id());
			
			// remark name
			if(remarkNames != null &&  remarkNames.get(data.getUser_id()) != null){
				// A remark name is applied only when a map was given and it has a non-null entry
				// for this user id. Its pinyin is stored alongside it.
				dto.setRemarkname(remarkNames.get(data.getUser_id()));
				dto.setRemarkpinyin(com.sina.weibo.sdk.register.mobile.PinyinUtils.getInstance(YHApplication.getInstance()).getPinyin(remarkNames.get(data.getUser_id())));
			}
			
			dto.setSalary(data.getSalary());
			dto.setSignature(data.getSignature());
			dto.setSituation(data.getJob_idea());
			dto.setUserId(data.getUser_id());
			dto.setWeixin(data.getWeixin());
			dto.setWorkaddress(data.getWork_address());
			dto.setWorkyear(data.getWork_year());
			dto.setYuke(data.getYuke());
			
			// User type and the three flags are parsed only when non-blank. Text that is not an
			// integer throws NumberFormatException, which leaves the loop with the rows saved so
			// far.
			if(!PatieUtils.isBlank(data.getUser_type()))
				dto.setUserType(Integer.valueOf(data.getUser_type()));
			
			dto.setEducation(data.getEducation());
			dto.setExperience(data.getExperience());
			dto.setIntroduction(data.getIntroduction());
			dto.setBackground(data.getBackground());
			
			
			if(!PatieUtils.isBlank(data.getBroadcast_flag()))
				dto.setBroadcastflag(Integer.parseInt(data.getBroadcast_flag()));
			
			if(!PatieUtils.isBlank(data.getMessage_flag()))
				dto.setMessageflag(Integer.parseInt(data.getMessage_flag()));
			
			if(!PatieUtils.isBlank(data.getNotice_flag()))
				dto.setNoticeflag(Integer.parseInt(data.getNotice_flag()));
			
			dto.setLongitude(data.getLongitude());
			dto.setLatitude(data.getLatitude());
			dto.setAddress(data.getAddress());
			
			
			if(!PatieUtils.isBlank(data.getTag()))
				dto.setTag(data.getTag());
			if(!PatieUtils.isBlank(data.getFocus_tag()))
				dto.setFocustag(data.getFocus_tag());
			
			dto.setIsFocus(data.getIsFocus());
			dto.setFans_count(data.getFans_count());
			dto.setFollow_count(data.getFollow_count());
			dto.setPublish_job_count(data.getPublish_job_count());
			dto.setRecevie_job_count(data.getReceive_job_count());
			dto.setGrade_score(data.getGrade_score());
			if(!PatieUtils.isBlank(data.getEstimate_score()))
				dto.setEstimate_score(data.getEstimate_score());
			// Each DAO result is added to count; if every call returned 1, three saved persons
			// would give 3.
			int result1 = lpDao.saveOrUpdatePerson(dto);
			
			count += result1;
		}
		} finally {
			OpenHelperManager.releaseHelper();
		}
				 
		return count;
	}


	@Override
	protected void onCancel() {
		super.onCancel();
		YHApplication.getInstance().getEventBus().post(new ContactInfoEvent(ReceiveEvent.EventType.withdraw));
	}
	
	//Event class for calling event
	public static class ContactInfoEvent extends ReceiveEvent{
		
		public  ContactInfoEvent(){};
		String users[] = null;
		
		public ContactInfoEvent(EventType eventtype){
			super(eventtype);
	
		}
	}

}
