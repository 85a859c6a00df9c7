package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in data: the cameras and NVRs that exist for the cloud, P2P and device stand-ins, read from
 * /standin/devices.txt (one device a line, fields split by '|', '#' starts a comment).
 */
public final class DeviceData {

    public static final class Dev {
        public final String uid;
        public final String name;
        /** device type as the cloud reports it */
        public final String type;
        public final int model;
        public final int channels;
        /** QV cloud devices: the code that binds them; empty for HS devices */
        public final String authCode;
        /** HS devices: the device's own user name and password */
        public final String hsUser;
        public final String hsPwd;
        /** ability bits as the cloud's transparent base data */
        public final String ability;
        public final boolean online;
        /** found by a LAN search */
        public final boolean lan;
        /** the OEM id a LAN search reports */
        public final String oemId;

        Dev(String[] f) {
            uid = f[0];
            name = f[1];
            type = f[2];
            model = Integer.parseInt(f[3]);
            channels = Integer.parseInt(f[4]);
            authCode = f[5];
            hsUser = f[6];
            hsPwd = f[7];
            ability = f[8];
            online = Boolean.parseBoolean(f[9]);
            lan = Boolean.parseBoolean(f[10]);
            oemId = f[11];
        }

        public boolean isHs() {
            return uid.startsWith("um");
        }
    }

    private static List<Dev> devices;

    private DeviceData() {
    }

    public static synchronized List<Dev> all() {
        if (devices == null) {
            List<Dev> list = new ArrayList<>();
            try (InputStream in = DeviceData.class.getResourceAsStream("/standin/devices.txt");
                 BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = r.readLine()) != null) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] f = line.split("\\|", -1);
                    for (int i = 0; i < f.length; i++) {
                        f[i] = f[i].trim();
                    }
                    list.add(new Dev(f));
                }
            } catch (IOException | NullPointerException e) {
                throw new IllegalStateException("stand-in device data missing", e);
            }
            devices = Collections.unmodifiableList(list);
        }
        return devices;
    }

    public static Dev find(String uid) {
        for (Dev d : all()) {
            if (d.uid.equalsIgnoreCase(uid)) {
                return d;
            }
        }
        return null;
    }
}
