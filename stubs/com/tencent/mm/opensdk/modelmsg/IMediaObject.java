// Stand-in for the WeChat open SDK's IMediaObject: the content a shared message carries.
package com.tencent.mm.opensdk.modelmsg;

public interface IMediaObject {
}
