package com.ralrivan.bangong.ccdy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/** Starts a server stand-in of stubs/ on a free port and points the app's setting at it. */
final class StubServers {
    private StubServers() {
    }

    /** format turns the port into the setting's value. */
    static Process start(String script, String property, String format) throws IOException {
        Process server = new ProcessBuilder("python3", "stubs/" + script, "0")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String port = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        System.setProperty(property, String.format(format, port));
        return server;
    }
}
