// Stand-in for the sound-wave Wi-Fi setup library's StringEncoder (voice, not served): how texts
// become bytes and back.
package voice;

public interface StringEncoder {
    byte[] string2Bytes(String data);

    String bytes2String(byte[] bytes, int startPos, int countLen);
}
