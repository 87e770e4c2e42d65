// Stand-in for the Tencent (QQ) open SDK's HttpStatusException, which no registry serves.
package com.tencent.open;

public class HttpStatusException extends Exception {
}
