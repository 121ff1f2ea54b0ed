/*
 * Reads and writes the Contacts table through an ORMLite DAO taken from the database helper when
 * constructed. Rows are found by the contactid column, and the first match is treated as the
 * contact. Status changes through updateStatus pass a fixed transition table before only the
 * status column is written. saveContact upserts a whole contact with a looser status rule. Mute
 * and background are written by update builders filtered on contactid. Each write returns a row
 * count, with 0 meaning nothing was written or the write failed.
 */
package com.bravevel.patie.sqlite.logic;

import android.util.Log;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.Contacts;

import java.sql.SQLException;
import java.util.List;

public class ContactsLogic {

    private DatabaseHelper dbHelper = null;
    /**
     * ORMLite wraps SQL errors from this DAO's own calls in runtime exceptions, so only the
     * update-builder methods catch SQLException.
     */
    RuntimeExceptionDao<Contacts, String> contactDao;

    public ContactsLogic(DatabaseHelper helper) {
        this.dbHelper = helper;
        contactDao = dbHelper.getContactDao();

    }


    public int deleteContact(Contacts obj) {
        Log.d("ContactsORM", "orm deleted Contacts:" + obj.getId());
        return contactDao.delete(obj);
    }

    /**
     * Treats fromJid as a contactid and returns 0 without deleting when no stored row matches.
     */
    public int deleteContactByJid(String fromJid) {
        Contacts dto = getContactById(fromJid);

        if (dto == null)
            return 0;

        return deleteContact(dto);
    }


    public int updateContact(Contacts obj) {
        Log.d("ContactsORM", "orm updated Contacts:" + obj.getId());
        return contactDao.update(obj);
    }

    /**
     * Applies a status change only if the stored status allows it: 0 may go to 1–5, 1 to 2–4, 2 to
     * 3 or 4, 3 to 2 or 4, 4 to 0 or 1, and 5 to 0–4. Any other pair, including an unchanged
     * status or a stored status outside 0–5, returns 0 without writing; for example, stored 2 and
     * requested 1 gives 0. Expects a stored row with obj's contactid, since its status is read
     * directly.
     */
    public int updateStatus(Contacts obj) {
        int updateNum = 0;
        Contacts original = getContactById(obj.getContactid());

        // 状态只允许按以下规则转换
        switch (original.getStatus()) {
            case 0:

                switch (obj.getStatus()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        updateNum = updateStatusOnly(obj);
                        break;
                    default:
                        break;
                }

                break;
            case 1: {

                switch (obj.getStatus()) {
                    case 2:
                    case 3:
                    case 4:
                        updateNum = updateStatusOnly(obj);
                        break;
                    default:
                        break;
                }
            }
            break;
            case 2: {

                switch (obj.getStatus()) {
                    case 3:
                    case 4:
                        updateNum = updateStatusOnly(obj);
                        break;
                    default:
                        break;
                }
            }
            break;
            case 3: {

                switch (obj.getStatus()) {
                    case 2:
                    case 4:
                        updateNum = updateStatusOnly(obj);
                        break;
                    default:
                        break;
                }
            }
            break;
            case 4: {

                switch (obj.getStatus()) {
                    case 0:
                    case 1:
                        updateNum = updateStatusOnly(obj);
                        break;
                    default:
                        break;
                }
            }
            break;
            case 5: {

                switch (obj.getStatus()) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        updateNum = updateStatusOnly(obj);
                        break;
                    default:
                        break;
                }
            }
            default:
                break;

        }

        return updateNum;
    }

    /**
     * Updates just the status column on every row whose contactid matches, leaving obj's other
     * fields unused; a SQLException is printed and yields 0.
     */
    private int updateStatusOnly(Contacts obj) {

        int updateNum = 0;
        UpdateBuilder<Contacts, String> updateBuilder = contactDao.updateBuilder();

        try {
            updateBuilder.where().eq("contactid", obj.getContactid());
            updateBuilder.updateColumnValue("status", obj.getStatus());
            updateNum = updateBuilder.update();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return updateNum;
    }

    /**
     * Any exception from create is swallowed and reported as 0 rows inserted.
     */
    public int insertContact(Contacts obj) {
        int insertNum = 0;
        try {

            insertNum = contactDao.create(obj);

        } catch (Exception e) {

            insertNum = 0;
        }

        return insertNum;

    }

    public List<Contacts> findContacts(Contacts obj) {

        List<Contacts> list = contactDao.queryForEq("contactid",
                obj.getContactid());

        return list;

    }

    /**
     * Returns the first row matching contactid, or null when there is none.
     */
    public Contacts getContactById(String contactid){
        Contacts contacts= null;
        List<Contacts> list = contactDao.queryForEq("contactid",
                contactid);

        if(list!=null&&list.size()>0){
            contacts = list.get(0);
        }

        return contacts;
    }

    public List<Contacts> getAllContacts() {

        return contactDao.queryForAll();

    }

    /**
     * Upsert keyed on contactid: when a row exists, status, starred, mute and black are copied
     * onto it and that stored object is updated, otherwise obj is inserted.
     */
    public int saveContact(Contacts obj) {
        int saveResult = 0;
        List<Contacts> list = findContacts(obj);

        if (list.size() > 0) {
            Contacts originalObj = list.get(0);

            // Unlike updateStatus, any status change is accepted here except that a stored 1 is
            // never lowered to 0; for example, stored 4 with incoming 0 becomes 0, but stored 1
            // with incoming 0 stays 1.
            if (obj.getStatus() != originalObj.getStatus()) {
                if (1 == originalObj.getStatus() && obj.getStatus() == 0) {
                    originalObj.setStatus(1);
                } else {
                    originalObj.setStatus(obj.getStatus());
                }
            }

            if (obj.getStarred() != originalObj.getStarred()) {
                originalObj.setStarred(obj.getStarred());
            }
            if (obj.getMute() != originalObj.getMute()) {
                originalObj.setMute(obj.getMute());
            }

            if (obj.getBlack() != originalObj.getBlack()) {
                originalObj.setBlack(obj.getBlack());
            }

            saveResult = updateContact(originalObj);
        } else {

            saveResult = insertContact(obj);
        }

        return saveResult;
    }


    /**
     * Sets the mute column on all rows with contactid fromJid and returns how many changed, held
     * in delnum; a SQLException is printed and gives 0.
     */
    public int updateMute(String fromJid, int mute) {
        int delnum = 0;
        UpdateBuilder<Contacts, String> updateBuilder = contactDao.updateBuilder();

        try {
            updateBuilder.where().eq("contactid", fromJid);
            updateBuilder.updateColumnValue("mute", mute);
            delnum = updateBuilder.update();

        } catch (SQLException e) {

            delnum = 0;
            e.printStackTrace();
        }

        return delnum;

    }

    /**
     * Writes only the background column for obj's contactid; a SQLException returns 0 without
     * being logged.
     */
    public int updateBackground(Contacts obj) {
        int ret;
        UpdateBuilder<Contacts, String> updateBuilder = contactDao.updateBuilder();
        try {
            updateBuilder.where().eq("contactid", obj.getContactid());
            updateBuilder.updateColumnValue("background", obj.getBackground());
            ret = updateBuilder.update();
        } catch (SQLException e) {
            ret = 0;
        }
        return ret;
    }
}
