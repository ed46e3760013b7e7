/*
 * Returns the name of the Java package that holds this class, read at run time.
 */
package com.ixdeza.livescore;

public class PacketUtility {

    /**
     * The app's package name, which is the package this class stands in.
     */
    public String getPacketName() {
        return PacketUtility.class.getPackage().getName();
    }
}
