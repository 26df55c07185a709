/*
 * A Runnable that passes its stored command, code and flag to client.setSyncCallbackData on
 * whichever thread executes it.
 */
package com.cyrelio.sdk;

/**
 * 同步响应数据
 */
class ClientTask implements Runnable{
    final KaerReadClient client;
    final String command;
    final int code;
    final boolean flag;

    ClientTask(KaerReadClient client, String command, int code, boolean flag) {
        this.client = client;
        this.command = command;
        this.code = code;
        this.flag = flag;
    }
    
    @Override
    public void run() {
        client.setSyncCallbackData(command,code,flag);
    }
}
