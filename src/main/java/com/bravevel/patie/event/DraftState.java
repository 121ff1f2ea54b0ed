/*
 * Snapshot of a draft: a recording flag, an int status, cached content text and whether it came
 * from the publish UI, all set by the one constructor and never changed afterward.
 */
package com.bravevel.patie.event;

public class DraftState {

    private boolean recording;
    private int status;
    private String cacheContent;
    /**
     * The false initializer is always overwritten by the constructor argument.
     */
    private  boolean fromPublishUI = false;

    public DraftState(final boolean recording, final int status, final String cache_content,final boolean is_fromPublish) {
        this.recording = recording;
        this.status = status;
        this.cacheContent = cache_content;
        this.fromPublishUI = is_fromPublish;
    }

    public boolean isRecording() {
        return recording;
    }

    public int getStatus() {
        return status;
    }

    public String getCacheContent() {
        return cacheContent;
    }

    public boolean isFromPublishUI() {
        return fromPublishUI;
    }
}
