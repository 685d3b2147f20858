/*
 * Stand-in for the Jumble Mumble client library's server entry (not served): the Mumble server to
 * connect to and the name to log in with. Handed to the service as the "server" extra.
 */
package com.morlunk.jumble.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Server implements Parcelable {

    private final String mHost;
    private final int mPort;
    private final String mUsername;

    public Server(long id, String name, String host, int port, String username, String password) {
        mHost = host;
        mPort = port;
        mUsername = username;
    }

    public String getHost() {
        return mHost;
    }

    public int getPort() {
        return mPort;
    }

    public String getUsername() {
        return mUsername;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mHost);
        dest.writeInt(mPort);
        dest.writeString(mUsername);
    }

    public static final Creator<Server> CREATOR = new Creator<Server>() {
        @Override
        public Server createFromParcel(Parcel in) {
            return new Server(0, null, in.readString(), in.readInt(), in.readString(), null);
        }

        @Override
        public Server[] newArray(int size) {
            return new Server[size];
        }
    };
}
