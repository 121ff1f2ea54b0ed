/*
 * Shows a live camera preview on a SurfaceView, with one control that takes a picture and another
 * that switches between the front and back cameras. The surface callbacks drive the lifecycle.
 * surfaceCreated stores the holder and opens the default camera into it, and surfaceDestroyed
 * releases whatever camera, recorder or player is still held. The camera field is shared by every
 * method and is nulled whenever it is released, so the null checks skip work on a camera that is
 * gone. switchCamera uses cameraFacing as the side to open next and flips it after each successful
 * switch.
 */
package com.bravevel.patie.activity;

import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;

import java.io.File;
import java.io.IOException;

@Deprecated
public class CameraDiyActivity extends BaseActivity implements
		SurfaceHolder.Callback {
	
	private String logTag = "TAG-CameraDiyActivity";
	private SurfaceView surfaceView;
	private Button shootButton;
	
	private Camera camera;
	private SurfaceHolder surfaceHolder;

	//定义MediaPlayer对象
	private MediaPlayer mediaPlayer;
	
	//定义MediaRecorder对象
	private MediaRecorder mediaRecorder;
	
	private TextView rotateView;
	
	private File outputFile = null;
	
	/**
	 * Index of the camera last opened by switchCamera.
	 */
	int cameraIndex = 0;
	//下一次切换时要打开的摄像头方位
	int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_activity_camera);
		
		surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
		//获取显示摄像头内容的SurfaceView

		shootButton = (Button) findViewById(R.id.shoot_button);
		shootButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try {
					// Only the JPEG callback is given; taking a picture stops the preview, so the
					// callback restarts it to keep the viewfinder live.
					camera.takePicture(null, null, new Camera.PictureCallback() {
						
						@Override
						public void onPictureTaken(byte[] data, Camera camera) {
							camera.startPreview();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		rotateView = (TextView) findViewById(R.id.activity_main_activity_video_rotate);
		rotateView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchCamera();
			}
		});
		SurfaceHolder holder = surfaceView.getHolder();
		holder.addCallback(this);
		// A push-buffer surface is what older Android versions need for a camera preview; newer
		// versions set it themselves.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	
	
	
	/**
	 * Releases any held camera first so only one is open at a time. If Camera.open fails, camera
	 * stays null and the preview setup is skipped. An IOException from setPreviewDisplay goes up
	 * to surfaceCreated.
	 */
	private void openCamera() throws IOException {  
	    if (camera!=null) {  
	    	stopAndReleaseCamera();  
	    }  
	    try {  
	    	camera=Camera.open();  
	    } catch (Exception e) {  
	    	e.printStackTrace();  
	        stopAndReleaseCamera();  
	    }
	    if (camera!=null) {  
	    	setPortraitOrientation();
	    	// Rotates the preview 90 degrees so it matches the portrait layout.
	    	camera.setDisplayOrientation(90);
	    	camera.setPreviewDisplay(surfaceHolder);  
	    	camera.startPreview();	  
	    }  
	}
	
	private void setPortraitOrientation() {  
		if (camera!=null){  
	    	Camera.Parameters p = camera.getParameters();  
	        p.set("orientation", "portrait");  
	        camera.setParameters(p);  
	    }  
	}

	/**
	 * Stops the preview before release and nulls the field so later null checks treat the camera
	 * as gone.
	 */
	private void stopAndReleaseCamera() {  
	    if (camera!=null){  
	    	camera.setPreviewCallback(null);  
	        camera.stopPreview();  
	        camera.lock();  
	        camera.release();  
	        camera=null;  
	    }  
	}
	
	/**
	 * Releases without stopping the preview; switchCamera calls stopPreview just before this.
	 */
	public void releaseCamera(){
        try{
             if(camera != null){
            	 camera.release();
                 camera = null;
             }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
	
	
	/**
	 * Scans the cameras for the first whose facing equals cameraFacing, reopens that one into the
	 * same holder, and flips cameraFacing. cameraFacing starts as FRONT, so the first tap opens
	 * the front camera and sets BACK for the next tap. If no camera faces that way, nothing
	 * changes. Any exception, for example from a null camera, is swallowed.
	 */
	public void switchCamera() 
	  { 
	    Camera.CameraInfo info = new Camera.CameraInfo();
		int cameraCount = Camera.getNumberOfCameras();//得到摄像头的个数 
	    
	    try 
	    { 
	      for (int i = 0; i < cameraCount; i++) 
	      { 
	        Camera.getCameraInfo(i, info); //得到每一个摄像头的信息 
	          if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) 
	          { 
	            //切换到前置 
	            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) //代表摄像头的方位，目前有定义值两个分别为CAMERA_FACING_FRONT前置和CAMERA_FACING_BACK后置 
	            {			
	              camera.stopPreview();//停掉原来摄像头的预览 
	              releaseCamera();//释放资源 
	              camera = Camera.open(i);//打开当前选中的摄像头 
	              try {
	            	  camera.setDisplayOrientation(90);
					camera.setPreviewDisplay(surfaceHolder);
				} catch (IOException e) {
					e.printStackTrace();
				}//通过surface view显示取景画面 
	              camera.startPreview();//开始预览
	              cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
	              cameraIndex = i;
	              break; 
	            } 
	             
	          } 
	          else 
	          { 
	        	  //切换到后置 
	              if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) //代表摄像头的方位，CAMERA_FACING_FRONT前置，CAMERA_FACING_BACK后置 
	              {  
	                camera.stopPreview();//停掉原来摄像头的预览 
	                releaseCamera();//释放资源 
	                camera = Camera.open(i);//打开当前选中的摄像头 
	                try {
	                	camera.setDisplayOrientation(90);
						camera.setPreviewDisplay(surfaceHolder);
					} catch (IOException e) {
						e.printStackTrace();
					}//通过surface view显示取景画面 
	                camera.startPreview();//开始预览 
	                cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT; 
	                cameraIndex = i;
	                break; 
	          } 
		     } 
	     } 
	    } 
	    catch (Exception e) 
	    { 
	                  // 切换失败时忽略 
	              } 
	  }

	
	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// The holder must be stored before openCamera, because openCamera reads the field for
		// setPreviewDisplay.
		this.surfaceHolder = surfaceHolder;
		try {
			openCamera();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width,
			int height) {
		// Only the holder is refreshed; the preview is not restarted on a size change.
		this.surfaceHolder = surfaceHolder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		// Releases each non-null recorder, camera and player and clears its field, so a later
		// surfaceCreated starts from a fresh camera.
		surfaceView = null;
		surfaceHolder = null;
		if (mediaRecorder != null) { 
			mediaRecorder.release();
			mediaRecorder = null;
			Log.d(logTag, "surfaceDestroyed release mRecorder");
		}
		if (camera != null) {
			camera.release();
			camera = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

}
