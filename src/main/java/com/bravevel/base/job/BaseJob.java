/*
 * Gives every job a common constructor and empty lifecycle hooks, so a subclass overrides only
 * what it needs. Each instance draws its own random messageId when it is created.
 */
package com.bravevel.base.job;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.UUID;

/**
 * 所有任务的基类。任务都传入null的Params：jobqueue 1.1.2的Job(Params)会读取Params而抛出
 * NullPointerException，所以null时使用优先级JobConfig.BASE的Params（不持久化，不要求网络）。
 */
public class BaseJob extends Job {

    public static final String TAG = "YH-Job";

    /**
     * 消息ID，同时作为发送的IQ的ID
     */
    protected String messageId = UUID.randomUUID().toString();

    /**
     * 作为IQ的ID传给Manager，为null时Manager生成UUID
     */
    protected String connection = null;

    /**
     * 作为IQ的ID传给Manager，为null时Manager生成UUID
     */
    protected String packetId = null;

    public BaseJob(Params pJobParams) {
        // The null check sits inside the super call because Java allows no statement before it.
        super(pJobParams == null ? new Params(JobConfig.BASE) : pJobParams);
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
    }

    @Override
    protected void onCancel() {
    }

    /**
     * Returning false tells the job queue not to run a failed job again.
     */
    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
