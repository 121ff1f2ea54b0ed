/*
 * Checks each attachment kind sent from the chat screen's more panel: gallery image, file, contact
 * card and location, plus a received voice message. setUp creates two accounts, logs the peer in
 * through ChatPeer and befriends the app user, then logs the app in, waits for its sync and opens
 * SingleChatActivity on the peer. pick answers the picker's request in place of the picker screen.
 * The assertions then follow the message to three places: the sent row in the list (sentRow), the
 * item in the peer's stream (peerReceives) and the uploaded bytes fetched back from the local HTTP
 * server (uploaded). Row counts of 1 and 2 assume the chat starts empty, which clearAppData before
 * login is there for.
 */
package com.bravevel.patie.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravevel.patie.AppTestSupport;
import com.bravevel.patie.ChatPeer;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.ActivitySelectFile;
import com.bravevel.patie.activity.ChatImageViewerActivity;
import com.bravevel.patie.activity.ContactChooseActivity;
import com.bravevel.patie.activity.MainActivity;
import com.bravevel.patie.activity.MapLocationActivity;
import com.bravevel.patie.activity.SingleChatActivity;
import com.bravevel.patie.imagepicker.ImagePickGridActivity;
import com.bravevel.patie.imagepicker.ImagePickPagerActivity;
import com.bravevel.patie.imagepicker.model.ImageFileModel;
import com.bravevel.patie.model.ChatMsgModel;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.logic.PersonDao;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.xmpp.msg.body.YHMsgAudio;
import com.bravevel.xmpp.msg.body.YHMsgAudioBody;
import com.bravevel.xmpp.msg.body.YHMsgImage;
import com.bravevel.xmpp.msg.body.YHMsgImageBody;
import com.bravevel.xmpp.notify.body.YHSyncResultData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Attachments sent from SingleChatActivity's "more" panel: the picker screens' results come back
 * as those screens return them, the job uploads the file to the stand-in (Qiniu form upload) and
 * sends the chat IQ with the file key, which the peer reads from its stream.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatAttachmentTest {

    private AppTestSupport app;
    private ChatPeer peer;
    private MainActivity main;
    private SingleChatActivity chat;
    private String me;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.start();
        me = app.createAccount("13911120001", "secret1", "Alice");
        String peerId = app.createAccount("13911120002", "secret1", "Bob");
        // Runs before the app logs in, so no rows from earlier runs for this user appear in the
        // chat list that sentRow counts.
        ChatPeer.clearAppData(me);
        peer = ChatPeer.login(app, peerId, "13911120002", "secret1");
        peer.befriend(app, me, "13911120001", "secret1");
        main = app.login("13911120001", "secret1");
        SingleChatTest.waitUntilSynced(app, me);
        Intent intent = new Intent(main, SingleChatActivity.class);
        // The chat is launched directly with the extras it reads: the peer's id as fromJid, chat
        // type 0 and no unread messages.
        intent.putExtra("isFinish", false);
        intent.putExtra("fromJid", peerId);
        intent.putExtra("chatType", 0);
        intent.putExtra("unreadCount", 0);
        chat = app.launch(SingleChatActivity.class, intent);
    }

    @After
    public void tearDown() {
        // The peer is null if setUp failed before its login, and disconnecting is skipped then.
        if (peer != null) {
            peer.disconnect();
        }
        app.stop();
    }

    /** Opens the "more" panel, taps a button of it, returns what the screen it opened answers, and its intent. */
    private Intent pick(int button, Class<? extends Activity> picker, int requestCode, Intent answer) {
        AppTestSupport.tap(chat, R.id.btn_more);
        app.waitFor("the more panel", () -> chat.findViewById(button) != null, 5000);
        AppTestSupport.tap(chat, button);
        // Takes the intent the button started for a result; the asserts check that it targets the
        // expected picker with that request code (19 gallery, 10 file, 16 contact, 4 location).
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        assertNotNull("nothing started", started);
        assertEquals(picker.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        // Feeds the answer back with RESULT_OK as the picker would on return. The started intent
        // is returned so a test can later launch the real picker with it.
        shadowOf(chat).receiveResult(started.intent, Activity.RESULT_OK, answer);
        return started.intent;
    }

    /** Waits until the peer's stream holds one item of that body type, and returns its body. */
    private JSONObject peerReceives(final String type) throws Exception {
        // A list holds the match because the lambda cannot assign a local variable; the first
        // match ends the wait, so found holds exactly one element when it is read.
        final List<JSONObject> found = new ArrayList<JSONObject>();
        app.waitFor("a " + type + " item at the peer", () -> {
            for (YHSyncResultData d : peer.chatItems()) {
                // Each stream item's body is a JSON envelope; its "type" selects the kind, and the
                // nested "body" object is what gets returned.
                JSONObject body = JSON.parseObject(d.getBody());
                if (type.equals(body.getString("type"))) {
                    found.add(body);
                    return true;
                }
            }
            return false;
        }, 20000);
        return found.get(0).getJSONObject("body");
    }

    /** Waits for the one row of the chat to be sent (status 1) and returns it. */
    private ChatMsgModel sentRow(int msgType) {
        final ListView list = (ListView) chat.findViewById(R.id.activity_single_chat_list);
        // Waits up to 20 s for exactly one row with status 1; the asserted message type is 1 for
        // an image, 6 for a file, 5 for a card and 11 for a location, as the tests use it.
        app.waitFor("the row to be sent", () -> list.getAdapter().getCount() == 1
                && ((ChatMsgModel) list.getAdapter().getItem(0)).getMsgstatus() == 1, 20000);
        ChatMsgModel row = (ChatMsgModel) list.getAdapter().getItem(0);
        assertEquals(msgType, row.getMsgType());
        return row;
    }

    private File picture(String name) throws Exception {
        File file = new File(chat.getExternalFilesDir(null), name);
        // A 40x30 solid blue bitmap written as JPEG at quality 90 to the app's external files dir,
        // so assertPicture can check the 40x30 size when it is displayed.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** The row at that position, as the adapter makes it, shows the 40x30 picture in that view once it has loaded. */
    private void assertPicture(ListView list, int position, int view) {
        final ImageView image = (ImageView) SingleChatTest.rowView(list, position).findViewById(view);
        app.waitFor("the row's image to load", () -> image.getDrawable() instanceof BitmapDrawable, 20000);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
    }

    /** The bytes the stand-in serves for an uploaded key. */
    private byte[] uploaded(String key) throws Exception {
        // Plain GET of /files/<key> on the local HTTP server; any status other than 200 fails the
        // test.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + app.servers.http.getPort()
                + "/files/" + key).openConnection();
        assertEquals(200, c.getResponseCode());
        InputStream in = c.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads in 4096-byte chunks until read returns -1 at end of stream.
        for (int n; (n = in.read(buf)) > 0;) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }

    @Test
    public void galleryImageIsUploadedAndSent() throws Exception {
        File image = picture("IMG_1.jpg");
        // The gallery picker's answer (CopyImageTask fills these), an image not marked HD.
        ImageFileModel picked = new ImageFileModel();
        picked.setFileName("IMG_1.jpg");
        picked.setFilePath(image.getPath());
        picked.setThumbnailUri("file://" + image.getPath());
        picked.setFileSize(image.length());
        picked.setWidth(40);
        picked.setHeight(30);
        ArrayList<ImageFileModel> images = new ArrayList<ImageFileModel>();
        images.add(picked);
        Intent answer = new Intent();
        answer.putExtra("image_picker_uris", images);
        // The picker intent is kept to launch the real ImagePickGridActivity with it further down.
        Intent pickerIntent = pick(R.id.btn_picture, ImagePickGridActivity.class, 19, answer);

        sentRow(1);
        JSONObject body = peerReceives("img");
        assertEquals("IMG_1.jpg", body.getString("filename"));
        // The size is sent as strings, so width 40 arrives as "40".
        assertEquals("40", body.getJSONObject("size").getString("w"));
        // The upload must carry the very bytes of the file, compared byte for byte.
        assertArrayEquals(Files.readAllBytes(image.toPath()), uploaded(body.getString("filekey")));

        // The picker, with the photo in the phone's gallery: its first tap on it opens it to be
        // picked (item 0 is the camera).
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_1.jpg");
        // Inserting a MediaStore row and querying its DATA column yields the path that the row
        // points to; the photo is copied there so the picker's grid lists an existing file.
        Cursor row = chat.getContentResolver().query(chat.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo), new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        assertTrue(row.moveToFirst());
        File inGallery = new File(row.getString(0));
        inGallery.getParentFile().mkdirs();
        Files.copy(image.toPath(), inGallery.toPath());
        ImagePickGridActivity picker = app.launch(ImagePickGridActivity.class, pickerIntent);
        ((GridView) picker.findViewById(R.id.activity_image_picker_grid)).performItemClick(null, 1, 1);
        // The pager is only checked as the next started activity; it is not launched.
        assertEquals(ImagePickPagerActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());

        // The peer sends it back; the sent and the received image (not HD) open in the viewer.
        peer.request(IQ.Type.chat, new YHMsgImage(body.toJavaObject(YHMsgImageBody.class)), me + "@im.example");
        final ListView list = (ListView) chat.findViewById(R.id.activity_single_chat_list);
        app.waitFor("the received image", () -> list.getAdapter().getCount() == 2, 20000);
        // Once loaded, the received row shows the picture from the app's image cache (not the
        // placeholder), as the sent one does from its file.
        list.setSelection(1);
        // The received row's thumbnail URL is set only once its image is fetched, so assertPicture
        // waits on a loaded row.
        app.waitFor("the received image loaded", () -> ((ChatMsgModel) list.getAdapter().getItem(1)).getThumbnailUrl() != null, 20000);
        assertPicture(list, 1, R.id.list_item_chat_left_image_content);
        assertPicture(list, 0, R.id.list_item_chat_right_image_content);
        SingleChatTest.tapContent(SingleChatTest.rowView(list, 0).findViewById(R.id.list_item_chat_right_image_content));
        // Tapping either image must start the viewer; next() fails if it is not the activity
        // started.
        app.next(ChatImageViewerActivity.class);
        SingleChatTest.tapContent(SingleChatTest.rowView(list, 1).findViewById(R.id.list_item_chat_left_image_content));
        app.next(ChatImageViewerActivity.class);
    }

    @Test
    public void receivedVoiceMessagePlays() throws Exception {
        // The peer's voice file gets onto the stand-in as a file the app sends.
        File file = new File(chat.getExternalFilesDir(null), "voice.amr");
        // 64 zero bytes are enough, since the player below does not decode the file.
        Files.write(file.toPath(), new byte[64]);
        Intent answer = new Intent();
        answer.putExtra("fileUri", "file://" + file.getPath());
        // Sending the file as an attachment uploads it, and its file key is then reused by the
        // peer for the voice message.
        pick(R.id.btn_file_image, ActivitySelectFile.class, 10, answer);
        YHMsgAudioBody voice = new YHMsgAudioBody();
        voice.setFilekey(peerReceives("file").getString("filekey"));
        // Duration in milliseconds, sent as a string: 2000 is 2 s.
        voice.setDuration("2000");
        peer.request(IQ.Type.chat, new YHMsgAudio(voice), me + "@im.example");

        // The host has no decoder: the player takes any file as 2 s of sound.
        final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Every player the app creates is collected; the last one created is the one the tap
        // should have started.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        final ListView list = (ListView) chat.findViewById(R.id.activity_single_chat_list);
        app.waitFor("the voice message", () -> list.getAdapter().getCount() == 2, 20000);
        list.setSelection(1);
        // Playback needs the downloaded file, whose URL is set on the row once the download is
        // done.
        app.waitFor("the voice file downloaded", () -> ((ChatMsgModel) list.getAdapter().getItem(1)).getFileUrl() != null, 20000);
        SingleChatTest.tapContent(SingleChatTest.rowView(list, 1).findViewById(R.id.list_item_chat_left_audio_area));
        assertTrue(players.get(players.size() - 1).isPlaying());
    }

    @Test
    public void fileIsUploadedAndSent() throws Exception {
        File file = new File(chat.getExternalFilesDir(null), "notes.txt");
        Files.write(file.toPath(), "meeting at ten".getBytes("UTF-8"));
        Intent answer = new Intent();
        answer.putExtra("fileUri", "file://" + file.getPath());
        pick(R.id.btn_file_image, ActivitySelectFile.class, 10, answer);

        sentRow(6);
        JSONObject body = peerReceives("file");
        assertEquals("notes.txt", body.getString("filename"));
        // The size is the byte length as a string: "meeting at ten" in UTF-8 is 14 bytes, so "14".
        assertEquals(String.valueOf(file.length()), body.getString("size"));
        assertArrayEquals(Files.readAllBytes(file.toPath()), uploaded(body.getString("filekey")));
    }

    @Test
    public void contactCardIsSent() throws Exception {
        // The contact's profile, which the card is made from, comes with the roster (ContactInfoJob).
        app.waitFor("the friend's profile", () -> {
            // The helper is acquired and released on every poll, so its reference count ends
            // balanced whether or not the profile is found.
            DatabaseHelper helper = OpenHelperManager.getHelper(chat, DatabaseHelper.class);
            try {
                return new PersonDao(helper).findByJid(peer.userId) != null;
            } finally {
                OpenHelperManager.releaseHelper();
            }
        }, 20000);
        // ContactChooseActivity (type 4) answers with the picked contact.
        Intent answer = new Intent();
        // The picker answers with the peer's jid, while the card carries the peer's user id.
        answer.putExtra("contactId", peer.jid);
        pick(R.id.btn_user_card, ContactChooseActivity.class, 16, answer);
        // Sending the card needs the confirmation dialog's positive button.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(com.bravevel.lib.R.id.view_custom_dialog_postive).performClick());

        sentRow(5);
        JSONObject body = peerReceives("card");
        assertEquals("Bob", body.getString("name"));
        assertEquals(peer.userId, body.getString("carduserid"));
    }

    @Test
    public void locationWithItsSnapshotIsSent() throws Exception {
        File snapshot = picture("snapshot.jpg");
        // MapLocationActivity's answer after the map snapshot was written.
        Intent answer = new Intent();
        // Coordinates go in as strings and must arrive unchanged under latitude and longtitude.
        answer.putExtra("location_lat", "31.2304");
        answer.putExtra("location_lng", "121.4737");
        answer.putExtra("name", "People's Square");
        answer.putExtra("address", "Renmin Avenue");
        answer.putExtra("desc", "Shanghai·Shanghai·Renmin Avenue");
        answer.putExtra("imgPath", snapshot.getPath());
        pick(R.id.btn_location, MapLocationActivity.class, 4, answer);

        sentRow(11);
        JSONObject body = peerReceives("location");
        assertEquals("31.2304", body.getString("latitude"));
        assertEquals("121.4737", body.getString("longtitude"));
        assertEquals("Shanghai·Shanghai·Renmin Avenue", body.getString("address"));
        // The snapshot is uploaded too, and its non-empty file key must serve the snapshot's exact
        // bytes.
        assertFalse(body.getString("filekey").isEmpty());
        assertArrayEquals(Files.readAllBytes(snapshot.toPath()), uploaded(body.getString("filekey")));
    }
}
