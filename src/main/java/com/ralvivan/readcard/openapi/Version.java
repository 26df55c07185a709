/*
 * Build constants: SDK version name and an NFC support flag.
 */
package com.ralvivan.readcard.openapi;

public class Version {
    public static final String name = "2.0.6";
    public static final boolean isSupportNFC = false;
    public static final String NFC_ExpiredTime = "";
}
