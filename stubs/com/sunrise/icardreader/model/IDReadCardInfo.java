// Stand-in for the Sunrise (森锐) reader SDK's read-result model com.sunrise.icardreader.model.IDReadCardInfo; an empty stand-in.
package com.sunrise.icardreader.model;

public class IDReadCardInfo {
}
