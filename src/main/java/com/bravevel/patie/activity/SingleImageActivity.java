/*
 * Shows one image full screen and closes on a tap. It reads the optional "image_path" and
 * "default_res_id" extras and asks the photo view to load the path at a size capped to 80% of the
 * screen, falling back to the default resource.
 */
package com.bravevel.patie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.lib.photo.listener.OnViewTapListener;
import com.bravevel.base.YHApplication;
import com.bravevel.base.fresco.FrescoPhotoView;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;

public class SingleImageActivity extends BaseActivity {
	@BindView(R.id.image)
	FrescoPhotoView image;

	private String imagePath;
	/**
	 * Stays -1 when the extra is absent and is passed unchanged to setImageWithDefault.
	 */
	private int defaultResId = -1;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_single_image);
	    
	    ButterKnife.bind(this);
	    
	    Intent intent = getIntent();
	    if(intent.hasExtra("image_path")) {
	    	imagePath = intent.getStringExtra("image_path");
	    }
	    if(intent.hasExtra("default_res_id")) {
	    	defaultResId = intent.getIntExtra("default_res_id", -1);
	    }
	    
	    // The decode size is 80% of the screen in each direction, truncated to an int; e.g.
	    // 1080x1920 gives 864x1536.
	    ResizeOptions resizeOptions = new ResizeOptions((int)(DensityUtils.getScreenWidth(YHApplication.getInstance()) * 0.8), (int)(DensityUtils.getScreenHeight(YHApplication.getInstance()) * 0.8));
		
		image.setImageWithDefault(imagePath, resizeOptions, defaultResId);
		
		// A tap anywhere on the image finishes the activity.
		image.setOnViewTapListener(new OnViewTapListener() {
			
			@Override
			public void onViewTap(View view, float x, float y) {
				finish();
			}
		});
    }
}
