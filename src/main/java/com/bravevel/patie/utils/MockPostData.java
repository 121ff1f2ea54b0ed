/*
 * Builds an in-memory list of fourteen sample posts, returned as RecyclerDataModel items.
 * createSamplePosts builds each PostInfoModel in turn and fills it through setters with fixed
 * text, counts, a new CreatorModel, a cover URL and a list of three PostFileModel entries. It
 * appends each post as soon as it is complete, so list index equals build order. The caller's
 * layout id is the only input and is written unchanged into every post; the only other value that
 * varies is the clock time read for each post. No model object is reused between posts or between
 * calls, and the public static imageUrls array is a separate set of image URL strings.
 */
package com.bravevel.patie.utils;

import com.bravevel.patie.model.CreatorModel;
import com.bravevel.patie.model.PostFileModel;
import com.bravevel.patie.model.PostInfoModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试数据生成器
 */
public class MockPostData {
    /**
     * Seven image URL strings in a public static array; the entries at indexes 1, 2, 3 and 5 are
     * the same string, so any code that picks from this array by index gets repeats.
     */
    public static final String[] imageUrls = {
            "http://imgsrc.baidu.com/forum/pic/item/64380cd7912397dd704437ee5982b2b7d0a2871f.jpg",
            "http://img4.imgtn.bdimg.com/it/u=3702922453,904165405&fm=21&gp=0.jpg",
            "http://img4.imgtn.bdimg.com/it/u=3702922453,904165405&fm=21&gp=0.jpg",
            "http://img4.imgtn.bdimg.com/it/u=3702922453,904165405&fm=21&gp=0.jpg",
            "http://a.hiphotos.baidu.com/zhidao/pic/item/50da81cb39dbb6fd0ac6532d0924ab18972b371f.jpg",
            "http://img4.imgtn.bdimg.com/it/u=3702922453,904165405&fm=21&gp=0.jpg",
            "http://img2.niutuku.com/desk/1208/1542/ntk-1542-40039.jpg",
    };

    /**
     * Returns a new ArrayList of fourteen posts, indexes 0 to 13, in the order the blocks below
     * build them. layoutId is not checked for range or validity and is copied into every post, so
     * all items share one layout; for example, createSamplePosts(5) yields fourteen items that
     * each report layout 5. Every call allocates new models and a new list, so a caller may change
     * the result without affecting later calls.
     */
    public static List<RecyclerDataModel> createSamplePosts(int layoutId) {
        // Declared with element type RecyclerDataModel, which compiles with the PostInfoModel
        // additions below only because PostInfoModel is assignable to that type.
        List<RecyclerDataModel> postList = new ArrayList<>();
        // Post 0. Every block below follows the same sequence: create the model, set layout and
        // text fields, timestamp and counts, attach a newly built creator, set the cover, build
        // and attach three files, set the media type, then append.
        PostInfoModel postInfoModel = new PostInfoModel();
        postInfoModel.setLayoutId(layoutId);
        // Content repeats one phrase many times to give a long multi-line body; the summary set
        // later repeats the same phrase fewer times, so it is the shorter of the two strings.
        postInfoModel.setContent("好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！");
        // Address and title are the same strings in all fourteen posts. Items can therefore differ
        // only in content, creator photo, cover, files, media type and timestamp.
        postInfoModel.setLocation_address("这是好厉害的地址");
        postInfoModel.setTitle("标题是什么鬼？");
        // Reads the system clock in milliseconds at the moment this line runs. Each post makes its
        // own call, so neighbouring posts usually get equal values or values a few milliseconds
        // apart. Code that relies on the list being ordered by announce time gets that only if the
        // clock does not step backwards during the call.
        postInfoModel.setAnnounce_time(System.currentTimeMillis());
        // Comment count 13 and like count 11 are the same constants in every post, so sorting by
        // either count keeps no meaningful order.
        postInfoModel.setComment_count(13);
        // Each post gets its own CreatorModel instance even though name and id repeat, so changing
        // one post's creator leaves the other thirteen untouched.
        CreatorModel creatorModel = new CreatorModel();
        creatorModel.setProfile_photo("http://img2.a0bi.com/upload/ttq/20160709/1468043314019.png");
        creatorModel.setUser_name("我的名字");
        // Every creator in this method uses user id 11111L and the same display name, so code that
        // groups posts by user id puts all fourteen in one group.
        creatorModel.setUser_id(11111L);
        postInfoModel.setCreator(creatorModel);
        postInfoModel.setLike_count(11);
        postInfoModel.setSummary("好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！");
        postInfoModel.setFiles_count(2);
        // The list is created before setCover in this block and in posts 10 to 12, but after it in
        // the other posts. The order has no effect because the list reaches the post only through
        // setFiles, once it holds all three entries.
        List<PostFileModel> picturesModelList = new ArrayList<>();
        // Cover is the same URL string as the first file added below. Every post repeats this
        // pairing except post 4.
        postInfoModel.setCover("http://img4.imgtn.bdimg.com/it/u=1896910380,334902664&fm=21&gp=0.jpg");
        // Three PostFileModel objects are built per post, and only their URL is set. The second
        // and third URLs are the same two strings in all fourteen posts, so only the first file
        // varies from post to post.
        PostFileModel picturesModel = new PostFileModel();
        picturesModel.setUrl("http://img4.imgtn.bdimg.com/it/u=1896910380,334902664&fm=21&gp=0.jpg");
        picturesModelList.add(picturesModel);
        PostFileModel picturesModel1 = new PostFileModel();
        picturesModel1.setUrl("http://image.tianjimedia.com/uploadImages/2012/233/24/U9F9GZKN4J58.jpg");
        picturesModelList.add(picturesModel1);
        PostFileModel picturesModel2 = new PostFileModel();
        picturesModel2.setUrl("http://image.tianjimedia.com/uploadImages/2012/233/25/I8I09B0R83J2.jpg");
        picturesModelList.add(picturesModel2);
        // Attaches this post's own list instance. No list or file object is shared with another
        // post, so editing one post's files cannot change another's.
        postInfoModel.setFiles(picturesModelList);
        // Media type takes only the values 1, 2 and 3 in this method: value 1 on posts 2, 7, 9 and
        // 13; value 2 on posts 1, 3, 6, 8, 11 and 12; value 3 on posts 0, 4, 5 and 10. That gives
        // four, six and four posts respectively.
        postInfoModel.setMediaType(3);
        // Appending here makes this post index 0. Each later add places its post one position
        // further, so no post is inserted out of order.
        postList.add(postInfoModel);

        // Post 1, index 1. It is the only post whose content is not the repeated phrase used by
        // the other thirteen.
        PostInfoModel postInfoModel1 = new PostInfoModel();
        postInfoModel1.setLayoutId(layoutId);
        // A narrative paragraph instead of the repeated phrase, so the feed has exactly one item
        // with distinct body text; its summary still uses the common phrase.
        postInfoModel1.setContent("我今天陪爸爸带着全家去玩耍，池塘边，荷叶下，躲着一只小青蛙。我今天陪爸爸带着全家去玩耍，池塘边，荷叶下，躲着一只小青蛙。今天陪爸爸带着全家去玩耍，池塘边，荷叶下，躲着一只小青蛙。 今天陪爸爸带着全家去玩耍，池塘边，荷叶下，躲着一只小青蛙。。今天陪爸爸带着全家去玩耍，池塘边，荷叶下，躲着一只小青蛙。。今天陪爸爸带着全家去玩耍，池塘边，荷叶下，躲着一只小青蛙。。今天陪爸爸带着全家去玩耍，池塘边，荷叶下，躲着一只小青蛙。。今天陪爸爸带着全家去玩耍，池塘边，荷叶下，躲着一只小青蛙。！");
        postInfoModel1.setLocation_address("这是好厉害的地址");
        postInfoModel1.setTitle("标题是什么鬼？");
        postInfoModel1.setAnnounce_time(System.currentTimeMillis());
        postInfoModel1.setComment_count(13);
        CreatorModel creatorModel1 = new CreatorModel();
        // This is one of only two creators whose profile photo differs from the one set for post
        // 0; the other is in post 2.
        creatorModel1.setProfile_photo("http://v1.qzone.cc/avatar/201508/23/15/27/55d975f0e0b78668.jpg%21200x200.jpg");
        creatorModel1.setUser_name("我的名字");
        creatorModel1.setUser_id(11111L);
        postInfoModel1.setCreator(creatorModel1);
        postInfoModel1.setLike_count(11);
        postInfoModel1.setSummary("好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！");
        postInfoModel1.setFiles_count(2);
        // Here the cover is set before the file list is created. As in post 0, it matches the
        // first file's URL.
        postInfoModel1.setCover("http://scimg.jb51.net/allimg/160815/103-160Q51G213930.jpg");
        List<PostFileModel> picturesModelList1 = new ArrayList<>();
        PostFileModel picturesModel3 = new PostFileModel();
        picturesModel3.setUrl("http://scimg.jb51.net/allimg/160815/103-160Q51G213930.jpg");
        picturesModelList1.add(picturesModel3);
        PostFileModel picturesModel4 = new PostFileModel();
        picturesModel4.setUrl("http://image.tianjimedia.com/uploadImages/2012/233/24/U9F9GZKN4J58.jpg");
        picturesModelList1.add(picturesModel4);
        PostFileModel picturesModel5 = new PostFileModel();
        picturesModel5.setUrl("http://image.tianjimedia.com/uploadImages/2012/233/25/I8I09B0R83J2.jpg");
        picturesModelList1.add(picturesModel5);
        postInfoModel1.setFiles(picturesModelList1);
        // Media type 2, the first post in the list with this value.
        postInfoModel1.setMediaType(2);
        postList.add(postInfoModel1);

        // Post 2, index 2. Its fields repeat post 0's except for the creator photo, the cover, the
        // first file and the media type.
        PostInfoModel postInfoModel2 = new PostInfoModel();
        postInfoModel2.setLayoutId(layoutId);
        postInfoModel2.setContent("好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！");
        postInfoModel2.setLocation_address("这是好厉害的地址");
        postInfoModel2.setTitle("标题是什么鬼？");
        postInfoModel2.setAnnounce_time(System.currentTimeMillis());
        postInfoModel2.setComment_count(13);
        CreatorModel creatorModel2 = new CreatorModel();
        // This is the second and last creator photo that differs from post 0's. Posts 3 to 13 all
        // reuse post 0's photo string.
        creatorModel2.setProfile_photo("http://imgsrc.baidu.com/forum/w%3D580/sign=e2b59ea50c2442a7ae0efdade142ad95/eb8d36087bf40ad11e3d63c5542c11dfa8ecce36.jpg");
        creatorModel2.setUser_name("我的名字");
        creatorModel2.setUser_id(11111L);
        postInfoModel2.setCreator(creatorModel2);
        postInfoModel2.setLike_count(11);
        postInfoModel2.setSummary("好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！");
        postInfoModel2.setFiles_count(2);
        postInfoModel2.setCover("http://image.tianjimedia.com/uploadImages/2012/231/08/UI1077YXW2H4.jpg");
        List<PostFileModel> picturesModelList2 = new ArrayList<>();
        PostFileModel picturesModel6 = new PostFileModel();
        picturesModel6.setUrl("http://image.tianjimedia.com/uploadImages/2012/231/08/UI1077YXW2H4.jpg");
        picturesModelList2.add(picturesModel6);
        PostFileModel picturesModel7 = new PostFileModel();
        picturesModel7.setUrl("http://image.tianjimedia.com/uploadImages/2012/233/24/U9F9GZKN4J58.jpg");
        picturesModelList2.add(picturesModel7);
        PostFileModel picturesModel8 = new PostFileModel();
        picturesModel8.setUrl("http://image.tianjimedia.com/uploadImages/2012/233/25/I8I09B0R83J2.jpg");
        picturesModelList2.add(picturesModel8);
        postInfoModel2.setFiles(picturesModelList2);
        // Media type 1, the first post in the list with this value.
        postInfoModel2.setMediaType(1);
        postList.add(postInfoModel2);

        // Post 3, index 3. From this post on, every creator carries post 0's photo string.
        PostInfoModel postInfoModel3 = new PostInfoModel();
        postInfoModel3.setLayoutId(layoutId);
        postInfoModel3.setContent("好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！");
        postInfoModel3.setLocation_address("这是好厉害的地址");
        postInfoModel3.setTitle("标题是什么鬼？");
        postInfoModel3.setAnnounce_time(System.currentTimeMillis());
        postInfoModel3.setComment_count(13);
        CreatorModel creatorModel3 = new CreatorModel();
        creatorModel3.setProfile_photo("http://img2.a0bi.com/upload/ttq/20160709/1468043314019.png");
        creatorModel3.setUser_name("我的名字");
        creatorModel3.setUser_id(11111L);
        postInfoModel3.setCreator(creatorModel3);
        postInfoModel3.setLike_count(11);
        postInfoModel3.setSummary("好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！");
        postInfoModel3.setFiles_count(2);
        // The cover and first file share one URL that appears in no other post.
        postInfoModel3.setCover("http://pic.yesky.com/uploadImages/2015/126/48/0S0NK034NU00.jpg");
        List<PostFileModel> picturesModelList3 = new ArrayList<>();
        PostFileModel picturesModel9 = new PostFileModel();
        picturesModel9.setUrl("http://pic.yesky.com/uploadImages/2015/126/48/0S0NK034NU00.jpg");
        picturesModelList3.add(picturesModel9);
        PostFileModel picturesModel10 = new PostFileModel();
        picturesModel10.setUrl("http://image.tianjimedia.com/uploadImages/2012/233/24/U9F9GZKN4J58.jpg");
        picturesModelList3.add(picturesModel10);
        PostFileModel picturesModel11 = new PostFileModel();
        picturesModel11.setUrl("http://image.tianjimedia.com/uploadImages/2012/233/25/I8I09B0R83J2.jpg");
        picturesModelList3.add(picturesModel11);
        postInfoModel3.setFiles(picturesModelList3);
        // Media type 2. Posts 1 and 3 share this value, with post 2 of type 1 between them.
        postInfoModel3.setMediaType(2);
        postList.add(postInfoModel3);

        // Post 4, index 4. This is the only post whose cover differs from its first file's URL.
        PostInfoModel postInfoModel4 = new PostInfoModel();
        postInfoModel4.setLayoutId(layoutId);
        postInfoModel4.setContent("好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！");
        postInfoModel4.setLocation_address("这是好厉害的地址");
        postInfoModel4.setTitle("标题是什么鬼？");
        postInfoModel4.setAnnounce_time(System.currentTimeMillis());
        postInfoModel4.setComment_count(13);
        CreatorModel creatorModel4 = new CreatorModel();
        creatorModel4.setProfile_photo("http://img2.a0bi.com/upload/ttq/20160709/1468043314019.png");
        creatorModel4.setUser_name("我的名字");
        creatorModel4.setUser_id(11111L);
        postInfoModel4.setCreator(creatorModel4);
        postInfoModel4.setLike_count(11);
        postInfoModel4.setSummary("好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！");
        postInfoModel4.setFiles_count(2);
        // The cover is the URL every post uses as its second file. The first file below is the
        // same string as the third, so this post's three files hold only two distinct URLs.
        postInfoModel4.setCover("http://image.tianjimedia.com/uploadImages/2012/233/24/U9F9GZKN4J58.jpg");
        List<PostFileModel> picturesModelList4 = new ArrayList<>();
        PostFileModel picturesModel12 = new PostFileModel();
        picturesModel12.setUrl("http://image.tianjimedia.com/uploadImages/2012/233/25/I8I09B0R83J2.jpg");
        picturesModelList4.add(picturesModel12);
        PostFileModel picturesModel13 = new PostFileModel();
        picturesModel13.setUrl("http://image.tianjimedia.com/uploadImages/2012/233/24/U9F9GZKN4J58.jpg");
        picturesModelList4.add(picturesModel13);
        PostFileModel picturesModel14 = new PostFileModel();
        picturesModel14.setUrl("http://image.tianjimedia.com/uploadImages/2012/233/25/I8I09B0R83J2.jpg");
        picturesModelList4.add(picturesModel14);
        postInfoModel4.setFiles(picturesModelList4);
        // Media type 3. This post and the next form the only adjacent pair that shares value 3.
        postInfoModel4.setMediaType(3);
        postList.add(postInfoModel4);

        // Post 5, index 5. It follows post 0's pattern but has its own cover and first-file URL.
        PostInfoModel postInfoModel5 = new PostInfoModel();
        postInfoModel5.setLayoutId(layoutId);
        postInfoModel5.setContent("好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！");
        postInfoModel5.setLocation_address("这是好厉害的地址");
        postInfoModel5.setTitle("标题是什么鬼？");
        postInfoModel5.setAnnounce_time(System.currentTimeMillis());
        postInfoModel5.setComment_count(13);
        CreatorModel creatorModel5 = new CreatorModel();
        creatorModel5.setProfile_photo("http://img2.a0bi.com/upload/ttq/20160709/1468043314019.png");
        creatorModel5.setUser_name("我的名字");
        creatorModel5.setUser_id(11111L);
        postInfoModel5.setCreator(creatorModel5);
        postInfoModel5.setLike_count(11);
        postInfoModel5.setSummary("好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！");
        postInfoModel5.setFiles_count(2);
        // This cover URL, which is also the first file's, appears only in this post.
        postInfoModel5.setCover("http://pic44.nipic.com/20140721/11624852_001107119409_2.jpg");
        List<PostFileModel> picturesModelList5 = new ArrayList<>();
        PostFileModel picturesModel15 = new PostFileModel();
        picturesModel15.setUrl("http://pic44.nipic.com/20140721/11624852_001107119409_2.jpg");
        picturesModelList5.add(picturesModel15);
        PostFileModel picturesModel16 = new PostFileModel();
        picturesModel16.setUrl("http://image.tianjimedia.com/uploadImages/2012/233/24/U9F9GZKN4J58.jpg");
        picturesModelList5.add(picturesModel16);
        PostFileModel picturesModel17 = new PostFileModel();
        picturesModel17.setUrl("http://image.tianjimedia.com/uploadImages/2012/233/25/I8I09B0R83J2.jpg");
        picturesModelList5.add(picturesModel17);
        postInfoModel5.setFiles(picturesModelList5);
        // Media type 3, matching post 4 just before it.
        postInfoModel5.setMediaType(3);
        postList.add(postInfoModel5);

        // Post 6, index 6. Its cover and first file reuse post 0's URL, so apart from the
        // timestamp it differs from post 0 only in media type.
        PostInfoModel postInfoModel6 = new PostInfoModel();
        postInfoModel6.setLayoutId(layoutId);
        postInfoModel6.setContent("好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！");
        postInfoModel6.setLocation_address("这是好厉害的地址");
        postInfoModel6.setTitle("标题是什么鬼？");
        postInfoModel6.setAnnounce_time(System.currentTimeMillis());
        postInfoModel6.setComment_count(13);
        CreatorModel creatorModel6 = new CreatorModel();
        creatorModel6.setProfile_photo("http://img2.a0bi.com/upload/ttq/20160709/1468043314019.png");
        creatorModel6.setUser_name("我的名字");
        creatorModel6.setUser_id(11111L);
        postInfoModel6.setCreator(creatorModel6);
        postInfoModel6.setLike_count(11);
        postInfoModel6.setSummary("好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！");
        postInfoModel6.setFiles_count(2);
        postInfoModel6.setCover("http://img4.imgtn.bdimg.com/it/u=1896910380,334902664&fm=21&gp=0.jpg");
        List<PostFileModel> picturesModelList6 = new ArrayList<>();
        PostFileModel picturesModel18 = new PostFileModel();
        picturesModel18.setUrl("http://img4.imgtn.bdimg.com/it/u=1896910380,334902664&fm=21&gp=0.jpg");
        picturesModelList6.add(picturesModel18);
        PostFileModel picturesModel19 = new PostFileModel();
        picturesModel19.setUrl("http://image.tianjimedia.com/uploadImages/2012/233/24/U9F9GZKN4J58.jpg");
        picturesModelList6.add(picturesModel19);
        PostFileModel picturesModel20 = new PostFileModel();
        picturesModel20.setUrl("http://image.tianjimedia.com/uploadImages/2012/233/25/I8I09B0R83J2.jpg");
        picturesModelList6.add(picturesModel20);
        postInfoModel6.setFiles(picturesModelList6);
        // Media type 2.
        postInfoModel6.setMediaType(2);
        postList.add(postInfoModel6);

        // Post 7, index 7.
        PostInfoModel postInfoModel7 = new PostInfoModel();
        postInfoModel7.setLayoutId(layoutId);
        postInfoModel7.setContent("好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！");
        postInfoModel7.setLocation_address("这是好厉害的地址");
        postInfoModel7.setTitle("标题是什么鬼？");
        postInfoModel7.setAnnounce_time(System.currentTimeMillis());
        postInfoModel7.setComment_count(13);
        CreatorModel creatorModel7 = new CreatorModel();
        creatorModel7.setProfile_photo("http://img2.a0bi.com/upload/ttq/20160709/1468043314019.png");
        creatorModel7.setUser_name("我的名字");
        creatorModel7.setUser_id(11111L);
        postInfoModel7.setCreator(creatorModel7);
        postInfoModel7.setLike_count(11);
        postInfoModel7.setSummary("好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！");
        postInfoModel7.setFiles_count(2);
        // The cover and first file use a URL found in no other post.
        postInfoModel7.setCover("http://image.tianjimedia.com/uploadImages/2012/233/45/8Q6W0L5GFGK7.jpg");
        List<PostFileModel> picturesModelList7 = new ArrayList<>();
        PostFileModel picturesModel21 = new PostFileModel();
        picturesModel21.setUrl("http://image.tianjimedia.com/uploadImages/2012/233/45/8Q6W0L5GFGK7.jpg");
        picturesModelList7.add(picturesModel21);
        PostFileModel picturesModel22 = new PostFileModel();
        picturesModel22.setUrl("http://image.tianjimedia.com/uploadImages/2012/233/24/U9F9GZKN4J58.jpg");
        picturesModelList7.add(picturesModel22);
        PostFileModel picturesModel23 = new PostFileModel();
        picturesModel23.setUrl("http://image.tianjimedia.com/uploadImages/2012/233/25/I8I09B0R83J2.jpg");
        picturesModelList7.add(picturesModel23);
        postInfoModel7.setFiles(picturesModelList7);
        // Media type 1, the second post with this value.
        postInfoModel7.setMediaType(1);
        postList.add(postInfoModel7);

        // Post 8, index 8.
        PostInfoModel postInfoModel8 = new PostInfoModel();
        postInfoModel8.setLayoutId(layoutId);
        postInfoModel8.setContent("好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！");
        postInfoModel8.setLocation_address("这是好厉害的地址");
        postInfoModel8.setTitle("标题是什么鬼？");
        postInfoModel8.setAnnounce_time(System.currentTimeMillis());
        postInfoModel8.setComment_count(13);
        CreatorModel creatorModel8 = new CreatorModel();
        creatorModel8.setProfile_photo("http://img2.a0bi.com/upload/ttq/20160709/1468043314019.png");
        creatorModel8.setUser_name("我的名字");
        creatorModel8.setUser_id(11111L);
        postInfoModel8.setCreator(creatorModel8);
        postInfoModel8.setLike_count(11);
        postInfoModel8.setSummary("好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！");
        postInfoModel8.setFiles_count(2);
        // The cover and first file are the same URL as the third file, so the first and third
        // files hold equal strings, as in post 4. Unlike post 4, the cover here still matches the
        // first file.
        postInfoModel8.setCover("http://image.tianjimedia.com/uploadImages/2012/233/25/I8I09B0R83J2.jpg");
        List<PostFileModel> picturesModelList8 = new ArrayList<>();
        PostFileModel picturesModel24 = new PostFileModel();
        picturesModel24.setUrl("http://image.tianjimedia.com/uploadImages/2012/233/25/I8I09B0R83J2.jpg");
        picturesModelList8.add(picturesModel24);
        PostFileModel picturesModel25 = new PostFileModel();
        picturesModel25.setUrl("http://image.tianjimedia.com/uploadImages/2012/233/24/U9F9GZKN4J58.jpg");
        picturesModelList8.add(picturesModel25);
        PostFileModel picturesModel26 = new PostFileModel();
        picturesModel26.setUrl("http://image.tianjimedia.com/uploadImages/2012/233/25/I8I09B0R83J2.jpg");
        picturesModelList8.add(picturesModel26);
        postInfoModel8.setFiles(picturesModelList8);
        // Media type 2.
        postInfoModel8.setMediaType(2);
        postList.add(postInfoModel8);

        // Post 9, index 9. Posts 9 to 13 repeat post 0's text, creator photo, cover and files.
        // Each differs from post 0 only in media type and announce time.
        PostInfoModel postInfoModel9 = new PostInfoModel();
        postInfoModel9.setLayoutId(layoutId);
        postInfoModel9.setContent("好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！");
        postInfoModel9.setLocation_address("这是好厉害的地址");
        postInfoModel9.setTitle("标题是什么鬼？");
        postInfoModel9.setAnnounce_time(System.currentTimeMillis());
        postInfoModel9.setComment_count(13);
        CreatorModel creatorModel9 = new CreatorModel();
        creatorModel9.setProfile_photo("http://img2.a0bi.com/upload/ttq/20160709/1468043314019.png");
        creatorModel9.setUser_name("我的名字");
        creatorModel9.setUser_id(11111L);
        postInfoModel9.setCreator(creatorModel9);
        postInfoModel9.setLike_count(11);
        postInfoModel9.setSummary("好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！");
        postInfoModel9.setFiles_count(2);
        postInfoModel9.setCover("http://img4.imgtn.bdimg.com/it/u=1896910380,334902664&fm=21&gp=0.jpg");
        List<PostFileModel> picturesModelList9 = new ArrayList<>();
        PostFileModel picturesModel27 = new PostFileModel();
        picturesModel27.setUrl("http://img4.imgtn.bdimg.com/it/u=1896910380,334902664&fm=21&gp=0.jpg");
        picturesModelList9.add(picturesModel27);
        PostFileModel picturesModel28 = new PostFileModel();
        picturesModel28.setUrl("http://image.tianjimedia.com/uploadImages/2012/233/24/U9F9GZKN4J58.jpg");
        picturesModelList9.add(picturesModel28);
        PostFileModel picturesModel29 = new PostFileModel();
        picturesModel29.setUrl("http://image.tianjimedia.com/uploadImages/2012/233/25/I8I09B0R83J2.jpg");
        picturesModelList9.add(picturesModel29);
        postInfoModel9.setFiles(picturesModelList9);
        // Media type 1, the third post with this value.
        postInfoModel9.setMediaType(1);
        postList.add(postInfoModel9);

        // Post 10, index 10. As in post 0, the file list is created before the cover is set.
        PostInfoModel postInfoModel10 = new PostInfoModel();
        postInfoModel10.setLayoutId(layoutId);
        postInfoModel10.setContent("好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！");
        postInfoModel10.setLocation_address("这是好厉害的地址");
        postInfoModel10.setTitle("标题是什么鬼？");
        postInfoModel10.setAnnounce_time(System.currentTimeMillis());
        postInfoModel10.setComment_count(13);
        CreatorModel creatorModel10 = new CreatorModel();
        creatorModel10.setProfile_photo("http://img2.a0bi.com/upload/ttq/20160709/1468043314019.png");
        creatorModel10.setUser_name("我的名字");
        creatorModel10.setUser_id(11111L);
        postInfoModel10.setCreator(creatorModel10);
        postInfoModel10.setLike_count(11);
        postInfoModel10.setSummary("好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！");
        postInfoModel10.setFiles_count(2);
        List<PostFileModel> picturesModelList10 = new ArrayList<>();
        postInfoModel10.setCover("http://img4.imgtn.bdimg.com/it/u=1896910380,334902664&fm=21&gp=0.jpg");
        PostFileModel picturesModel30 = new PostFileModel();
        picturesModel30.setUrl("http://img4.imgtn.bdimg.com/it/u=1896910380,334902664&fm=21&gp=0.jpg");
        picturesModelList10.add(picturesModel30);
        PostFileModel picturesModel31 = new PostFileModel();
        picturesModel31.setUrl("http://image.tianjimedia.com/uploadImages/2012/233/24/U9F9GZKN4J58.jpg");
        picturesModelList10.add(picturesModel31);
        PostFileModel picturesModel32 = new PostFileModel();
        picturesModel32.setUrl("http://image.tianjimedia.com/uploadImages/2012/233/25/I8I09B0R83J2.jpg");
        picturesModelList10.add(picturesModel32);
        postInfoModel10.setFiles(picturesModelList10);
        // Media type 3, the last post with this value.
        postInfoModel10.setMediaType(3);
        postList.add(postInfoModel10);

        // Post 11, index 11.
        PostInfoModel postInfoModel11 = new PostInfoModel();
        postInfoModel11.setLayoutId(layoutId);
        postInfoModel11.setContent("好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！");
        postInfoModel11.setLocation_address("这是好厉害的地址");
        postInfoModel11.setTitle("标题是什么鬼？");
        postInfoModel11.setAnnounce_time(System.currentTimeMillis());
        postInfoModel11.setComment_count(13);
        CreatorModel creatorModel11 = new CreatorModel();
        creatorModel11.setProfile_photo("http://img2.a0bi.com/upload/ttq/20160709/1468043314019.png");
        creatorModel11.setUser_name("我的名字");
        creatorModel11.setUser_id(11111L);
        postInfoModel11.setCreator(creatorModel11);
        postInfoModel11.setLike_count(11);
        postInfoModel11.setSummary("好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！");
        postInfoModel11.setFiles_count(2);
        List<PostFileModel> picturesModelList11 = new ArrayList<>();
        postInfoModel11.setCover("http://img4.imgtn.bdimg.com/it/u=1896910380,334902664&fm=21&gp=0.jpg");
        PostFileModel picturesModel33 = new PostFileModel();
        picturesModel33.setUrl("http://img4.imgtn.bdimg.com/it/u=1896910380,334902664&fm=21&gp=0.jpg");
        picturesModelList11.add(picturesModel33);
        PostFileModel picturesModel34 = new PostFileModel();
        picturesModel34.setUrl("http://image.tianjimedia.com/uploadImages/2012/233/24/U9F9GZKN4J58.jpg");
        picturesModelList11.add(picturesModel34);
        PostFileModel picturesModel35 = new PostFileModel();
        picturesModel35.setUrl("http://image.tianjimedia.com/uploadImages/2012/233/25/I8I09B0R83J2.jpg");
        picturesModelList11.add(picturesModel35);
        postInfoModel11.setFiles(picturesModelList11);
        // Media type 2. The next post repeats this value, making posts 11 and 12 the only adjacent
        // pair that shares type 2.
        postInfoModel11.setMediaType(2);
        postList.add(postInfoModel11);

        // Post 12, index 12. It matches post 11 in every field but the announce time, and even
        // that can be equal if both clock reads fall within the same millisecond.
        PostInfoModel postInfoModel12 = new PostInfoModel();
        postInfoModel12.setLayoutId(layoutId);
        postInfoModel12.setContent("好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！");
        postInfoModel12.setLocation_address("这是好厉害的地址");
        postInfoModel12.setTitle("标题是什么鬼？");
        postInfoModel12.setAnnounce_time(System.currentTimeMillis());
        postInfoModel12.setComment_count(13);
        CreatorModel creatorModel12 = new CreatorModel();
        creatorModel12.setProfile_photo("http://img2.a0bi.com/upload/ttq/20160709/1468043314019.png");
        creatorModel12.setUser_name("我的名字");
        creatorModel12.setUser_id(11111L);
        postInfoModel12.setCreator(creatorModel12);
        postInfoModel12.setLike_count(11);
        postInfoModel12.setSummary("好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！");
        postInfoModel12.setFiles_count(2);
        List<PostFileModel> picturesModelList12 = new ArrayList<>();
        postInfoModel12.setCover("http://img4.imgtn.bdimg.com/it/u=1896910380,334902664&fm=21&gp=0.jpg");
        PostFileModel picturesModel36 = new PostFileModel();
        picturesModel36.setUrl("http://img4.imgtn.bdimg.com/it/u=1896910380,334902664&fm=21&gp=0.jpg");
        picturesModelList12.add(picturesModel36);
        PostFileModel picturesModel37 = new PostFileModel();
        picturesModel37.setUrl("http://image.tianjimedia.com/uploadImages/2012/233/24/U9F9GZKN4J58.jpg");
        picturesModelList12.add(picturesModel37);
        PostFileModel picturesModel38 = new PostFileModel();
        picturesModel38.setUrl("http://image.tianjimedia.com/uploadImages/2012/233/25/I8I09B0R83J2.jpg");
        picturesModelList12.add(picturesModel38);
        postInfoModel12.setFiles(picturesModelList12);
        // Media type 2, the last post with this value.
        postInfoModel12.setMediaType(2);
        postList.add(postInfoModel12);

        // Post 13, index 13, the last item appended.
        PostInfoModel postInfoModel13 = new PostInfoModel();
        postInfoModel13.setLayoutId(layoutId);
        postInfoModel13.setContent("好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！");
        postInfoModel13.setLocation_address("这是好厉害的地址");
        postInfoModel13.setTitle("标题是什么鬼？");
        postInfoModel13.setAnnounce_time(System.currentTimeMillis());
        postInfoModel13.setComment_count(13);
        CreatorModel creatorModel13 = new CreatorModel();
        creatorModel13.setProfile_photo("http://img2.a0bi.com/upload/ttq/20160709/1468043314019.png");
        creatorModel13.setUser_name("我的名字");
        creatorModel13.setUser_id(11111L);
        postInfoModel13.setCreator(creatorModel13);
        postInfoModel13.setLike_count(11);
        postInfoModel13.setSummary("好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！好多好多的内容！");
        postInfoModel13.setFiles_count(2);
        postInfoModel13.setCover("http://img4.imgtn.bdimg.com/it/u=1896910380,334902664&fm=21&gp=0.jpg");
        List<PostFileModel> picturesModelList13 = new ArrayList<>();
        PostFileModel picturesModel39 = new PostFileModel();
        picturesModel39.setUrl("http://img4.imgtn.bdimg.com/it/u=1896910380,334902664&fm=21&gp=0.jpg");
        picturesModelList13.add(picturesModel39);
        PostFileModel picturesModel40 = new PostFileModel();
        picturesModel40.setUrl("http://image.tianjimedia.com/uploadImages/2012/233/24/U9F9GZKN4J58.jpg");
        picturesModelList13.add(picturesModel40);
        PostFileModel picturesModel41 = new PostFileModel();
        picturesModel41.setUrl("http://image.tianjimedia.com/uploadImages/2012/233/25/I8I09B0R83J2.jpg");
        picturesModelList13.add(picturesModel41);
        postInfoModel13.setFiles(picturesModelList13);
        // Media type 1, the fourth and last post with this value.
        postInfoModel13.setMediaType(1);
        postList.add(postInfoModel13);

        // Returns the list with exactly fourteen items. No branch skips a post or returns early,
        // and the method never returns null.
        return postList;
    }
}
