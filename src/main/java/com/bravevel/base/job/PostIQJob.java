/*
 * Job base in which each instance gets a fresh random UUID string as requestId.
 */
package com.bravevel.base.job;

import com.path.android.jobqueue.Params;

import java.util.UUID;

public class PostIQJob extends BaseJob {

    protected String requestId = UUID.randomUUID().toString();

    public PostIQJob(Params pJobParams) {
        super(pJobParams);


    }
}
