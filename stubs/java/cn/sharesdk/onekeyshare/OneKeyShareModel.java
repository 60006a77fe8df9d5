// Stand-in for the one-key share SDK's share model: the platform name and what to share.
package cn.sharesdk.onekeyshare;

public class OneKeyShareModel {
    public String platform;
    public String title;
    public String content;
    public String url;
    public String imgUrl;
    public String imgPath;

    public OneKeyShareModel(String platform) {
        this.platform = platform;
    }
}
