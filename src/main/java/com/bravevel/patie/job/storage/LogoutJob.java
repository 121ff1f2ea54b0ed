/*
 * A queued job that sends a device logout over the job's connection to the fixed IM domain and
 * delivers the result to the given listener. Unlike the other jobs, it posts no bus events and
 * does not catch send errors.
 */
package com.bravevel.patie.job.storage;

import com.bravevel.base.job.PostIQJob;
import com.bravevel.xmpp.msg.YHChatManager;
import com.bravevel.xmpp.msg.callback.YHDevLogoutResultListener;

public class LogoutJob extends PostIQJob {
	    private YHChatManager chatManager;
	    private YHDevLogoutResultListener listener;
	  
	    public LogoutJob(YHChatManager chatManager,YHDevLogoutResultListener listener) {
	        super(null);
	        this.chatManager = chatManager;
	        this.listener = listener;
	    }

	    @Override
	    public void onAdded() {
	        super.onAdded();
	    }

	    @Override
	    public void onRun() throws Throwable {
	        super.onRun();
	     
	         this.chatManager.sendDevlogout(connection, "im.example",listener);
	    }

	    @Override
	    protected void onCancel() {
	        super.onCancel();
	    }
}
