// Stand-in for the Tencent (QQ) open SDK's NetworkUnavailableException, which no registry serves.
package com.tencent.open;

public class NetworkUnavailableException extends Exception {
}
