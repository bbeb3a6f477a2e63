package com.huawei.agconnect.https;

/**
 * The server's answer to an accepted upload; its body is not read.
 */
public class UploadResponse {
}
