// Stand-in for the IM SDK's news-stand answer: the messages and activities its cards show.
package com.didi.beatles.im.api.entity;

public class IMNewstandResponse extends IMBaseResponse {

    public static class NewStandMessage {
        public String title;
        public String content;
        public String image;
        public String action;
        public long timestamp;
    }

    public static class ActivityInfo {
        public String activity_img;
        public String activity_url;
    }
}
