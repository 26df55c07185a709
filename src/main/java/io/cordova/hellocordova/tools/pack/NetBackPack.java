/*
 * Carries the result of a network call: whether the connection succeeded and the returned text,
 * both changeable after construction.
 */
package io.cordova.hellocordova.tools.pack;

public class NetBackPack {
    private boolean connectsuccess = false;
    private String data = "";

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public NetBackPack(boolean connectsuccess, String data) {
        super();
        this.connectsuccess = connectsuccess;
        this.data = data;
    }

    public boolean isConnectsuccess() {
        return connectsuccess;
    }

    public void setConnectsuccess(boolean connectsuccess) {
        this.connectsuccess = connectsuccess;
    }

    @Override
    public String toString() {
        // Only data appears in the string form; the success flag is left out.
        return "#data:" + data;
    }

}
