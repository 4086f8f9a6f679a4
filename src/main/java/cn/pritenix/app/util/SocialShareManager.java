/*
 * Shares an image to one social platform through the UMeng ShareAction API, all from the public
 * constructor. The constructor stores the activity, registers app credentials with PlatformConfig
 * for Sina Weibo, QQ Zone, Weixin and Twitter, and then dispatches to one per-platform method.
 * Each method builds a ShareAction with the shared ShareResultListener and calls share().
 * Facebook, Line and Instagram get no credentials here.
 */
package cn.pritenix.app.util;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 第三方分享
 */
public class SocialShareManager {
	/**
	 * Id and key pairs handed to PlatformConfig again on each construction, before any share is
	 * dispatched.
	 */
	private static final String qqAppId = "YOUR_QQ_APP_ID";
	private static final String qqAppKey = "YOUR_QQ_APP_KEY";

	private static final String weixinAppId = "YOUR_WEIXIN_APP_ID";
	private static final String weixinAppSecret = "YOUR_WEIXIN_APP_SECRET";

	private static final String sinaAppKey = "YOUR_SINA_APP_KEY";
	private static final String sinaAppSecret = "YOUR_SINA_APP_SECRET";

	private static final String twitterAppKey = "YOUR_TWITTER_APP_KEY";
	private static final String twitterAppSecret = "YOUR_TWITTER_APP_SECRET";

	private static final String facebookAppId = "YOUR_FACEBOOK_APP_ID";
	private static final String facebookAppSecret = "YOUR_FACEBOOK_APP_SECRET";

	/**
	 * Built with this during field setup, before the constructor assigns activity; the listener
	 * reads activity only when a callback fires.
	 */
	private UMShareListener shareListener = new ShareResultListener(this);

	Activity activity;


	private SocialShareManager() {
	}

	/**
	 * Order matters: ShareAction needs activity, and credentials are registered before dispatch.
	 * Making an instance starts the share at once; the class has no other way to share.
	 */
	public SocialShareManager(Activity activity, SharePlatform platform, String title, String content, String imgUrl, UMImage image) {
		this.activity = activity;
		configurePlatforms();
		dispatchShare(title, content, imgUrl, image, platform);
	}

	/**
	 * 第三方配置
	 */
	private void configurePlatforms() {
		// 配置新浪微博
		PlatformConfig.setSinaWeibo(sinaAppKey, sinaAppSecret);
		configureQQZone();
		configureWeixin();
		configureTwitter();
	}

	private void configureTwitter() {
		PlatformConfig.setTwitter(twitterAppKey, twitterAppSecret);
	}

	/**
	 * 配置QQ分享
	 */
	private void configureQQZone() {
		PlatformConfig.setQQZone(qqAppId, qqAppKey);
	}

	/**
	 * 配置微信
	 */
	private void configureWeixin() {
		PlatformConfig.setWeixin(weixinAppId, weixinAppSecret);
	}

	/**
	 * title and content are ignored; imgUrl becomes the target URL beside the image.
	 */
	private void shareToQq(String title, String content, String imgUrl,UMImage image) {
		new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener)
				.withTargetUrl(imgUrl).withMedia(image).share();
	}

	/**
	 * Sends title as text and imgUrl as target URL.
	 */
	private void shareToQzone(String title, String content, String imgUrl,UMImage image) {
		new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener)
				.withText(title).withTargetUrl(imgUrl).withMedia(image).share();
		
	}

	/**
	 * withText receives title and then content; imgUrl is ignored.
	 */
	private void shareToWeixin(String title, String content, String imgUrl,UMImage image) {
		new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener)
				.withText(title).withMedia(image).withText(content).share();
		Log.e("BO121", "=======微信分享=======");
	}

	/**
	 * Sends the image alone.
	 */
	private void shareToWeixinCircle(String title, String content, String imgUrl,UMImage image) {
		new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener)
				.withMedia(image).share();


	}

	/**
	 * Text and title are a single space; only the image varies.
	 */
	private void shareToSina(String title, String content, String imgUrl,UMImage image) {
		new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener)
				.withText(" ").withTitle(" ").withMedia(image).share();


	}

	/**
	 * Fixed literal title and text; of the arguments only image is used.
	 */
	private void shareToTwitter(String title, String content, String imgUrl,UMImage image) {
		new ShareAction(activity).setPlatform(SHARE_MEDIA.TWITTER).setCallback(shareListener)
				.withTitle("This is title").withText("This is text").withMedia(image).share();
	}

	/**
	 * Same fixed strings as the Twitter share.
	 */
	private void shareToFacebook(String title, String content, String imgUrl,UMImage image) {
		new ShareAction(activity).setPlatform(SHARE_MEDIA.FACEBOOK).setCallback(shareListener)
				.withTitle("This is title").withText("This is text").withMedia(image).share();
	}

	/**
	 * Fixed title with the image.
	 */
	private void shareToLine(String title, String content, String imgUrl,UMImage image) {
		new ShareAction(activity).setPlatform(SHARE_MEDIA.LINE).setCallback(shareListener)
				.withTitle("This is title").withMedia(image).share();
	}

	/**
	 * Single-space title and text with the image.
	 */
	private void shareToInstagram(String title, String content, String imgUrl,UMImage image) {
		new ShareAction(activity).setPlatform(SHARE_MEDIA.INSTAGRAM).setCallback(shareListener)
				.withTitle(" ").withText(" ").withMedia(image).share();
	}

	/**
	 * 分发分享事件
	 */
	private void dispatchShare(String title, String content, String imgUrl, UMImage image, SharePlatform platform) {

		// Each of the nine SharePlatform constants has a case, so default is reached only by a
		// constant added without one. A null platform throws NullPointerException at the switch.
		switch (platform) {
		case FACEBOOK:
			shareToFacebook(title, content, imgUrl,image);
			break;
		case QQ:
			shareToQq(title, content, imgUrl,image);
			break;
		case QQ_ZONG:
			shareToQzone(title, content, imgUrl,image);
			break;
		case SINA:
			shareToSina(title, content, imgUrl,image);
			break;
		case TWITTER:
			shareToTwitter(title, content, imgUrl,image);
			break;
		case WEICHAR_CIRCLE:
			shareToWeixinCircle(title, content, imgUrl,image);
			break;
		case WEICHAR:
			shareToWeixin(title, content, imgUrl,image);
			break;
		case LINE:
			shareToLine(title, content, imgUrl,image);
			break;
		case INSTAGRAM:
			shareToInstagram(title, content, imgUrl,image);
			break;

		default:
			break;
		}

	}

	/**
	 * 分享平台
	 */
	public enum SharePlatform {
		/**
		 * Constants are used as named; a new one needs its own case in dispatchShare.
		 */
		QQ, WEICHAR, WEICHAR_CIRCLE, QQ_ZONG, SINA, TWITTER, FACEBOOK, LINE, INSTAGRAM
	}


}
