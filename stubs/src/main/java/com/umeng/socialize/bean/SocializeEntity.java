// Stand-in for Umeng social 4.x SocializeEntity: the share descriptor handed to post listeners.
package com.umeng.socialize.bean;

public class SocializeEntity {

    private final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
