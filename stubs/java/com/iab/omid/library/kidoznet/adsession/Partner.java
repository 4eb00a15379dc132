// Stand-in for the open measurement SDK integration partner: keeps name and version.
package com.iab.omid.library.kidoznet.adsession;

public class Partner {
    private final String name;
    private final String version;

    private Partner(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public static Partner createPartner(String name, String version) {
        return new Partner(name, version);
    }
}
