/*
 * Stand-in for ShareSDK's ShareContentCustomizeCallback: lets the caller change a share for its
 * platform before it is sent.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
