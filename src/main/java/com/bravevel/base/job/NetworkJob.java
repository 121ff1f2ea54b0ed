package com.bravevel.base.job;

import com.path.android.jobqueue.Params;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.RequestEvent;

/**
 * This super class implements onCancel method so that if a network job is cancelled, a failure event
 * is posted.
 *
 */
public class NetworkJob extends BaseJob {
    /**
     * Simple name of the runtime subclass, not of NetworkJob.
     */
    final protected String tag = getClass().getSimpleName();

    /**
     * Creates a new network job with the given params.
     * @param pJobParams params
     */
    public NetworkJob(Params pJobParams) {
        super(pJobParams);
    }

    @Override
    public void onAdded() {

    }

    ;

    @Override
    public void onRun() throws Throwable {


    }

    ;

    @Override
    protected void onCancel() {
        // A cancelled job still reports a result, posted as a RequestEvent with -1.
        postFailure();
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // A job that throws is never re-run.
        return false;
    }

    protected void postFailure() {
        RequestEvent resultEvent = new RequestEvent(-1);
        YHApplication.getInstance().getEventBus().post(resultEvent);
    }
}
