// Stand-in for the Freshchat SDK's user (com.freshchat.consumer.sdk), which no registry serves here.
package com.freshchat.consumer.sdk;

public class FreshchatUser {
    private String firstName;
    private String email;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
