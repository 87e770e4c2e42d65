// Stand-in for the WeChat SDK's WXTextObject, which no registry serves.
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {
}
