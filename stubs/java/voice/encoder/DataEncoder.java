// Stand-in for the sound-wave Wi-Fi setup library's DataEncoder (voice.encoder, not served): packs
// an SSID and password into the hex text that VoicePlayer sends as tones.
package voice.encoder;

import voice.StringEncoder;

public class DataEncoder {
    private static StringEncoder stringEncoder;

    public static void setStringEncoder(StringEncoder encoder) {
        stringEncoder = encoder;
    }

    /** Hex of: SSID length, SSID bytes, password length, password bytes, then a sum-of-bytes check byte. */
    public static String encodeSSIDWiFi(String ssid, String pwd) {
        byte[] s = stringEncoder.string2Bytes(ssid);
        byte[] p = stringEncoder.string2Bytes(pwd);
        byte[] packet = new byte[s.length + p.length + 3];
        packet[0] = (byte) s.length;
        System.arraycopy(s, 0, packet, 1, s.length);
        packet[s.length + 1] = (byte) p.length;
        System.arraycopy(p, 0, packet, s.length + 2, p.length);
        int sum = 0;
        for (int i = 0; i < packet.length - 1; i++) {
            sum += packet[i] & 0xFF;
        }
        packet[packet.length - 1] = (byte) sum;
        StringBuilder hex = new StringBuilder(packet.length * 2);
        for (byte b : packet) {
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }
}
