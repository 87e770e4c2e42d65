// Stand-in for the Sina Weibo SDK's WeiboDialogError, which no registry serves.
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
}
