/*
 * Request codes for Activity results started from the web layer. Each value is distinct, so a
 * result handler such as FileManager.onActivityResult can tell which launch it is answering.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi.handler;

/**
 * requestcode
 *
 */

public interface RequestCode {
    int BLUETOOTH_PAIRING = 10000;

    int SCAN_CODE = 10200;

    int GET_SIGNATURE_IMAGE = 10100;

    int SELECT_IMAGE_FROM_ALBUM = 10300;

    int OPEN_WATER_CAMERA = 10400;

    int OPEN_FACE_CAMERA = 10500;

    int CODE_CAMERA = 10600;

    int CODE_OPEN_CAMERA = 10700;

    int NFC_CODE = 10800;


    int REQUEST_CODE_OPEN_CAMERA = 20000;

    int REQUEST_CODE_OPEN_GALLERY = 30000;

    int REQUEST_CODE_OPEN_FILE = 40000;
}
