/*
 * Static helpers that build Intents for the app's screens, attach each screen's extras under
 * string keys, and start them from the given Activity or Context. Methods that take shared views
 * use a scene transition on Lollipop and later. Otherwise they start normally and override the
 * transition with a fade. The openPostDetail overloads all delegate to the seven-argument version,
 * which fills defaults of -1 for position and sourceType and null for the social info.
 */
package com.bravevel.patie.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.View;

import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.ActivitySelectFile;
import com.bravevel.patie.activity.AddContanctActivity;
import com.bravevel.patie.activity.CollectionActivity;
import com.bravevel.patie.activity.FansFollowActivity;
import com.bravevel.patie.activity.GalleryActivity;
import com.bravevel.patie.activity.GuestMainActivity;
import com.bravevel.patie.activity.MyDynamicsActivity;
import com.bravevel.patie.activity.PlayerActivity;
import com.bravevel.patie.activity.PostDetailActivity;
import com.bravevel.patie.activity.PostDraftActivity;
import com.bravevel.patie.activity.PostSlideActivity;
import com.bravevel.patie.activity.PublishForwardPostActivity;
import com.bravevel.patie.activity.PublishPostActivity;
import com.bravevel.patie.activity.SelectChatSessionActivity;
import com.bravevel.patie.activity.UnitySpaceTravelActivity;
import com.bravevel.patie.activity.VideoReViewActivity;
import com.bravevel.patie.activity.WebViewActivity;
import com.bravevel.patie.model.ChatMsgModel;
import com.bravevel.patie.model.CollectionModel;
import com.bravevel.patie.model.PhotoItemModel;
import com.bravevel.patie.model.PostInfoModel;
import com.bravevel.patie.model.PostModelHelper;
import com.bravevel.patie.model.PostSocialInfoModel;
import com.bravevel.patie.model.TravelDataModel;
import com.bravevel.patie.model.UserInfoModel;
import com.bravevel.xmpp.msg.body.YHMsgPost2;
import com.bravevel.xmpp.msg.body.YHMsgPost2Body;

import java.util.ArrayList;
import java.util.List;

/**
 * Intent解耦处理器
 */
public class IntentNavigator
{
    /**
     * Opens the gallery at clickPosition, which must be a valid index into list or get throws. The
     * shared-element transition runs only when three things hold: isAnima is true, the clicked
     * image is already in Fresco's cache, and the device runs Lollipop or later. In every other
     * case the gallery fades in.
     */
    public static void openGallery ( Activity activity, View ivImage, int clickPosition, List<PhotoItemModel> list,
                                     boolean isAnima )
    {
        String clickUrl = list.get ( clickPosition ).getFullImageUri ();
        // The cache result picks the branch, so an uncached image always takes the fade path even
        // when isAnima is true.
        boolean isOptionsIn = FrescoImageLoader.isCached(Uri.parse ( clickUrl ) );
        if(isAnima&&isOptionsIn && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
        {
            // The transition name paired with ivImage must match the name the gallery gives its
            // image, or the shared-element animation has nothing to connect to.
            ActivityOptionsCompat compat =ActivityOptionsCompat.makeSceneTransitionAnimation ( activity, new Pair<View, String> (ivImage, "extra_data_isOptionsIn:TRANS" ) );
            Intent startIntent =new Intent ( activity, GalleryActivity.class );
            startIntent.putExtra ( "extra_data_show_index",clickPosition);
            // This extra is added only on the animated path, so on the fade path the gallery finds
            // it absent rather than false.
            startIntent.putExtra ( "extra_data_isOptionsIn",isOptionsIn);
            // The raw cast to ArrayList requires list to be an ArrayList at runtime, or it throws
            // ClassCastException.
            startIntent.putStringArrayListExtra ( "extra_data_image_uri", (ArrayList) list );
            ActivityCompat.startActivity ( activity, startIntent, compat.toBundle ());
        }else{
            Intent intent =new Intent ( activity, GalleryActivity.class );
            intent.putExtra ( "extra_data_show_index",clickPosition);
            intent.putStringArrayListExtra ( "extra_data_image_uri", (ArrayList)list );
            activity.startActivity ( intent );
            activity.overridePendingTransition ( R.anim.alpha_in, R.anim.alpha_out );
        }
    }
    /**
     * Passes -1 for position and sourceType and null for the social info to the full overload.
     */
    public static void openPostDetail ( Activity activity, PostInfoModel postInfoModel,
                                        boolean needRequest, Pair<View, String>... itemViews )
    {
        openPostDetail ( activity, postInfoModel, -1, -1, null, needRequest, itemViews );
    }

    /**
     * Passes a null social info model to the full overload.
     */
    public static void openPostDetail ( Activity activity, PostInfoModel postInfoModel,
                                        int position, int sourceType,
                                        boolean needRequest, Pair<View, String>... itemViews )
    {
        openPostDetail ( activity, postInfoModel, position, sourceType, null, needRequest, itemViews );
    }

    /**
     * Passes -1 for position to the full overload.
     */
    public static void openPostDetail ( Activity activity, PostInfoModel postInfoModel, int sourceType,
                                        PostSocialInfoModel postSocialInfoModel,
                                        boolean needRequest, Pair<View, String>... itemViews )
    {
        openPostDetail ( activity, postInfoModel, -1, sourceType, postSocialInfoModel, needRequest, itemViews );
    }

    /**
     * Both branches start for result with request code 5567, so the caller's onActivityResult sees
     * the detail screen's result under that code. TRANSITION records which branch was taken. The
     * social info model travels under the key MESSAGE_ID.
     */
    public static void openPostDetail ( Activity activity, PostInfoModel postInfoModel, int position, int sourceType,
                                        PostSocialInfoModel postSocialInfoModel, boolean needRequest,
                                        Pair<View, String>... itemViews )
    {
        Intent intent = new Intent ( activity, PostDetailActivity.class );
        intent.putExtra ( "DATA", postInfoModel );
        intent.putExtra ( "need_request", needRequest );
        intent.putExtra ( "LIST_POSITION", position );
        intent.putExtra ( "SOURCE_TYPE", sourceType );
        intent.putExtra ( "MESSAGE_ID", postSocialInfoModel );

        // Only the first pair is checked for null, so a transition needs at least that one shared
        // view. Later pairs are handed to makeSceneTransitionAnimation as they are.
        if (itemViews != null && itemViews.length > 0 && itemViews[0] != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            intent.putExtra ( "TRANSITION", true );
            ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation ( activity, itemViews );
            ActivityCompat.startActivityForResult ( activity, intent, 5567,
                    compat.toBundle () );
        }
        else
        {
            intent.putExtra ( "TRANSITION", false );
            activity.startActivityForResult ( intent, 5567 );
            activity.overridePendingTransition ( R.anim.alpha_in, R.anim.alpha_out );
        }
    }

    /**
     * Uses the same transition rule as openPostDetail but starts without a result. FIRST is always
     * true here.
     */
    public static void openVideoPlayer ( Activity activity,
                                         String url,
                                         String cover,
                                         Pair<View, String>... itemViews )
    {
        Intent intent = new Intent ( activity, PlayerActivity.class );
        intent.putExtra ( "FIRST", true );
        intent.putExtra ( "cover", cover );
        intent.putExtra ( "video", url );

        if (itemViews != null && itemViews.length > 0 && itemViews[0] != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation ( activity, itemViews );
            ActivityCompat.startActivity ( activity, intent, compat.toBundle () );
        }
        else
        {
            activity.startActivity ( intent );
            activity.overridePendingTransition ( R.anim.alpha_in, R.anim.alpha_out );
        }
    }


    /**
     * Passes the coordinates as double extras and the travel model under data, then fades in. No
     * shared-element transition is offered.
     */
    public static void openSpaceTravel(Activity activity,double lat,double lon,TravelDataModel travelDataModel)
    {

        Intent intent = new Intent ( activity, UnitySpaceTravelActivity.class);
        intent.putExtra("spaceLocationLatitude",lat);
        intent.putExtra("spaceLocationLongitude",lon);
        intent.putExtra("data", travelDataModel);
        activity.startActivity ( intent);
        activity.overridePendingTransition ( R.anim.alpha_in, R.anim.alpha_out );


    }
    /**
     * Starts from any Context with only the url extra, so no titleStr extra is present.
     */
    public static void openWebView ( Context context, String URL )
    {
        Intent intent2 = new Intent ( context, WebViewActivity.class );
        intent2.putExtra ( "url", URL );
        context.startActivity ( intent2 );
    }

    /**
     * Same as the two-argument version, plus a titleStr extra.
     */
    public static void openWebView ( Context context, String URL, String title )
    {
        Intent intent2 = new Intent ( context, WebViewActivity.class );
        intent2.putExtra ( "url", URL );
        intent2.putExtra ( "titleStr", title );
        context.startActivity ( intent2 );
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW for it. If no app matches, startActivity
     * throws ActivityNotFoundException.
     */
    public static void openInBrowser(Context context,String URL)
    {
        Intent intent=new Intent ();
        intent.setAction ( "android.intent.action.VIEW" );
        Uri content_url = Uri.parse ( URL );
        intent.setData ( content_url );
        context.startActivity ( intent );
    }

    public static void openPublishPost ( Activity activity )
    {
        Intent intent = new Intent ( activity, PublishPostActivity.class );
        activity.startActivity ( intent );
    }

    /**
     * Opens the same screen as openPublishPost, but sets the type extra to the audio argument,
     * keyed by the enum constant's name.
     */
    public static void openPublishPostWithType ( Activity activity )
    {
        Intent intent = new Intent ( activity, PublishPostActivity.class );
        intent.putExtra (
                PostModelHelper.intentArgs.PUBLISHPOSTACTIVITY_TYPE.name (),
                PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_AUDIO );
        activity.startActivity ( intent );
    }

    public static void openPublishForwardPost ( Activity activity, PostInfoModel postInfo )
    {
        Intent intent = new Intent ( activity, PublishForwardPostActivity.class );
        intent.putExtra ( "PostInfo", postInfo );
        activity.startActivity ( intent );
    }

    public static void openFansFollow ( Context context, int modelType )
    {
        Intent intent = new Intent ( context, FansFollowActivity.class );
        intent.putExtra ( "model_type", modelType );
        context.startActivity ( intent );
    }

    /**
     * Adds user_id. The two-argument overload leaves this key absent.
     */
    public static void openFansFollow ( Context context, int modelType, long userId )
    {
        Intent intent = new Intent ( context, FansFollowActivity.class );
        intent.putExtra ( "model_type", modelType );
        intent.putExtra ( "user_id", userId );
        context.startActivity ( intent );
    }

    /**
     * list must be an ArrayList at runtime, because it is cast to one and attached as a
     * Serializable extra.
     */
    public static void openPostSlide ( Activity context, List<PostInfoModel> list,
                                       double ll_la, double ll_lg, long timestamp )
    {
        Intent intent = new Intent ( context, PostSlideActivity.class );
        intent.putExtra ( "DATA", ( ArrayList<PostInfoModel> ) list );
        intent.putExtra ( "LL_LA", ll_la );
        intent.putExtra ( "LL_LG", ll_lg );
        intent.putExtra ( "TIMESTAMP", timestamp );
        context.startActivity ( intent );
        context.overridePendingTransition ( R.anim.alpha_in, R.anim.alpha_out );
    }

    public static void openPostDraft ( Context context )
    {
        Intent intent = new Intent ( context, PostDraftActivity.class );
        context.startActivity ( intent );
    }

    public static void openGuestMain ( Context context, long userId )
    {
        Intent intent = new Intent ( context, GuestMainActivity.class );
        intent.putExtra ( "user_id", userId );
        context.startActivity ( intent );
    }

    /**
     * context must be an Activity, since it is cast to one to start for result. requestCode comes
     * back to that activity's onActivityResult.
     */
    public static void openCollection ( Context context, int requestCode, boolean forResult )
    {
        Intent intent = new Intent ( context, CollectionActivity.class );
        intent.putExtra ( "for_result", forResult );
        ( ( Activity ) context ).startActivityForResult ( intent, requestCode );
    }

    public static void openMyDynamics ( Context context, UserInfoModel userInfoModel )
    {
        Intent intent = new Intent ( context, MyDynamicsActivity.class );
        intent.putExtra ( "user_info", userInfoModel );
        context.startActivity ( intent );
    }

    /**
     * The user info extra is added only when it is non-null. from is always 1.
     */
    public static void openAddContact ( Context context, UserInfoModel userInfoModel )
    {
        Intent intent = new Intent ( context, AddContanctActivity.class );
        if (userInfoModel != null)
        {
            intent.putExtra ( "extra_user_info", userInfoModel );
        }
        intent.putExtra ( "from", 1 );
        context.startActivity ( intent );
    }

    /**
     * Only posts with post type 1 are shared; any other type returns without starting anything.
     * The post becomes a chat message of type 19 whose text is the post object's string form.
     * Media type 2 sets the audio flag and media type 3 sets the video flag; any other value sets
     * neither. The chooser screen receives the message under message.
     */
    public static void sharePostToChat ( Context context, PostInfoModel postInfoModel )
    {
        PostInfoModel model = postInfoModel;
        ChatMsgModel chatMsgModel = new ChatMsgModel ();
        if (model.getPost_type () == 1)
        {
            chatMsgModel.setMsgType ( 19 );
        }
        else
        {
            return;
        }
        YHMsgPost2 post = new YHMsgPost2 ();
        YHMsgPost2Body body = new YHMsgPost2Body ();
        // Concatenating with an empty string turns the numeric post id into text.
        body.setId ( model.getPost_id () + "" );
        body.setTitle ( model.getSummary () );
        body.setUrl ( postInfoModel.getCover () );
        if (model.getMediaType () == 2)
        {
            body.setIsAudio ( 1 );
        }
        else if (model.getMediaType () == 3)
        {
            body.setIsVideo ( 1 );
        }
        post.setBody ( body );
        // The message text is taken from toString at this point, so the body must already be
        // attached.
        chatMsgModel.setMessage ( post.toString () );
        Intent creatGroupIntent = new Intent ();
        creatGroupIntent.putExtra ( "message", chatMsgModel );
        creatGroupIntent.setClass ( context, SelectChatSessionActivity.class );
        context.startActivity ( creatGroupIntent );
    }

    public static void shareCollectionToChat ( Context context, CollectionModel collectionModel )
    {
        Intent intent = new Intent ( context, SelectChatSessionActivity.class );
        intent.putExtra ( "resendFavorite", collectionModel );
        context.startActivity ( intent );
    }

    /**
     * Always starts for result with request code 2341 and fades in. The two booleans are passed
     * through as extras.
     */
    public static void openVideoReview ( Activity context, String uri, boolean needResult, boolean fromScreenRecord )
    {
        Intent intent = new Intent ( context, VideoReViewActivity.class );
        intent.putExtra ( "DATA_URI", uri );
        intent.putExtra ( "need_result", needResult );
        intent.putExtra ( "from_screen_record", fromScreenRecord );
        context.startActivityForResult ( intent, 2341 );
        context.overridePendingTransition ( R.anim.alpha_in, R.anim.alpha_out );
    }

    public static void openSelectFile(Activity context)
    {
        Intent tIntent = new Intent ( context, ActivitySelectFile.class );
        // The length extra is a long equal to 30 × 1024 × 1024 = 31,457,280. The picker is started
        // for result with request code 10.
        tIntent.putExtra ( "length", 30 * 1024 * 1024L );
        tIntent.putExtra ( "size", 1 );
        tIntent.putExtra ( "class", "singlechat" );
        context.startActivityForResult ( tIntent, 10 );
    }
}
