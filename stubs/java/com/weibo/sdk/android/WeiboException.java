// Stand-in for the Sina Weibo SDK's WeiboException, which no registry serves.
package com.weibo.sdk.android;

public class WeiboException extends Exception {
}
