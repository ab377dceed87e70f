/*
 * Immutable description of one module: its numeric id, display name and server address. id and
 * serverUrl are public fields, while name is read through getName.
 */
package com.wellaren.data;

/**
 * One module of the app, such as a forum, with the address of its server.
 */
public final class Module {
    public final long id;
    private final String name;
    public final String serverUrl;

    public Module(long id, String name, String serverUrl) {
        this.id = id;
        this.name = name;
        this.serverUrl = serverUrl;
    }

    public String getName() {
        return name;
    }
}
