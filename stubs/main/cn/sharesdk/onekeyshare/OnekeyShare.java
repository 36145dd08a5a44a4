/*
 * Stand-in for ShareSDK's OnekeyShare: show() hands the share to the phone's SMS app as the
 * platform "ShortMessage", after the customize callback, through an intent carrying the text.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.framework.Platform;

public class OnekeyShare {

	private final Platform.ShareParams params = new Platform.ShareParams();
	private ShareContentCustomizeCallback callback;

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setImageUrl(String imageUrl) {
		params.setImageUrl(imageUrl);
	}

	public void setUrl(String url) {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		if (callback != null) {
			callback.onShare(new Platform("ShortMessage"), params);
		}
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", params.getText());
		context.startActivity(intent);
	}
}
