// Stand-in for the OpenVPN-for-Android library (ics-openvpn), written from its callers in this app.
package vpncore;

import de.blinkt.openvpn.VpnProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an OpenVPN config (the text the server sends) and builds a profile from it. Understood:
 * remote, port, auth-user-pass (with an inline block holding user name and password);
 * other directives and inline blocks (ca, cert, key, ...) are read past. An inline block with no
 * closing tag makes the config unreadable.
 */
public class ConfigParser {
    private final List<String[]> remoteLines = new ArrayList<>();
    private String defaultPort = "1194";
    private boolean authUserPass;
    private String inlineUser;
    private String inlinePassword;

    public void parse(Reader reader) throws IOException {
        BufferedReader in = new BufferedReader(reader);
        String skipUntil = null;
        List<String> authBlock = null;
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (authBlock != null) {
                if (line.equals("</auth-user-pass>")) {
                    authUserPass = true;
                    if (authBlock.size() > 0) inlineUser = authBlock.get(0);
                    if (authBlock.size() > 1) inlinePassword = authBlock.get(1);
                    authBlock = null;
                } else if (!line.isEmpty()) {
                    authBlock.add(line);
                }
                continue;
            }
            if (skipUntil != null) {
                if (line.equals(skipUntil)) skipUntil = null;
                continue;
            }
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) continue;
            if (line.equals("<auth-user-pass>")) {
                authBlock = new ArrayList<>();
                continue;
            }
            if (line.startsWith("<")) {
                // A <connection> block only groups directives; any other block is inline data.
                if (!line.equals("<connection>") && !line.equals("</connection>") && !line.startsWith("</")) {
                    skipUntil = "</" + line.substring(1);
                }
                continue;
            }
            String[] words = line.split("\\s+");
            switch (words[0]) {
                case "remote":
                    if (words.length > 1) remoteLines.add(words);
                    break;
                case "port":
                    if (words.length > 1) defaultPort = words[1];
                    break;
                case "auth-user-pass":
                    authUserPass = true;
                    break;
                default:
                    break;
            }
        }
        if (skipUntil != null || authBlock != null) {
            throw new IOException("no closing tag " + (skipUntil != null ? skipUntil : "</auth-user-pass>"));
        }
    }

    public VpnProfile build() {
        VpnProfile profile = new VpnProfile();
        for (String[] words : remoteLines) {
            int port;
            try {
                port = Integer.parseInt(words.length > 2 ? words[2] : defaultPort);
            } catch (NumberFormatException e) {
                continue;
            }
            if (port < 1 || port > 65535) continue;
            profile.remotes.add(new VpnProfile.Remote(words[1], port));
        }
        profile.authUserPass = authUserPass;
        profile.N = inlineUser;
        profile.M = inlinePassword;
        return profile;
    }
}
