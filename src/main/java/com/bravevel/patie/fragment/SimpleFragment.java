/*
 * Loads sample images through FrescoImageLoader and wires clicks that open the publish-post
 * screen, the image picker and a loading dialog. It also holds a Baidu location client.
 * startLocation and stopLocation share locationClient: the first start creates the client with a
 * listener that logs one fix and then stops the client, and later starts reuse it. The handler
 * calls startLocation for any message it receives.
 */
package com.bravevel.patie.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bravevel.base.YHApplication;
import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseFragment;
import com.bravevel.patie.imagepicker.ImagePickGridActivity;
import com.bravevel.patie.model.PhotoItemModel;
import com.bravevel.patie.utils.DebugLog;
import com.bravevel.patie.utils.IntentNavigator;

import java.util.ArrayList;
import java.util.List;

import lib.lhh.fiv.library.FrescoImageView;
import net.velbelix.android.views.LoadingDialog;

public class SimpleFragment extends BaseFragment {
    /**
     * Null until the first startLocation, which creates it; every later start reuses it.
     */
    private LocationClient locationClient;
    @BindView(R.id.test_fresco)
    FrescoImageView testFresco;
    @BindView(R.id.test_fresco_2)
    FrescoImageView testFresco2;
    @BindView(R.id.image_pick_test)
    TextView imagePickTest;
    @BindView(R.id.luban_test)
    TextView lubanTest;
    @BindView(R.id.test_text)
    TextView testText;

    /**
     * Six sample image addresses; index 0 is the one shown in testFresco.
     */
    private String[] imageUrls = {
            "http://img4.imgtn.bdimg.com/it/u=3702922453,904165405&fm=21&gp=0.jpg",
            "http://img4.imgtn.bdimg.com/it/u=3702922453,904165405&fm=21&gp=0.jpg",
            "http://img4.imgtn.bdimg.com/it/u=3702922453,904165405&fm=21&gp=0.jpg",
            "http://a.hiphotos.baidu.com/zhidao/pic/item/50da81cb39dbb6fd0ac6532d0924ab18972b371f.jpg",
            "http://img4.imgtn.bdimg.com/it/u=3702922453,904165405&fm=21&gp=0.jpg",
            "http://img2.niutuku.com/desk/1208/1542/ntk-1542-40039.jpg"
    };

    /**
     * Any message, whatever its what value, starts location on the looper of the thread that
     * created the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            startLocation();
        }
    };

    public SimpleFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simple, null);
        ButterKnife.bind(this, view);

        testText.setText("get permission");
        testText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        lubanTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Builds one PhotoItemModel per sample address, six in all, each carrying its address as
        // the full image URI.
        List<PhotoItemModel> list = new ArrayList<PhotoItemModel>();
        for (int i = 0; i < imageUrls.length; i++) {
            PhotoItemModel itemModel = new PhotoItemModel();
            itemModel.setFullImageUri(imageUrls[i]);
            list.add(itemModel);
        }

        testFresco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.openPublishPost(getActivity());
            }
        });

        imagePickTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ImagePickGridActivity.class);
                intent.putExtra("ok_title", "确定");
                intent.putExtra("max_count", 12);
                intent.putExtra("origin_btn", false);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                // Allows multiple selection up to 12 images; the result comes back to this
                // fragment under request code 1111.
                startActivityForResult(intent, 1111);
            }
        });

        FrescoImageLoader.displayImage(testFresco, imageUrls[0], R.drawable.empty_image, false);
        FrescoImageLoader.displayImage(testFresco2, null, R.drawable.loading_progress, true);
        testFresco2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click creates and shows a new dialog; nothing in this class dismisses it.
                LoadingDialog customProgressDialog = new LoadingDialog(getActivity());
                customProgressDialog.show();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 开始定位。
     */
    private void startLocation() {
        // The client is built with the application instance rather than the activity, and its
        // listener is registered only at this one creation, so repeat starts add no second
        // listener.
        if (locationClient == null) {
            locationClient = new LocationClient(YHApplication.getInstance());
            locationClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    DebugLog.logError(" " + bdLocation);
                    stopLocation();
                }
            });
        }

        // A running client is stopped first so that it restarts with the options set below.
        if (locationClient.isStarted()) {
            locationClient.stop();
        }

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        // Asks for bd09ll coordinates every 1000 ms, but the listener stops the client after its
        // first result, so each start logs about one fix.
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * 结束定位。
     */
    private void stopLocation() {
        // Guarded so that calling it before any start, or after the client has already stopped,
        // does nothing.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
    }
}
