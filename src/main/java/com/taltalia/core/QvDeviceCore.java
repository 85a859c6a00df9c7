/*
 * Wraps a device's XML CGI interface as RxJava streams: the online state, alarm events, face
 * databases and face records, face-capture search by sample picture, recording and picture search,
 * and picture download. Every request first goes through getApi. On an io thread it picks the
 * address, which is a P2P tunnel on loopback when the device has no direct IP or CGI port, and
 * yields a DeviceApi; the call's response is then mapped. Queries carry a nonzero device result as
 * a QvResult code. Set and add calls instead turn it into an error through comResult, whose
 * message is the code. The class keeps no state and is a singleton reached through getInstance.
 */
package com.taltalia.core;

import android.text.TextUtils;

import com.taltalia.openapi.QvVariates;
import com.taltalia.publico.common.SDKVariates;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.publico.utils.Base64;
import com.taltalia.publico.utils.EmitterUtils;
import com.taltalia.publico.utils.LogUtil;
import com.taltalia.publico.utils.NetworkPortUtil;
import com.taltalia.qvnet.device.entity.QvAlarmEvent;
import com.taltalia.qvnet.device.entity.QvFaceDatabase;
import com.taltalia.qvnet.device.entity.QvFaceInfo;
import com.taltalia.qvnet.device.entity.QvFaceSearchPictureParam;
import com.taltalia.qvnet.device.entity.QvFaceSystemTime;
import com.taltalia.qvplayer.jni.QvJniApi;
import com.taltalia.qvplayer.publico.entity.QvDateTime;
import com.taltalia.qvplayer.publico.entity.QvMediaFile;
import com.taltalia.qvplayer.publico.entity.QvSearchMedia;
import com.taltalia.qvplayer.publico.entity.QvSearchParam;
import com.taltalia.qvweb.device.api.DeviceApi;
import com.taltalia.qvweb.device.bean.request.DevAlarmEventReq;
import com.taltalia.qvweb.device.bean.request.FaceCaptureSearchReq;
import com.taltalia.qvweb.device.bean.respond.DevAlarmEventResp;
import com.taltalia.qvweb.device.bean.respond.DeviceComResp;
import com.taltalia.qvweb.device.bean.respond.FaceCaptureResp;
import com.taltalia.qvweb.device.bean.respond.FaceDatabaseResp;
import com.taltalia.qvweb.device.bean.respond.FaceInfoBean;
import com.taltalia.qvweb.device.bean.respond.FaceInfoListResp;
import com.taltalia.qvweb.device.bean.respond.MediaSearchResp;
import com.taltalia.qvweb.device.entity.QvFaceCaptureInfo;
import com.taltalia.qvweb.publico.utils.RetrofitUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

/**
 * 模块名称: 设备相关功能
 * 功能描述: 设备状态, 告警事件, 人脸库, 人脸抓拍检索, 录像/图片检索及图片下载 (the device's CGI interface)
 */
public class QvDeviceCore {
    /**
     * The device's CGI service port, reached through a P2P tunnel when no direct address is known.
     */
    public static final int CGI_PORT = 80;
    /**
     * Address that getApi writes into a device when the device is reached through a local tunnel
     * port.
     */
    private static final String LOOPBACK = "127.0.0.1";

    /**
     * Private, so the one instance comes from SingletonHolder.
     */
    private QvDeviceCore() {
    }

    /**
     * The holder class loads on the first call, so the instance is created lazily and once,
     * without explicit locking.
     */
    public static QvDeviceCore getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 查询设备在线状态 (P2P, or the HS cloud for HS devices); a negative state ends with that code.
     */
    public Observable<Integer> getDeviceStatus(final String uid) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // A uid found in the direct-device list and flagged HS is asked through the compat
                // manager. Any other uid, including one not in the list, is asked through the P2P
                // library.
                QvDevice device = QvVariates.getDirectDevice(uid);
                int state;
                if (device != null && device.isHsDevice()) {
                    state = SDKVariates.getCompatManager().getDirectDeviceStatus(uid);
                } else {
                    state = QvJniApi.getDevState(uid);
                }
                // Negative values are error codes handed to EmitterUtils.onError, so the
                // subscriber gets an error instead of a value. Zero and positive states are
                // emitted once, and then the stream completes.
                if (state < 0) {
                    EmitterUtils.onError(emitter, state);
                    return;
                }
                emitter.onNext(state);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 查询通道支持的告警事件 (device codes 0-19)
     * @param onlyEnabled true: only the events switched on in the device
     */
    public Observable<QvResult<List<QvAlarmEvent>>> queryQvAlarmEventList(QvDevice device, final int channel,
                                                                         final boolean onlyEnabled) {
        // A nonzero device result becomes a QvResult that carries that code rather than a stream
        // error, so callers must check the result as well as onError.
        return getApi(device).flatMap(new Function<DeviceApi, ObservableSource<DevAlarmEventResp>>() {
            @Override
            public ObservableSource<DevAlarmEventResp> apply(DeviceApi api) throws Exception {
                return api.getAlarmEventList(channel);
            }
        }).map(new Function<DevAlarmEventResp, QvResult<List<QvAlarmEvent>>>() {
            @Override
            public QvResult<List<QvAlarmEvent>> apply(DevAlarmEventResp resp) throws Exception {
                if (resp.getResult() != 0) {
                    return new QvResult<List<QvAlarmEvent>>(resp.getResult());
                }
                List<QvAlarmEvent> list = new ArrayList<>();
                // With onlyEnabled, events whose enable is 0 are dropped. Otherwise every event is
                // kept, and any nonzero enable maps to true. For example, enables 0, 1 and 2 give
                // two events when filtering, and three (false, true, true) when not.
                for (DevAlarmEventResp.Event event : resp.getEventList()) {
                    if (onlyEnabled && event.getEnable() == 0) {
                        continue;
                    }
                    list.add(new QvAlarmEvent(event.getType(), event.getEnable() != 0));
                }
                return new QvResult<List<QvAlarmEvent>>(list);
            }
        });
    }

    /**
     * 设置通道告警事件的使能
     */
    public Observable<Integer> setQvAlarmEventList(QvDevice device, final int channel, List<QvAlarmEvent> eventList) {
        // The request body is built when the method is called, not on subscribe, so later changes
        // to eventList never reach the device. true is sent as 1 and false as 0.
        final List<DevAlarmEventResp.Event> events = new ArrayList<>();
        for (QvAlarmEvent event : eventList) {
            events.add(new DevAlarmEventResp.Event(event.getEventType(), event.isEnable() ? 1 : 0));
        }
        return getApi(device).flatMap(new Function<DeviceApi, ObservableSource<DeviceComResp>>() {
            @Override
            public ObservableSource<DeviceComResp> apply(DeviceApi api) throws Exception {
                return api.setAlarmEventList(channel, new DevAlarmEventReq(events));
            }
        }).flatMap(comResult());
    }

    /**
     * 查询设备的人脸库
     */
    public Observable<QvResult<List<QvFaceDatabase>>> queryFaceDatabaseList(QvDevice device) {
        // Each database keeps only its index and name. A nonzero result returns a QvResult with
        // that code and an empty payload.
        return getApi(device).flatMap(new Function<DeviceApi, ObservableSource<FaceDatabaseResp>>() {
            @Override
            public ObservableSource<FaceDatabaseResp> apply(DeviceApi api) throws Exception {
                return api.getFaceDatabaseList();
            }
        }).map(new Function<FaceDatabaseResp, QvResult<List<QvFaceDatabase>>>() {
            @Override
            public QvResult<List<QvFaceDatabase>> apply(FaceDatabaseResp resp) throws Exception {
                if (resp.getResult() != 0) {
                    return new QvResult<List<QvFaceDatabase>>(resp.getResult());
                }
                List<QvFaceDatabase> list = new ArrayList<>();
                for (FaceDatabaseResp.Database database : resp.getDatabaseList()) {
                    QvFaceDatabase faceDatabase = new QvFaceDatabase();
                    faceDatabase.setIndex(database.getIndex());
                    faceDatabase.setName(database.getName());
                    list.add(faceDatabase);
                }
                return new QvResult<List<QvFaceDatabase>>(list);
            }
        });
    }

    /**
     * 分页查询人脸库中的人脸, name 为空时查询全部
     */
    public Observable<QvResult<List<QvFaceInfo>>> queryFaceInfoList(QvDevice device, final int databaseIndex,
                                                                   final String name, final int start, final int count) {
        return getApi(device).flatMap(new Function<DeviceApi, ObservableSource<FaceInfoListResp>>() {
            @Override
            public ObservableSource<FaceInfoListResp> apply(DeviceApi api) throws Exception {
                // A null name is sent as an empty string, which asks for all faces. start and
                // count page the list exactly as given.
                return api.getFaceInfoList(databaseIndex, name == null ? "" : name, start, count);
            }
        }).map(new Function<FaceInfoListResp, QvResult<List<QvFaceInfo>>>() {
            @Override
            public QvResult<List<QvFaceInfo>> apply(FaceInfoListResp resp) throws Exception {
                if (resp.getResult() != 0) {
                    return new QvResult<List<QvFaceInfo>>(resp.getResult());
                }
                List<QvFaceInfo> list = new ArrayList<>();
                for (FaceInfoBean bean : resp.getFaceList()) {
                    list.add(toFaceInfo(bean));
                }
                return new QvResult<List<QvFaceInfo>>(list);
            }
        });
    }

    /**
     * 获取人脸库或抓拍的图片
     */
    public Observable<QvResult<byte[]>> queryFacePicture(QvDevice device, final int picId) {
        // The whole picture body is read into memory with bytes(). Unlike the other queries, no
        // device result code is checked, so the QvResult always holds bytes.
        return getApi(device).flatMap(new Function<DeviceApi, ObservableSource<ResponseBody>>() {
            @Override
            public ObservableSource<ResponseBody> apply(DeviceApi api) throws Exception {
                return api.getFacePicture(picId);
            }
        }).map(new Function<ResponseBody, QvResult<byte[]>>() {
            @Override
            public QvResult<byte[]> apply(ResponseBody body) throws Exception {
                return new QvResult<byte[]>(body.bytes());
            }
        });
    }

    /**
     * 添加人脸到人脸库
     */
    public Observable<Integer> addFaceInfo(QvDevice device, final int databaseIndex, QvFaceInfo faceInfo, byte[] picture) {
        // The picture is Base64-encoded at call time and sent inside the face bean. The stream
        // emits 0, or fails with an error whose message is the device code.
        final FaceInfoBean bean = toBean(faceInfo, Base64.encode(picture));
        return getApi(device).flatMap(new Function<DeviceApi, ObservableSource<DeviceComResp>>() {
            @Override
            public ObservableSource<DeviceComResp> apply(DeviceApi api) throws Exception {
                return api.addFaceInfo(databaseIndex, bean);
            }
        }).flatMap(comResult());
    }

    /**
     * 修改人脸信息, 以 picId 识别
     */
    public Observable<Integer> modifyFaceInfo(QvDevice device, final int databaseIndex, QvFaceInfo faceInfo) {
        // A modification carries no picture (null), only the bean's fields. The bean's picId is
        // what names the face to change.
        final FaceInfoBean bean = toBean(faceInfo, null);
        return getApi(device).flatMap(new Function<DeviceApi, ObservableSource<DeviceComResp>>() {
            @Override
            public ObservableSource<DeviceComResp> apply(DeviceApi api) throws Exception {
                return api.modifyFaceInfo(databaseIndex, bean);
            }
        }).flatMap(comResult());
    }

    /**
     * 以样本图片检索人脸抓拍; a similarity or max count below 0 leaves the choice to the device
     */
    public Observable<QvResult<List<QvFaceCaptureInfo>>> searchFaceCapture(QvDevice device, QvFaceSearchPictureParam param) {
        // Each sample picture is Base64-encoded in order. The channel list is copied into a new
        // list. Begin and end go out as "yyyy-MM-dd HH:mm:ss" through toDeviceTime.
        List<String> pictures = new ArrayList<>();
        for (byte[] data : param.getPicDataList()) {
            pictures.add(Base64.encode(data));
        }
        final FaceCaptureSearchReq req = new FaceCaptureSearchReq(new ArrayList<>(param.getChNoList()),
                param.getSimilarity(), param.getMaxCount(), toDeviceTime(param.getBeginTime()),
                toDeviceTime(param.getEndTime()), pictures);
        return getApi(device).flatMap(new Function<DeviceApi, ObservableSource<FaceCaptureResp>>() {
            @Override
            public ObservableSource<FaceCaptureResp> apply(DeviceApi api) throws Exception {
                return api.searchFaceCapture(req);
            }
        }).map(new Function<FaceCaptureResp, QvResult<List<QvFaceCaptureInfo>>>() {
            @Override
            public QvResult<List<QvFaceCaptureInfo>> apply(FaceCaptureResp resp) throws Exception {
                if (resp.getResult() != 0) {
                    return new QvResult<List<QvFaceCaptureInfo>>(resp.getResult());
                }
                List<QvFaceCaptureInfo> list = new ArrayList<>();
                // Each match keeps its channel, time, similarity and picId. The picId is the value
                // queryFacePicture takes to fetch the captured picture.
                for (FaceCaptureResp.Capture capture : resp.getCaptureList()) {
                    list.add(new QvFaceCaptureInfo(capture.getChannel(), capture.getTime(),
                            capture.getSimilarity(), capture.getPicId()));
                }
                return new QvResult<List<QvFaceCaptureInfo>>(list);
            }
        });
    }

    /**
     * 检索录像 (type 1) 或图片 (type 2), 同步执行, 在 io 线程调用
     */
    public QvResult<QvSearchMedia> searchMediaFileList(final QvDevice device, final QvSearchParam param) {
        try {
            // blockingFirst holds the calling thread until the device answers, even though getApi
            // itself subscribes on io. Any exception thrown here or in the mapping below is caught
            // at the end and turned into a code.
            MediaSearchResp resp = getApi(device).flatMap(new Function<DeviceApi, ObservableSource<MediaSearchResp>>() {
                @Override
                public ObservableSource<MediaSearchResp> apply(DeviceApi api) throws Exception {
                    return api.searchMedia(param.getType(), param.getRecordType(), param.getStreamType(),
                            param.getChannel(), param.getBeginTime().toString(), param.getEndTime().toString());
                }
            }).blockingFirst();
            // A nonzero device result is returned as the QvResult code, with no files.
            if (resp.getResult() != 0) {
                return new QvResult<QvSearchMedia>(resp.getResult());
            }
            QvSearchMedia searchMedia = new QvSearchMedia();
            // files play through the device's stream port, as in QvDeviceSDK.getRecord
            int port = device.getPort() > 0 ? device.getPort() : NetworkPortUtil.devStreamPort(device.getUmid());
            for (MediaSearchResp.MediaFile file : resp.getFileList()) {
                QvMediaFile mediaFile = new QvMediaFile();
                mediaFile.setFileName(file.getName());
                mediaFile.setSaveFileName(file.getName());
                mediaFile.setChannel(file.getChannel());
                mediaFile.setFileType(param.getType());
                mediaFile.setRecordType(file.getType());
                mediaFile.setFileSize(file.getSize());
                mediaFile.setStartTime(new QvDateTime(file.getBegin()));
                // An empty end leaves the end time null. QvPlayerCore.endOf then uses the start
                // time as that file's end.
                mediaFile.setEndTime(TextUtils.isEmpty(file.getEnd()) ? null : new QvDateTime(file.getEnd()));
                mediaFile.setPort(port);
                // user:key@host, the form Picture/Video.updateQvSearchMedia rewrite on a password change;
                // the path names the span as the player opens it
                String user = TextUtils.isEmpty(device.getUsername()) ? QvPlayerCore.DEFAULT_USER_NAME : device.getUsername();
                // Picture files (type 2) are named by channel and start time. Recordings are named
                // by channel, stream, recording type and both stamps. For example, channel 1,
                // stream 0, type 0, begin "2018-01-11 10:20:30" and end "2018-01-11 10:25:00" give
                // "record?ch=1&stream=0&type=0&begin=20180111T102030&end=20180111T102500".
                String path = param.getType() == 2 ? "picture?ch=" + file.getChannel() + "&time=" + stamp(file.getBegin())
                        : "record?ch=" + file.getChannel() + "&stream=" + param.getStreamType() + "&type=" + file.getType()
                        + "&begin=" + stamp(file.getBegin()) + "&end=" + stamp(file.getEnd());
                // A null password becomes empty, so the url always keeps the user:key@host form
                // that QvPlayerCore.withPort parses.
                String key = device.getPassword() == null ? "" : device.getPassword();
                // device.getIp() here may already be loopback, because getApi rewrote this same
                // device object during the request above. If the port is 0 or below,
                // QvPlayerCore.startFile refuses the file with -2.
                mediaFile.setUrl("qvp://" + user + ":" + key + "@" + device.getIp() + ":" + port + "/" + path);
                searchMedia.getFileList().add(mediaFile);
            }
            return new QvResult<QvSearchMedia>(searchMedia);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            // Codes carried in exception messages (for example a device result) come back as that
            // number, and anything else as -1.
            return new QvResult<QvSearchMedia>(errorCode(e));
        }
    }

    /**
     * 下载检索到的图片到 savePath; emits 0 once the file is complete
     */
    public Observable<Integer> downloadPicture(QvDevice device, final QvMediaFile mediaFile, final String savePath) {
        return getApi(device).flatMap(new Function<DeviceApi, ObservableSource<ResponseBody>>() {
            @Override
            public ObservableSource<ResponseBody> apply(DeviceApi api) throws Exception {
                return api.downloadFile(mediaFile.getFileName());
            }
        }).map(new Function<ResponseBody, Integer>() {
            @Override
            public Integer apply(ResponseBody body) throws Exception {
                File file = new File(savePath);
                File parent = file.getParentFile();
                // Missing parent directories are created first. If they cannot be, the call fails
                // with an exception carrying "-1".
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    throw new Exception("-1");
                }
                // Data goes to a ".tmp" sibling and is renamed only after the copy, so savePath
                // never holds a half-written picture. If the copy throws, savePath is left
                // untouched.
                File tmp = new File(savePath + ".tmp");
                // try-with-resources closes both streams before the rename, also when reading or
                // writing fails.
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    // Copies in 8 KB chunks until read signals the end of the stream.
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                }
                // A failed rename is reported as an exception carrying "-1".
                if (!tmp.renameTo(file)) {
                    throw new Exception("-1");
                }
                return 0;
            }
        });
    }

    /**
     * The XML CGI client of the device. A device without a direct address is reached through a
     * P2P tunnel to its CGI port.
     */
    private Observable<DeviceApi> getApi(final QvDevice device) {
        // Subscribing on io runs the tunnel lookup and the client setup off the caller's thread.
        return Observable.just(device).subscribeOn(Schedulers.io())
                .flatMap(new Function<QvDevice, ObservableSource<DeviceApi>>() {
                    @Override
                    public ObservableSource<DeviceApi> apply(QvDevice qvDevice) throws Exception {
                        // Only a device lacking a CGI port or an IP is looked up. A device with
                        // both is used as given.
                        if (qvDevice.getCgiPort() <= 0 || TextUtils.isEmpty(qvDevice.getIp())) {
                            int port = NetworkPortUtil.devCgiPort(qvDevice.getUmid());
                            if (port > 0) {
                                // The passed device is changed in place, so later calls with the
                                // same object go straight to loopback:port without another lookup.
                                // When the lookup gives 0 or below, the device is handed on
                                // unchanged.
                                qvDevice.setIp(LOOPBACK);
                                qvDevice.setCgiPort(port);
                            }
                        }
                        return RetrofitUtil.getDeviceApi(qvDevice);
                    }
                });
    }

    /**
     * Turns a set or add response into a single 0, or into an error whose message is the device
     * code in decimal, which errorCode can read back. For example, result -3 becomes
     * Exception("-3"), then -3.
     */
    private Function<DeviceComResp, ObservableSource<Integer>> comResult() {
        return new Function<DeviceComResp, ObservableSource<Integer>>() {
            @Override
            public ObservableSource<Integer> apply(DeviceComResp resp) throws Exception {
                if (resp.getResult() != 0) {
                    return Observable.error(new Exception(String.valueOf(resp.getResult())));
                }
                return Observable.just(0);
            }
        };
    }

    // "2018-01-11 10:20:30" as the player's url has it: "20180111T102030"
    private static String stamp(String time) {
        // A null time gives an empty string, so a file without an end yields "end=" in its url.
        return time == null ? "" : time.replaceAll("[-:]", "").replace(' ', 'T');
    }

    /**
     * For example "-7" gives -7, while a null message or text such as "timeout" fails to parse and
     * gives -1.
     */
    private static int errorCode(Throwable e) {
        try {
            return Integer.parseInt(e.getMessage());
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * The birthday must have the form "year-month-day". For example "1990-05-07" sets 1990, 5 and
     * 7. A null value or another shape leaves the QvFaceSystemTime at its defaults. Three parts
     * that are not numbers throw NumberFormatException, which ends the query stream with an error.
     */
    private static QvFaceInfo toFaceInfo(FaceInfoBean bean) {
        QvFaceInfo faceInfo = new QvFaceInfo();
        faceInfo.setPicId(bean.getPicId());
        faceInfo.setName(bean.getName());
        faceInfo.setGender(bean.getGender());
        QvFaceSystemTime birthday = new QvFaceSystemTime();
        String[] date = bean.getBirthday() == null ? new String[0] : bean.getBirthday().split("-");
        if (date.length == 3) {
            birthday.setYear(Integer.parseInt(date[0]));
            birthday.setMonth(Integer.parseInt(date[1]));
            birthday.setDay(Integer.parseInt(date[2]));
        }
        faceInfo.setBirthday(birthday);
        faceInfo.setProvince(bean.getProvince());
        faceInfo.setCity(bean.getCity());
        faceInfo.setCertificateType(bean.getCertificateType());
        faceInfo.setLicenseNo(bean.getLicenseNo());
        faceInfo.setContact(bean.getContact());
        return faceInfo;
    }

    /**
     * Locale.US keeps ASCII digits. For example year 1990, month 5, day 7 gives "1990-05-07", and
     * a null birthday is sent as an empty string.
     */
    private static FaceInfoBean toBean(QvFaceInfo faceInfo, String picture) {
        QvFaceSystemTime birthday = faceInfo.getBirthday();
        String date = birthday == null ? "" : String.format(Locale.US, "%04d-%02d-%02d",
                birthday.getYear(), birthday.getMonth(), birthday.getDay());
        return new FaceInfoBean(faceInfo.getPicId(), faceInfo.getName(), faceInfo.getGender(), date,
                faceInfo.getProvince(), faceInfo.getCity(), faceInfo.getCertificateType(), faceInfo.getLicenseNo(),
                faceInfo.getContact(), picture);
    }

    /**
     * For example 2018, 1, 11, 10, 20, 30 gives "2018-01-11 10:20:30", the form searchFaceCapture
     * sends for its begin and end.
     */
    private static String toDeviceTime(QvFaceSystemTime time) {
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", time.getYear(), time.getMonth(),
                time.getDay(), time.getHour(), time.getMinute(), time.getSecond());
    }

    /**
     * Holds the single instance. Its initialisation runs when getInstance first touches it.
     */
    private static class SingletonHolder {
        private static final QvDeviceCore instance = new QvDeviceCore();
    }
}
