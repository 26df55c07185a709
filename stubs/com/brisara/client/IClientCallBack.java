// Stand-in for the Kaer (卡尔) reader SDK's callback interface com.brisara.client.IClientCallBack.
package com.brisara.client;

/**
 * Events of BtReaderClient: the reader link came up or went down, and an ID card was read.
 */
public interface IClientCallBack {
    void onBtState(boolean is_connect);

    void onIddataHandle(IdCardItem item);
}
