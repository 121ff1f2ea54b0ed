/*
 * Rebuilds a group's avatar from its members' avatars and saves it as the group's profile photo.
 * updateProfilePhoto holds one OrmLite helper while buildGroupPortrait reads up to nine members
 * and their Person rows, cuts each image to a layout entity from createPortraitEntities, and
 * merges them with GroupPortrait.getCombineBitmaps. The image goes to a new file, the old photo
 * file is deleted, and the group row is saved with the new file URI before a success
 * SyncResultEvent is posted.
 */
package com.bravevel.patie.job.group;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.util.BitmapUtil;
import com.bravevel.base.event.ReceiveEvent;
import com.bravevel.base.job.PostIQJob;
import com.bravevel.patie.job.notify.SyncResultJob;
import com.bravevel.patie.model.GroupPortrait;
import com.bravevel.patie.model.MyBitmapEntity;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.logic.GroupMemberDao;
import com.bravevel.patie.sqlite.logic.GroupsDao;
import com.bravevel.patie.sqlite.logic.PersonDao;
import com.bravevel.patie.sqlite.dto.GroupMember;
import com.bravevel.patie.sqlite.dto.Groups;
import com.bravevel.patie.sqlite.dto.Person;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.StoragePaths2;
import com.bravevel.xmpp.util.JID;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class GProfileJob extends PostIQJob {

    private Groups groups = null;

    public GProfileJob(Groups pGroups) {
        super(null);

        groups = pGroups;
    }

    @Override
    public void onAdded() {
        super.onAdded();
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();

        updateProfilePhoto();

        // Reached only if updateProfilePhoto returns normally; an exception from it skips this
        // success event.
        YHApplication.getInstance().getEventBus().post(new SyncResultJob.SyncResultEvent(ReceiveEvent.EventType.success));
    }

    @Override
    protected void onCancel() {
        super.onCancel();
    }

    private void updateProfilePhoto() {
        // OpenHelperManager counts references, so the finally block must release the helper once
        // on every path, including when building or saving the bitmap throws.
        DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
        try {

        Bitmap groupPortraitBitMap = buildGroupPortrait(groups.getGroupid(), dbHelper);

        // save file
        String fileName = StoragePaths2.getDefaultSubPath() + File.separator + UUID.randomUUID().toString();
        // A random UUID name means each rebuild writes a fresh file rather than overwriting the
        // one the row currently points at.
        BitmapUtil.saveBitmapToFile(groupPortraitBitMap, fileName);

        GroupsDao groupLogic = new GroupsDao(dbHelper);
        Groups dto = groupLogic.findGroupByGroupId(groups.getGroupid());

        String oldFileUri = dto.getProfilephoto();
        if (!PatieUtils.isBlank(oldFileUri)) {
            File oldPortraitFile = new File(oldFileUri.replace("file://", ""));

            if (oldPortraitFile != null && oldPortraitFile.exists())
                oldPortraitFile.delete();
        }

        dto.setProfilephoto("file://" + fileName);
        groupLogic.saveGroup(dto);

        } finally {
            //释放helper
            OpenHelperManager.releaseHelper();
        }
    }

    private Bitmap buildGroupPortrait(String groupId, DatabaseHelper dbHelper) {
        Bitmap groupPortraitBitMap = null;

        PersonDao contactLogic = new PersonDao(dbHelper);
        GroupMemberDao memberLogic = new GroupMemberDao(dbHelper);

        // Members are looked up under the group's name part joined with "@im.example", not under
        // the stored group id as it is.
        List<GroupMember> groupMembers = memberLogic.getGroupMembers(JID.getName(groupId) + "@im.example");
        // With no members found, no bitmaps are combined and the method returns null.
        if (groupMembers != null && !groupMembers.isEmpty())	{
            //取出坐标
            final int memberNo = groupMembers.size() > 9 ? 9 : groupMembers.size();
            List<MyBitmapEntity> mEntityList = createPortraitEntities(memberNo);
            Bitmap[] mBitmaps =	new Bitmap[memberNo];

            for (int i = 0; i < memberNo; i++) {
                GroupMember gMemebrDto = groupMembers.get(i);

                Person personDto = new Person();
                // Member user ids are cut to their name part with JID.getName before the Person
                // lookup, and only the first matching Person is used.
                personDto.setUserId(JID.getName(gMemebrDto.getUserId()));

                List<Person> personDtoList = contactLogic.queryByUserId(personDto);

                Bitmap defaultBitmap = null;
                if (personDtoList != null && personDtoList.size() > 0)	{
                    defaultBitmap = loadBitmap(personDtoList.get(0).getProfilephoto());
                }
                if (defaultBitmap == null) {
                    defaultBitmap = null;
                }

                //剪切头像
                mBitmaps[i] = ThumbnailUtils.extractThumbnail(defaultBitmap, (int)mEntityList.get(i).getWidth(), (int)mEntityList.get(i).getHeight());
            }

            groupPortraitBitMap = GroupPortrait.getCombineBitmaps(mEntityList, mBitmaps);

        }

        return groupPortraitBitMap;
    }

    /**
     * Builds layout entities from ';'-separated entries, each parsed as four comma-separated
     * floats in the order x, y, width, height.
     */
    private List<MyBitmapEntity> createPortraitEntities(int num) {
        List<MyBitmapEntity> mList = new LinkedList<MyBitmapEntity>();
        String[] pStrArr = "".split(";");
        for (String str : pStrArr)
        {
            String[] arr = str.split(",");
            MyBitmapEntity entity = null;
            if (arr != null)
            {
                entity = new MyBitmapEntity();
                entity.setX(Float.valueOf(arr[0]));
                entity.setY(Float.valueOf(arr[1]));
                entity.setWidth(Float.valueOf(arr[2]));
                entity.setHeight(Float.valueOf(arr[3]));
            }
            mList.add(entity);
        }

        return mList;
    }

    private Bitmap loadBitmap(String uri) {
        return null;
    }


}
