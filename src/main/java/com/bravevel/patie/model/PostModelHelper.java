/*
 * Groups constants used around post publishing: an intentArgs enum with one key, a holder of int
 * codes for publishing, and an Origin enum naming three sources. None of these types has behaviour
 * of its own.
 */
package com.bravevel.patie.model;

public class PostModelHelper {

    public enum intentArgs {
        PUBLISHPOSTACTIVITY_TYPE
    }

    /**
     * Twelve distinct codes running from 10001 to 10012, each one above the previous, so a switch
     * over them has no overlapping cases.
     */
    public static class PublishPostActivityArgs {
        public static final int PUBLISHPOSTACTIVITYARGS_AUDIO = 10001;
        public static final int PUBLISHPOSTACTIVITYARGS_VIDEO = 10002;
        public static final int PUBLISHPOSTACTIVITYARGS_ATFANS = 10003;
        public static final int PUBLISHPOSTACTIVITYARGS_PHOTO = 10004;
        public static final int PUBLISHPOSTACTIVITYARGS_SOUNDCODE = 10005;
        public static final int PUBLISHPOSTACTIVITYARGS_VIDEOCODE = 10006;
        public static final int PUBLISHPOSTACTIVITYARGS_IMAGECODE = 10007;
        public static final int PUBLISHPOSTACTIVITYARGS_ATFANS2 = 10008;
        public static final int PUBLISHPOSTACTIVITYARGS_IMAGEPICKER = 10009;
        public static final int PUBLISHPOSTACTIVITYARGS_AUDIOPICKER = 10010;
        public static final int PUBLISHPOSTACTIVITYARGS_VIDEOPICKER = 10011;
        public static final int PUBLISHPOSTACTIVITYARGS_DRAFT = 10012;
    }

    public enum Origin {
        PublishPostActivity,
        MainActivity,
        CloudPostFragment

    }
}
