/*
 * Carries an action string such as "si:/res/intro.png", plus its sender, to GameManager.
 */
package com.rennolix.jbf;

public final class Request {

    private Object sender;
    private String action;

    public Request(final Object sender, final String action) {
        this.sender = sender;
        this.action = action;
    }

    public final String getAction() {
        return action;
    }
}
