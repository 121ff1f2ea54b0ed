/*
 * Turns a stored chat message or a saved favorite into a message body and posts a send event for
 * it on the application's event bus. Both static methods build the same recipient address from the
 * name part of the chat id plus a fixed domain, switch on an integer type code, and then pick one
 * of two event classes: chatType 0 selects the first, any other value the second. sendMessage
 * rebuilds the body by parsing the model's stored JSON, while sendFavorite assembles it field by
 * field from the favorite and its first attachment. Type codes without a case post nothing, and
 * neither method returns a result or reports failure.
 */
package com.bravevel.patie.utils;

import com.alibaba.fastjson.JSON;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.chat.AudioMessageEvent;
import com.bravevel.base.event.chat.CardMessageEvent;
import com.bravevel.base.event.chat.DocumentMessageEvent;
import com.bravevel.base.event.chat.FaceMessageEvent;
import com.bravevel.base.event.chat.FileMessageEvent;
import com.bravevel.base.event.chat.ForwardPost2MessageEvent;
import com.bravevel.base.event.chat.ForwardPostMessageEvent;
import com.bravevel.base.event.chat.ImageMessageEvent;
import com.bravevel.base.event.chat.LocationMessageEvent;
import com.bravevel.base.event.chat.MCardMessageEvent;
import com.bravevel.base.event.chat.MultiCardMessageEvent;
import com.bravevel.base.event.chat.NoteMessageEvent;
import com.bravevel.base.event.chat.NoteShareMessageEvent;
import com.bravevel.base.event.chat.PhotoMessageEvent;
import com.bravevel.base.event.chat.PlainTextMessageEvent;
import com.bravevel.base.event.chat.PositionMessageEvent;
import com.bravevel.base.event.chat.Post2MessageEvent;
import com.bravevel.base.event.chat.PostMessageEvent;
import com.bravevel.base.event.chat.ShareCardMessageEvent;
import com.bravevel.base.event.chat.StickerMessageEvent;
import com.bravevel.base.event.chat.TextMessageEvent;
import com.bravevel.base.event.chat.VoiceMessageEvent;
import com.bravevel.base.event.chat.WorkItemMessageEvent;
import com.bravevel.base.event.chat.WorkMessageEvent;
import com.bravevel.patie.form.FavoriteRemark;
import com.bravevel.patie.model.ChatMsgModel;
import com.bravevel.patie.model.CollectionModel;
import com.bravevel.xmpp.msg.body.YHMsgAudio;
import com.bravevel.xmpp.msg.body.YHMsgAudioBody;
import com.bravevel.xmpp.msg.body.YHMsgCard;
import com.bravevel.xmpp.msg.body.YHMsgFace;
import com.bravevel.xmpp.msg.body.YHMsgFile;
import com.bravevel.xmpp.msg.body.YHMsgFileBody;
import com.bravevel.xmpp.msg.body.YHMsgImage;
import com.bravevel.xmpp.msg.body.YHMsgImageBody;
import com.bravevel.xmpp.msg.body.YHMsgImageSize;
import com.bravevel.xmpp.msg.body.YHMsgLocation;
import com.bravevel.xmpp.msg.body.YHMsgMCard;
import com.bravevel.xmpp.msg.body.YHMsgNote;
import com.bravevel.xmpp.msg.body.YHMsgPost;
import com.bravevel.xmpp.msg.body.YHMsgPost2;
import com.bravevel.xmpp.msg.body.YHMsgPost2Body;
import com.bravevel.xmpp.msg.body.YHMsgText;
import com.bravevel.xmpp.msg.body.YHMsgWork;
import com.bravevel.xmpp.msg.body.YHMsgWorkBody;
import com.bravevel.xmpp.util.JID;

/**
 * Holds only static helpers and no fields, so nothing is kept between calls and each send depends
 * only on its arguments.
 */
public class MessageSender {
  /**
   * Resends a stored message: the model's message text must be JSON matching the body class for
   * its msgType, since fastjson maps it straight onto that class. The built event is handed to
   * whatever subscribes to it on the bus; this method does not transmit anything itself.
   */
  public static void sendMessage(ChatMsgModel resendMessage, String chatId, int chatType) {
    // Only the name part of chatId is kept and the fixed domain is appended, so any domain already
    // in chatId is replaced; sendFavorite builds the address the same way.
    String to = JID.getName(chatId) + "@im.example";

    // There is no default branch, so a msgType outside the listed codes falls through the switch
    // and nothing is posted.
    switch (resendMessage.getMsgType()) {
      case 0:
        YHMsgText text = JSON.parseObject(resendMessage.getMessage(), YHMsgText.class);
        // chatType 0 picks PlainTextMessageEvent and any other value picks TextMessageEvent; every
        // case below follows this same two-way split with its own pair of event classes.
        if (chatType == 0) {
          PlainTextMessageEvent textEvent = new PlainTextMessageEvent(text, to);
          YHApplication.getInstance().getEventBus().post(textEvent);
        } else {
          TextMessageEvent textEvent = new TextMessageEvent(text, to);
          YHApplication.getInstance().getEventBus().post(textEvent);
        }
        break;

      case 1:
        YHMsgImage image = JSON.parseObject(resendMessage.getMessage(), YHMsgImage.class);
        if (chatType == 0) {
          ImageMessageEvent imageEvent = new ImageMessageEvent(image, to);
          YHApplication.getInstance().getEventBus().post(imageEvent);
        } else {
          PhotoMessageEvent imageEvent = new PhotoMessageEvent(image, to);
          YHApplication.getInstance().getEventBus().post(imageEvent);
        }
        break;
      case 2:
        YHMsgAudio audio = JSON.parseObject(resendMessage.getMessage(), YHMsgAudio.class);
        // Only the audio case edits the parsed body before posting, setting isforward to "1"; this
        // relies on the stored JSON having produced a non-null body.
        audio.getBody().setIsforward("1");
        if (chatType == 0) {
          AudioMessageEvent audioEvent = new AudioMessageEvent(audio, to);
          YHApplication.getInstance().getEventBus().post(audioEvent);
        } else {
          VoiceMessageEvent audioEvent = new VoiceMessageEvent(audio, to);
          YHApplication.getInstance().getEventBus().post(audioEvent);
        }
        break;
      case 5:
        YHMsgCard card = JSON.parseObject(resendMessage.getMessage(), YHMsgCard.class);
        if (chatType == 0) {
          CardMessageEvent cardEvent = new CardMessageEvent(card, to);
          YHApplication.getInstance().getEventBus().post(cardEvent);
        } else {
          ShareCardMessageEvent cardEvent = new ShareCardMessageEvent(card, to);
          YHApplication.getInstance().getEventBus().post(cardEvent);
        }
        break;

      case 6:
        YHMsgFile file = JSON.parseObject(resendMessage.getMessage(), YHMsgFile.class);
        if (chatType == 0) {
          FileMessageEvent fileEvent = new FileMessageEvent(file, to);
          YHApplication.getInstance().getEventBus().post(fileEvent);
        } else {
          DocumentMessageEvent fileEvent = new DocumentMessageEvent(file, to);
          YHApplication.getInstance().getEventBus().post(fileEvent);
        }
        break;

      case 7:
        YHMsgMCard mcard = JSON.parseObject(resendMessage.getMessage(), YHMsgMCard.class);
        if (chatType == 0) {
          MCardMessageEvent cardEvent = new MCardMessageEvent(mcard, to);
          YHApplication.getInstance().getEventBus().post(cardEvent);
        } else {
          MultiCardMessageEvent gCardEvent = new MultiCardMessageEvent(mcard, to);
          YHApplication.getInstance().getEventBus().post(gCardEvent);
        }
        break;

      case 8:
        YHMsgFace face = JSON.parseObject(resendMessage.getMessage(), YHMsgFace.class);
        if (chatType == 0) {
          FaceMessageEvent faceEvent = new FaceMessageEvent(face, to);
          YHApplication.getInstance().getEventBus().post(faceEvent);
        } else {
          StickerMessageEvent faceEvent = new StickerMessageEvent(face, to);
          YHApplication.getInstance().getEventBus().post(faceEvent);
        }
        break;

      case 10:
        YHMsgNote note = JSON.parseObject(resendMessage.getMessage(), YHMsgNote.class);
        if (chatType == 0) {
          NoteMessageEvent noteEvent = new NoteMessageEvent(note, to);
          YHApplication.getInstance().getEventBus().post(noteEvent);
        } else {
          NoteShareMessageEvent noteEvent = new NoteShareMessageEvent(note, to);
          YHApplication.getInstance().getEventBus().post(noteEvent);
        }
        break;

      case 11:
        YHMsgLocation location = JSON.parseObject(resendMessage.getMessage(), YHMsgLocation.class);
        if (chatType == 0) {
          LocationMessageEvent locationEvent = new LocationMessageEvent(location, to);
          YHApplication.getInstance().getEventBus().post(locationEvent);
        } else {
          PositionMessageEvent locationEvent = new PositionMessageEvent(location, to);
          YHApplication.getInstance().getEventBus().post(locationEvent);
        }
        break;

      case 15:
        YHMsgWork work = JSON.parseObject(resendMessage.getMessage(), YHMsgWork.class);
        if (chatType == 0) {
          WorkItemMessageEvent workEvent = new WorkItemMessageEvent(work, to);
          YHApplication.getInstance().getEventBus().post(workEvent);
        } else {
          WorkMessageEvent workEvent = new WorkMessageEvent(work, to);
          YHApplication.getInstance().getEventBus().post(workEvent);
        }
        break;

      case 16:
        YHMsgPost post = JSON.parseObject(resendMessage.getMessage(), YHMsgPost.class);
        if (chatType == 0) {
          PostMessageEvent postEvent = new PostMessageEvent(post, to);
          YHApplication.getInstance().getEventBus().post(postEvent);
        } else {
          ForwardPostMessageEvent postEvent = new ForwardPostMessageEvent(post, to);
          YHApplication.getInstance().getEventBus().post(postEvent);
        }
        break;
      case 19:
        YHMsgPost2 post2 = JSON.parseObject(resendMessage.getMessage(), YHMsgPost2.class);
        if (chatType == 0) {
          Post2MessageEvent postEvent = new Post2MessageEvent(post2, to);
          YHApplication.getInstance().getEventBus().post(postEvent);
        } else {
          ForwardPost2MessageEvent postEvent = new ForwardPost2MessageEvent(post2, to);
          YHApplication.getInstance().getEventBus().post(postEvent);
        }
        break;

      case 99:
        // Type 99 reuses the image body class but also flags the event as a QR code and passes the
        // model's file URL as the file path, which the type 1 case does not do.
        YHMsgImage imageQR = JSON.parseObject(resendMessage.getMessage(), YHMsgImage.class);
        if (chatType == 0) {
          ImageMessageEvent imageEvent = new ImageMessageEvent(imageQR, to);
          imageEvent.setQrCode(true);
          imageEvent.setFilePath(resendMessage.getFileUrl());
          YHApplication.getInstance().getEventBus().post(imageEvent);
        } else {
          PhotoMessageEvent imageEvent = new PhotoMessageEvent(imageQR, to);
          imageEvent.setQrCode(true);
          imageEvent.setFilePath(resendMessage.getFileUrl());
          YHApplication.getInstance().getEventBus().post(imageEvent);
        }
        break;

    }

  }

  /**
   * Forwards a saved favorite. The favorite holds no ready message JSON, so each case builds the
   * body from the favorite's own fields. Favorite type codes are numbered apart from msgType:
   * favorite type 1 builds a text body while msgType 1 parses an image.
   */
  public static void sendFavorite(CollectionModel favoriteModel, String chatId, int chatType) {
    String to = JID.getName(chatId) + "@im.example";

    switch (favoriteModel.getType()) {
      case 1:
        // Emoji names stored in the favorite text are converted to their Unicode form before the
        // text body is built.
        String content = SmileUtils.emojiNameToUnicode(favoriteModel.getText());
        YHMsgText textBody = new YHMsgText(content);
        if (chatType == 0) {
          PlainTextMessageEvent textEvent = new PlainTextMessageEvent(textBody, to);
          YHApplication.getInstance().getEventBus().post(textEvent);
        } else {
          TextMessageEvent textEvent = new TextMessageEvent(textBody, to);
          YHApplication.getInstance().getEventBus().post(textEvent);
        }
        break;
      case 2:
        // The image, audio and file cases read only the first attachment and expect the list to
        // hold at least one entry; numeric height, width, duration and size are sent as strings
        // through String.valueOf.
        YHMsgImageSize size = new YHMsgImageSize();
        size.setH(String.valueOf(favoriteModel.getAttachments().get(0).getHeight()));
        size.setW(String.valueOf(favoriteModel.getAttachments().get(0).getWidth()));

        YHMsgImageBody imageBody = new YHMsgImageBody();
        imageBody.setFilekey(favoriteModel.getAttachments().get(0).getFile_key());
        imageBody.setFilename(favoriteModel.getAttachments().get(0).getFile_name());
        imageBody.setSize(size);

        YHMsgImage image = new YHMsgImage(imageBody);
        if (chatType == 0) {
          ImageMessageEvent imageEvent = new ImageMessageEvent(image, to);
          YHApplication.getInstance().getEventBus().post(imageEvent);
        } else {
          PhotoMessageEvent imageEvent = new PhotoMessageEvent(image, to);
          YHApplication.getInstance().getEventBus().post(imageEvent);
        }
        break;
      case 3:
        YHMsgAudioBody audioBody = new YHMsgAudioBody();
        audioBody.setDuration(String.valueOf(favoriteModel.getAttachments().get(0).getDuration()));
        audioBody.setFilekey(favoriteModel.getAttachments().get(0).getFile_key());

        YHMsgAudio audio = new YHMsgAudio(audioBody);
        if (chatType == 0) {
          AudioMessageEvent audioEvent = new AudioMessageEvent(audio, to);
          YHApplication.getInstance().getEventBus().post(audioEvent);
        } else {
          VoiceMessageEvent audioEvent = new VoiceMessageEvent(audio, to);
          YHApplication.getInstance().getEventBus().post(audioEvent);
        }
        break;

      case 4:
        YHMsgFileBody fileBody = new YHMsgFileBody();
        fileBody.setFilekey(favoriteModel.getAttachments().get(0).getFile_key());
        fileBody.setFilename(favoriteModel.getAttachments().get(0).getFile_name());
        fileBody.setSize(String.valueOf(favoriteModel.getAttachments().get(0).getFile_size()));

        YHMsgFile file = new YHMsgFile(fileBody);
        if (chatType == 0) {
          FileMessageEvent fileEvent = new FileMessageEvent(file, to);
          YHApplication.getInstance().getEventBus().post(fileEvent);
        } else {
          DocumentMessageEvent fileEvent = new DocumentMessageEvent(file, to);
          YHApplication.getInstance().getEventBus().post(fileEvent);
        }
        break;
      case 5:
        // Builds a post body from the source id and uses the favorite text as its title; the first
        // attachment, if present, supplies the URL and the media flag.
        YHMsgPost2 post = new YHMsgPost2();
        YHMsgPost2Body pBody = new YHMsgPost2Body();
        pBody.setId(favoriteModel.getSource());
        pBody.setTitle(favoriteModel.getText());
        pBody.setId(favoriteModel.getSource());

        if(favoriteModel.getAttachments()!=null && favoriteModel.getAttachments().size()>0){
          pBody.setUrl(favoriteModel.getAttachments().get(0).getFile_key());
          // File type "3" marks the post as video and "2" as audio, while any other type leaves
          // both flags unset. Unlike the earlier cases, a null or empty attachment list is allowed
          // here and just skips this block.
          if(favoriteModel.getAttachments().get(0).getFile_type().equals(String.valueOf(3))){
            pBody.setIsVideo(1);
          }else if(favoriteModel.getAttachments().get(0).getFile_type().equals(String.valueOf(2))){
            pBody.setIsAudio(1);
          }
        }
        post.setBody(pBody);
        if (chatType == 0) {
          Post2MessageEvent postEvent = new Post2MessageEvent(post, to);
          YHApplication.getInstance().getEventBus().post(postEvent);
        } else {
          ForwardPost2MessageEvent postEvent = new ForwardPost2MessageEvent(post, to);
          YHApplication.getInstance().getEventBus().post(postEvent);
        }
        break;
      case 7:
        YHMsgWork work = new YHMsgWork();
        YHMsgWorkBody wBody = new YHMsgWorkBody();
        wBody.setId(favoriteModel.getSource());
        // The work body takes its title from topic and its description from text, and the logo
        // value is stored as the user id.
        wBody.setTitle(favoriteModel.getTopic());
        wBody.setSender(favoriteModel.getSender());
        wBody.setMoney(favoriteModel.getMoney());
        wBody.setDate(favoriteModel.getDate());
        wBody.setDesc(favoriteModel.getText());
        wBody.setUserId(favoriteModel.getLogo());

        if(favoriteModel.getAttachments()!=null && favoriteModel.getAttachments().size()>0){
          wBody.setUrl(favoriteModel.getAttachments().get(0).getFile_key());
        }

        // The remark is parsed only when it is non-blank and is neither "1" nor "0", so those two
        // values are treated the same as an empty remark and leave the promotion fields unset.
        if(!PatieUtils.isBlank(favoriteModel.getRemark()) && (!"1".equals(favoriteModel.getRemark())) && !"0".equals(favoriteModel.getRemark())){
          // The regex passed to replaceAll matches one backslash, so every backslash is removed
          // and escaped JSON such as {\"promotion\":\"x\"} becomes {"promotion":"x"} before
          // fastjson maps it onto FavoriteRemark.
          FavoriteRemark remark = JSON.parseObject(favoriteModel.getRemark().replaceAll("\\\\",""), FavoriteRemark.class);
          wBody.setDpromotion(remark.getDpromotion());
          wBody.setPromotion(remark.getPromotion());
        }
        
        work.setBody(wBody);
        if (chatType == 0) {
          WorkItemMessageEvent workEvent = new WorkItemMessageEvent(work, to);
          YHApplication.getInstance().getEventBus().post(workEvent);
        } else {
          WorkMessageEvent workEvent = new WorkMessageEvent(work, to);
          YHApplication.getInstance().getEventBus().post(workEvent);
        }
        break;
    }
  }
}
