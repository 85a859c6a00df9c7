/*
 * Plays a Wi-Fi SSID and password as a sound signal, using the encoder and player classes of the
 * native voiceRecog library. The static block loads that library and installs a UTF-8 string
 * encoder before any other use. Play builds the player on first use, and Stop halts and discards
 * it so that the next Play builds a new one.
 */
package com.taltalia.publico.utils;

import java.io.UnsupportedEncodingException;

import voice.StringEncoder;
import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;

/**
 * 配置声音Util
 */

public class VoiceConfigUtil{

    private static final String DATA_ENCODE = "utf-8";

    private static VoicePlayer player;
    private static int interval = 2*1000;

    static{
        System.loadLibrary("voiceRecog");
        DataEncoder.setStringEncoder(new StringEncoder(){

            @Override
            public byte[] string2Bytes(String data){
                byte[] result = null;
                try{
                    result = data.getBytes(DATA_ENCODE);
                }catch(UnsupportedEncodingException e){
                    LogUtil.printStackTrace(e);
                }
                // Falls back to the platform default charset if UTF-8 is unavailable; the decoder
                // below does the same.
                return result == null ? data.getBytes() : result;
            }

            @Override
            public String bytes2String(byte[] bytes,int startPos,int countLen){
                String result = null;
                try{
                    result = new String(bytes,startPos,countLen,DATA_ENCODE);
                }catch(UnsupportedEncodingException e){
                    LogUtil.printStackTrace(e);
                }
                return result == null ? new String(bytes,startPos,countLen) : result;
            }
        });
    }

    //设置发送声波间隔
    public static void setInterval(int val){
        interval = val;
    }

    private static void init(){
        int[] freqs = new int[19];
        for(int i = 0 ; i < freqs.length ; i++){
            // Gives 19 values, from 4000 at i = 0 to 6700 at i = 18, in steps of 150.
            freqs[i] = 4000+i*150;
        }
        player = new VoicePlayer();
        player.setFreqs(freqs);
    }

    public static void Play(String SSID,String PWD){
        LogUtil.i("start");
        if(player == null){
            init();
        }
        // The interval is read at this call, so setInterval affects only later plays.
        player.play(DataEncoder.encodeSSIDWiFi(SSID,PWD),999,interval);
    }

    public static void Stop(){
        LogUtil.i("stop");
        // A player that has already stopped is not cleared, and the next Play reuses it rather
        // than building a new one.
        if(player != null && !player.isStopped()){
            player.stop();
            player = null;
        }
    }

}
