/*
 * Wraps an ORMLite RuntimeExceptionDao for Person rows, and every lookup here filters on the
 * userId column. The DAO comes from DatabaseHelper in the constructor and is shared by all
 * methods. saveOrUpdatePerson is the main entry point. It finds an existing row through
 * queryByUserId, merges the incoming fields into it and calls updatePerson; with no match it calls
 * insertPerson instead. findByJid and getDisplayName first reduce a JID to the name part
 * JID.getName returns, then run the same userId lookup.
 */
package com.bravevel.patie.sqlite.logic;

import android.util.Log;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.bravevel.base.YHApplication;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.Person;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.xmpp.util.JID;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PersonDao {

	private DatabaseHelper databaseHelper = null;
	/**
	 * Typed with String ids; every read and write in the class goes through this one instance.
	 */
	RuntimeExceptionDao<Person, String> personDao;

	public PersonDao(DatabaseHelper databaseHelper) {
		this.databaseHelper = databaseHelper;
		personDao = this.databaseHelper.getPersonDao();

	}

	// 查找所有数据
	public List<Person> getAllPersons() {
		return personDao.queryForAll();
	}

	public int updatePerson(Person person) {
		Log.d("PersonORM", "orm updated Person:" + person.getId());
		// Writes every column of the given object to the row with its id and returns the row count
		// ORMLite reports.
		return personDao.update(person);
	}

	public int insertPerson(Person person) {
		int count = 0;
		try {
			// Any exception is logged here, and callers see a failed insert only as a count of 0.
			count = personDao.create(person);
		} catch (Exception ex) {
			Log.e("PersonORM", "orm insert Person failed", ex);
		}
		return count;
	}

	// user ID
	public List<Person> queryByUserId(Person person) {
		List<Person> personList;
		// A blank userId yields an empty list without querying, so saveOrUpdatePerson then takes
		// the insert branch.
		if (PatieUtils.isBlank(person.getUserId())) {
			personList = new ArrayList<Person>();
		} else {
			personList = personDao.queryForEq("userId", person.getUserId());
		}
		return personList;
	}
	
	/**
	 * Unlike queryByUserId there is no blank check; the first match is returned, or null when
	 * there is none.
	 */
	public Person findByUserId(String userid) {
		List<Person> personList = personDao.queryForEq("userId", userid);
		Person person = null;
		if (personList != null && personList.size() > 0) {
			person = personList.get(0);
		}
		return person;
	}
	
	public int updateRemark(Person person) {
		int result = 0;
		// Changes only remarkname and remarkpinyin, on every row whose userId matches;
		// remarkpinyin is written as passed, not recomputed as in saveOrUpdatePerson.
		UpdateBuilder<Person, String> ub = personDao.updateBuilder();
		try {
			Where<Person, String> where = ub.where();
			where.eq("userId", person.getUserId());
			ub.updateColumnValue("remarkname", person.getRemarkname());
			ub.updateColumnValue("remarkpinyin", person.getRemarkpinyin());
			// On SQLException result stays 0, the same value callers get when no row matches.
			result = ub.update();
		} catch (SQLException e) {
		}
		return result;
	}

	/**
	 * 插入或者更新Person
	 */
	public int saveOrUpdatePerson(Person person) {
		int result;
		// Only the first row with the same userId is merged into and written back; any further
		// matches are left as they are.
		List<Person> all = queryByUserId(person);
		if (all.size() > 0) {
			Person orignal = all.get(0);
			// 找到了,则更新
			// UPDATE
			if (!PatieUtils.isBlank(person.getCompany()))
				orignal.setCompany(person.getCompany());
			else {
				// Company, position, experience, education, tag and company_name are cleared to
				// empty text when the incoming value is blank, while most other text fields keep
				// the stored value instead.
				orignal.setCompany("");
			}

			if (!PatieUtils.isBlank(person.getDegrees()))
				orignal.setDegrees(person.getDegrees());
			if (!PatieUtils.isBlank(person.getEmail()))
				orignal.setEmail(person.getEmail());
			// Gender 0 counts as unset and keeps the stored gender.
			if (person.getGender() != 0)
				orignal.setGender(person.getGender());
			if (!PatieUtils.isBlank(person.getName())) {
				orignal.setName(person.getName());
				// pinyin is recomputed from the new name with pyHelper.getPinyin.
				com.sina.weibo.sdk.register.mobile.PinyinUtils pyHelper = com.sina.weibo.sdk.register.mobile.PinyinUtils.getInstance(YHApplication.getInstance());
				String pinyin = pyHelper.getPinyin(person.getName());
				orignal.setPinyin(pinyin);
			}
			// Runs after the name branch, so when both name and nick_name are set, the stored
			// pinyin comes from the nick name.
			if (!PatieUtils.isBlank(person.getNick_name())) {
				orignal.setNick_name(person.getNick_name());
				com.sina.weibo.sdk.register.mobile.PinyinUtils pyHelper = com.sina.weibo.sdk.register.mobile.PinyinUtils.getInstance(YHApplication.getInstance());
				String pinyin = pyHelper.getPinyin(person.getNick_name());
				orignal.setPinyin(pinyin);
			}
			if (!PatieUtils.isBlank(person.getPhone()))
				orignal.setPhone(person.getPhone());
			if (!PatieUtils.isBlank(person.getPosition()))
				orignal.setPosition(person.getPosition());
			else {
				orignal.setPosition("");
			}

			if (!PatieUtils.isBlank(person.getProfilephoto()))
				orignal.setProfilephoto(person.getProfilephoto());
			if (!PatieUtils.isBlank(person.getQq()))
				orignal.setQq(person.getQq());
			// 备注名不能为空
			if (!PatieUtils.isBlank(person.getRemarkname())) {
				// Remark pinyin follows the new remark name; a blank remark leaves both the stored
				// remark name and its pinyin unchanged.
				orignal.setRemarkname(person.getRemarkname());
				com.sina.weibo.sdk.register.mobile.PinyinUtils pyHelper = com.sina.weibo.sdk.register.mobile.PinyinUtils.getInstance(YHApplication.getInstance());
				String pinyin = pyHelper.getPinyin(person.getRemarkname());
				orignal.setRemarkpinyin(pinyin);
			}
			if (!PatieUtils.isBlank(person.getSalary()))
				orignal.setSalary(person.getSalary());
			if (!PatieUtils.isBlank(person.getSignature()))
				orignal.setSignature(person.getSignature());
			if (!PatieUtils.isBlank(person.getSituation()))
				orignal.setSituation(person.getSituation());
			// userId cannot be blank here because queryByUserId found a match, so the QR code is
			// always rebuilt from it.
			if (!PatieUtils.isBlank(person.getUserId())) {
				orignal.setUserId(person.getUserId());
				orignal.setQRCode("http://www.contacts.example/qr_code/person_" + person.getUserId());
			}
			if (!PatieUtils.isBlank(person.getWeixin()))
				orignal.setWeixin(person.getWeixin());
			if (!PatieUtils.isBlank(person.getWorkaddress()))
				orignal.setWorkaddress(person.getWorkaddress());
			// 工作年限
			if (!PatieUtils.isBlank(person.getWorkyear()))
				orignal.setWorkyear(person.getWorkyear());
			if (!PatieUtils.isBlank(person.getYuke()))
				orignal.setYuke(person.getYuke());
			// userType, the three flags, authentication and the counters are copied
			// unconditionally, so the incoming object must carry their current values or the
			// stored ones are overwritten.
			orignal.setUserType(person.getUserType());

			if (!PatieUtils.isBlank(person.getExperience()))
				orignal.setExperience(person.getExperience());
			else {
				orignal.setExperience("");
			}

			if (!PatieUtils.isBlank(person.getEducation()))
				orignal.setEducation(person.getEducation());
			else {
				orignal.setEducation("");
			}

			if (!PatieUtils.isBlank(person.getIntroduction()))
				orignal.setIntroduction(person.getIntroduction());
			if (!PatieUtils.isBlank(person.getBackground()))
				orignal.setBackground(person.getBackground());
			orignal.setBroadcastflag(person.getBroadcastflag());
			orignal.setMessageflag(person.getMessageflag());
			orignal.setNoticeflag(person.getNoticeflag());
			if (!PatieUtils.isBlank(person.getLongitude()))
				orignal.setLongitude(person.getLongitude());
			if (!PatieUtils.isBlank(person.getLatitude()))
				orignal.setLatitude(person.getLatitude());
			if (!PatieUtils.isBlank(person.getAddress()))
				orignal.setAddress(person.getAddress());
			orignal.setAuthentication(person.getAuthentication());
			orignal.setVisitor_count(person.getVisitor_count());
			if (!PatieUtils.isBlank(person.getVisitors()))
				orignal.setVisitors(person.getVisitors());
			orignal.setFans_count(person.getFans_count());
			orignal.setFollow_count(person.getFollow_count());
			orignal.setPublish_job_count(person.getPublish_job_count());
			orignal.setRecevie_job_count(person.getRecevie_job_count());
			orignal.setGrade_score(person.getGrade_score());
			if (!PatieUtils.isBlank(person.getTag()))
				orignal.setTag(person.getTag());
			else {
				orignal.setTag("");
			}

			if (!PatieUtils.isBlank(person.getFocustag()))
				orignal.setFocustag(person.getFocustag());
			
			if (!PatieUtils.isBlank(person.getEstimate_score()))
				orignal.setEstimate_score(person.getEstimate_score());
			
			if (!PatieUtils.isBlank(person.getAge()))
				orignal.setAge(person.getAge());

			if (!PatieUtils.isBlank(person.getCompany_name()))
				orignal.setCompany_name(person.getCompany_name());
			else {
				orignal.setCompany_name("");
			}
			if (!PatieUtils.isBlank(person.getCompany_intro()))
				orignal.setCompany_intro(person.getCompany_intro());
			
			// Returns the update's row count; the insert branch returns 0 when creation throws.
			result = updatePerson(orignal);

		} else {
			// 新的数据,插入
			// INSERT
			result = insertPerson(person);
		}
		return result;
	}
	
	/**
	 * Same first-match lookup as findByUserId, after reducing the JID with JID.getName.
	 */
	public Person findByJid(String jid) {
		String name = JID.getName(jid);
		List<Person> personList = personDao.queryForEq("userId", name);
		Person person = null;
		if (personList != null && personList.size() > 0) {
			person = personList.get(0);
		}
		return person;
	}

	/**
	 * Falls back from remark name, to name, to the JID's name part; for example, a row with a
	 * blank remark name and a set name shows the name.
	 */
	public String getDisplayName(String jid) {
		String name = JID.getName(jid);
		List<Person> personList = personDao.queryForEq("userId", name);
		if (personList != null && personList.size() > 0) {
			if (!PatieUtils.isBlank(personList.get(0).getRemarkname())) {
				name = personList.get(0).getRemarkname();
			} else if (!PatieUtils.isBlank(personList.get(0).getName())) {
				name = personList.get(0).getName();
			}
		}
		return name;
	}

}
